package de.bradatec.perplexity4j.chat.completion;

import org.json.JSONObject;

/**
 * Sealed interface for response format options when creating chat completions.
 * 
 * This interface defines the available response formats for Perplexity chat completions,
 * allowing structured output in either JSON schema or regex format.
 */
public sealed interface PerplexityResponseFormat 
        permits PerplexityJsonSchemaFormat, PerplexityRegexFormat {
    
    /**
     * Convert this response format to JSON representation.
     * 
     * @return the JSON representation of the response format
     */
    JSONObject toJson();
    
    /**
     * Get the type of this response format.
     * 
     * @return the format type ("json_schema" or "regex")
     */
    String getType();
    
    /**
     * Create a JSON Schema response format.
     * 
     * @param schema the JSON schema definition
     * @return a new JSON Schema response format
     */
    static PerplexityResponseFormat forJsonSchema(PerplexityJsonSchema schema) {
        // The PerplexityJsonSchemaFormat constructor handles null and schema validation.
        return new PerplexityJsonSchemaFormat(schema);
    }
    
    /**
     * Create a regex response format.
     * 
     * @param regex the regular expression pattern
     * @return a new regex response format
     * @throws IllegalArgumentException if regex is null or empty
     */
    static PerplexityResponseFormat forRegex(String regex) {
        // Whitespace-only patterns are rejected too. The pattern itself is not compiled or checked
        // here.
        if (regex == null || regex.trim().isEmpty()) {
            throw new IllegalArgumentException("Regex pattern cannot be null or empty");
        }
        return new PerplexityRegexFormat(regex);
    }
    
    /**
     * Check if this response format is compatible with the given model.
     * 
     * @param model the Perplexity model to check compatibility with
     * @return true if the format is compatible with the model
     */
    default boolean isCompatibleWith(PerplexityModel model) {
        // The interface is sealed to two types, so this covers every regex format;
        // PerplexityJsonSchemaFormat overrides this method anyway. model must not be null for
        // regex formats.
        if (this instanceof PerplexityRegexFormat) {
            return model.supportsRegexFormat();
        } // Other formats are treated as compatible with every model
        return true;
    }
}
