package de.bradatec.perplexity4j.chat.completion;

/**
 * Enum of available Perplexity models.
 * 
 * This enum provides type-safe constants for Perplexity models.
 */
public enum PerplexityModel {
    
    /** Basic sonar model */
    SONAR("sonar"),
    
    /** Professional sonar model */
    SONAR_PRO("sonar-pro"),
    
    /** Deep research model with reasoning effort parameter */
    SONAR_DEEP_RESEARCH("sonar-deep-research"),
    
    /** Reasoning model */
    SONAR_REASONING("sonar-reasoning"),
    
    /** Professional reasoning model */
    SONAR_REASONING_PRO("sonar-reasoning-pro");
    
    private final String value;
    
    /**
     * Create a model enum with the given API value.
     * 
     * @param value the API value for this model
     */
    PerplexityModel(String value) {
        this.value = value;
    }
    
    /**
     * Get the API value for this model.
     * 
     * @return the model value as used in API requests
     */
    public String getValue() {
        return value;
    }
    
    /**
     * Check if this model is a reasoning model.
     * 
     * @return true if this is a reasoning model
     */
    public boolean isReasoningModel() {
        // Only the two sonar-reasoning variants count here; deep research is not treated as a
        // reasoning model.
        return this == SONAR_REASONING || this == SONAR_REASONING_PRO;
    }
    
    /**
     * Check if this model supports the reasoning effort parameter.
     * 
     * @return true if {@code reasoning_effort} is supported
     */
    public boolean supportsReasoningEffort() {
        return this == SONAR_DEEP_RESEARCH;
    }
    
    /**
     * Check if this model supports regex-based response format.
     * 
     * @return true if regex format is supported
     */
    public boolean supportsRegexFormat() {
        // Only SONAR accepts the regex format, and PerplexityResponseFormat.isCompatibleWith
        // relies on this.
        return this == SONAR;
    }
    
    @Override
    public String toString() {
        // Returning the API value means concatenation and JSON output yield e.g. "sonar-pro", not
        // the constant name "SONAR_PRO".
        return value;
    }
    
    /**
     * Find a model enum by its API value.
     * 
     * @param value the API value to search for
     * @return the matching model enum
     * @throws IllegalArgumentException if no model matches the value
     */
    public static PerplexityModel fromString(String value) {
        // Matching is exact and case-sensitive, so "SONAR" or " sonar" fails. A null value ends in
        // "Unknown model: null", not a NullPointerException.
        for (PerplexityModel model : values()) {
            if (model.value.equals(value)) {
                return model;
            }
        }
        throw new IllegalArgumentException("Unknown model: " + value);
    }
}
