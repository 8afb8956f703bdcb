package de.bradatec.perplexity4j.chat.completion;

import org.json.JSONObject;

/**
 * A JSON Schema that the answer of a chat completion is to follow. Schemas are made with the static
 * factories; object schemas get their properties by chaining {@link #property}.
 *
 * <pre>{@code
 * PerplexityJsonSchema schema = PerplexityJsonSchema.objectSchema()
 *         .property("company", PerplexityJsonSchema.stringSchema("Company name"), true)
 *         .property("revenue", PerplexityJsonSchema.numberSchema("Revenue in billions USD"), false)
 *         .additionalProperties(false);
 * }</pre>
 */
public interface PerplexityJsonSchema {

    /**
     * Convert this schema to plain JSON Schema.
     *
     * @return the JSON representation of the schema
     */
    JSONObject toJson();

    /**
     * Add a property to an object schema.
     *
     * @param name the property name
     * @param schema the schema of the property's value
     * @param required whether the property is listed as required
     * @return this schema, for chaining
     */
    PerplexityJsonSchema property(String name, PerplexityJsonSchema schema, boolean required);

    /**
     * Set whether an object may hold properties that the schema does not list.
     *
     * @param allowed true to allow other properties
     * @return this schema, for chaining
     */
    PerplexityJsonSchema additionalProperties(boolean allowed);

    /**
     * Create an object schema without properties.
     *
     * @return a new object schema
     */
    static PerplexityJsonSchema objectSchema() {
        return new PerplexityJsonSchemaImpl("object", null);
    }

    /**
     * Create a string schema.
     *
     * @param description the description of the value
     * @return a new string schema
     */
    static PerplexityJsonSchema stringSchema(String description) {
        return new PerplexityJsonSchemaImpl("string", description);
    }

    /**
     * Create a number schema.
     *
     * @param description the description of the value
     * @return a new number schema
     */
    static PerplexityJsonSchema numberSchema(String description) {
        return new PerplexityJsonSchemaImpl("number", description);
    }

    /**
     * Create an integer schema.
     *
     * @param description the description of the value
     * @return a new integer schema
     */
    static PerplexityJsonSchema integerSchema(String description) {
        return new PerplexityJsonSchemaImpl("integer", description);
    }

    /**
     * Create an array schema.
     *
     * @param items the schema of each item
     * @return a new array schema
     */
    static PerplexityJsonSchema arraySchema(PerplexityJsonSchema items) {
        PerplexityJsonSchemaImpl schema = new PerplexityJsonSchemaImpl("array", null);
        schema.items = items;
        return schema;
    }

    /**
     * Create a string schema that allows only the given values.
     *
     * @param description the description of the value
     * @param values the allowed values
     * @return a new enum schema
     */
    static PerplexityJsonSchema enumSchema(String description, String[] values) {
        PerplexityJsonSchemaImpl schema = new PerplexityJsonSchemaImpl("string", description);
        schema.enumValues = values;
        return schema;
    }
}
