package de.bradatec.perplexity4j.chat.completion;

import org.json.JSONObject;

/**
 * Implementation of PerplexityJsonSchema response format.
 * 
 * This class handles the JSON-Schema response format type.
 */
final class PerplexityJsonSchemaFormat implements PerplexityResponseFormat {
    
    private final PerplexityJsonSchema schema;
    
    /**
     * Create a JSON Schema format with the given schema.
     * 
     * @param schema the JSON schema definition
     * @throws IllegalArgumentException if schema is null
     */
    PerplexityJsonSchemaFormat(PerplexityJsonSchema schema) {
        // The null check runs before validation, so a missing schema fails with this message
        // instead of failing later in toJson.
        if (schema == null) {
            throw new IllegalArgumentException("Schema cannot be null");
        }
        this.schema = schema;
        
        // Validate schema if it's our implementation
        if (schema instanceof PerplexityJsonSchemaImpl impl) {
            // Any exception thrown by validate() escapes the constructor, so no format object
            // exists for an invalid schema of this type.
            impl.validate();
        }
    }
    
    @Override
    public JSONObject toJson() {
        // Produces {"type":"json_schema","json_schema":{"schema":{...}}}; the schema sits one
        // level down, under "schema".
        JSONObject obj = new JSONObject();
        obj.put("type", "json_schema");
        
        JSONObject schemaWrapper = new JSONObject();
        schemaWrapper.put("schema", schema.toJson());
        obj.put("json_schema", schemaWrapper);
        
        return obj;
    }
    
    @Override
    public String getType() {
        return "json_schema";
    }
    
    /**
     * Get the JSON schema definition.
     * 
     * @return the schema
     */
    public PerplexityJsonSchema getSchema() {
        return schema;
    }
    
    @Override
    public boolean isCompatibleWith(PerplexityModel model) {
        // JSON Schema format is accepted for every model
        return true;
    }
    
    @Override
    public String toString() {
        return "PerplexityJsonSchemaFormat{" +
                "type=json_schema" +
                ", schema=" + schema.toJson().toString() +
                '}';
    }
}
