/*
 * Builds a JSON Schema as a tree of nodes, one instance per node, each holding a type and an
 * optional description. Object nodes collect properties and required names through chained calls.
 * toJson walks the tree recursively, letting each child serialise itself. validate walks the same
 * tree and throws an IllegalArgumentException whose message names the chain of property names down
 * to the faulty node. items and enumValues are package-private so that the interface's static
 * factories can set them after construction.
 */
package de.bradatec.perplexity4j.chat.completion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The schema that the factories of {@link PerplexityJsonSchema} create. Properties keep the order
 * in which they were added.
 */
final class PerplexityJsonSchemaImpl implements PerplexityJsonSchema {

    private final String type;
    private final String description;
    /**
     * Keeps insertion order; putting an existing name again replaces its schema but leaves its
     * position unchanged.
     */
    private final Map<String, PerplexityJsonSchema> properties = new LinkedHashMap<>();
    /**
     * Each name appears at most once; a name stays listed even if the same property is later put
     * again with required set to false.
     */
    private final List<String> required = new ArrayList<>();
    /**
     * A boxed Boolean, so null means "not set" and the key is left out, while false is still
     * written.
     */
    private Boolean additionalProperties;
    PerplexityJsonSchema items;
    String[] enumValues;

    PerplexityJsonSchemaImpl(String type, String description) {
        this.type = type;
        this.description = description;
    }

    @Override
    public PerplexityJsonSchema property(String name, PerplexityJsonSchema schema, boolean required) {
        // Throws IllegalStateException on non-object schemas, for example "property() applies to
        // object schemas only, not to string" for a string schema.
        requireObject("property");
        properties.put(name, schema);
        if (required && !this.required.contains(name)) {
            this.required.add(name);
        }
        return this;
    }

    @Override
    public PerplexityJsonSchema additionalProperties(boolean allowed) {
        requireObject("additionalProperties");
        this.additionalProperties = allowed;
        return this;
    }

    private void requireObject(String method) {
        if (!"object".equals(type)) {
            throw new IllegalStateException(method + "() applies to object schemas only, not to " + type);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // The type is always written, but the description only when non-null, so schemas from
        // objectSchema and arraySchema carry none.
        json.put("type", type);
        if (description != null) {
            json.put("description", description);
        }
        // Every object schema gets "properties" and "required", even when empty, so a schema with
        // no required names sends "required": [].
        if ("object".equals(type)) {
            JSONObject props = new JSONObject();
            properties.forEach((name, schema) -> props.put(name, schema.toJson()));
            json.put("properties", props);
            json.put("required", new JSONArray(required));
            if (additionalProperties != null) {
                json.put("additionalProperties", additionalProperties);
            }
        }
        // items and enum are checked apart from the type, so an enum schema yields "type":
        // "string" together with "enum".
        if (items != null) {
            json.put("items", items.toJson());
        }
        if (enumValues != null) {
            json.put("enum", new JSONArray(enumValues));
        }
        return json;
    }

    /**
     * Checks that this schema and the schemas nested in it can be sent.
     *
     * @throws IllegalArgumentException naming what is wrong
     */
    void validate() {
        // Each rule checks only this node; nested nodes are reached by the loop and the items
        // check below.
        if ("object".equals(type) && properties.isEmpty()) {
            throw new IllegalArgumentException("An object schema needs at least one property");
        }
        if ("array".equals(type) && items == null) {
            throw new IllegalArgumentException("An array schema needs an item schema");
        }
        if (enumValues != null && enumValues.length == 0) {
            throw new IllegalArgumentException("An enum schema needs at least one value");
        }
        // A nested failure is rethrown with the property name prepended, so an empty object under
        // "zip" inside "address" reads "Property 'address': Property 'zip': An object schema needs
        // at least one property".
        for (Map.Entry<String, PerplexityJsonSchema> property : properties.entrySet()) {
            if (property.getValue() instanceof PerplexityJsonSchemaImpl impl) {
                try {
                    impl.validate();
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("Property '" + property.getKey() + "': " + e.getMessage(), e);
                }
            } else if (property.getValue() == null) {
                throw new IllegalArgumentException("Property '" + property.getKey() + "' has no schema");
            }
        }
        // Item failures propagate without a property-name prefix.
        if (items instanceof PerplexityJsonSchemaImpl impl) {
            impl.validate();
        }
    }
}
