package de.bradatec.perplexity4j.chat.completion;

/**
 * Enum representing the available search context sizes for web search operations.
 * 
 * This enum defines the different levels of search context that can be used when
 * performing web searches in Perplexity chat completions.
 */
public enum SearchContextSize {
    
    /**
     * Low search context size.
     */
    LOW("low"),
    
    /**
     * Medium search context size.
     */
    MEDIUM("medium"),
    
    /**
     * High search context size.
     */
    HIGH("high");
    
    private final String value;
    
    /**
     * Create a search context size enum with the given API value.
     * 
     * @param value the API value for this search context size
     */
    SearchContextSize(String value) {
        this.value = value;
    }
    
    /**
     * Get the API value for this search context size.
     * 
     * @return the search context size value as used in API requests
     */
    public String getValue() {
        return value;
    }
    
    @Override
    public String toString() {
        // Yields the lowercase API value, e.g. "medium", rather than the constant name.
        return value;
    }
    
    /**
     * Find a search context size enum by its API value.
     * 
     * @param value the API value to search for
     * @return the matching search context size enum
     * @throws IllegalArgumentException if no search context size matches the value
     */
    public static SearchContextSize fromString(String value) {
        // Matching is exact and case-sensitive, so "HIGH" fails where "high" succeeds. A null
        // value ends in IllegalArgumentException, not a NullPointerException.
        for (SearchContextSize size : values()) {
            if (size.value.equals(value)) {
                return size;
            }
        }
        throw new IllegalArgumentException("Unknown search context size: " + value);
    }
}
