package de.bradatec.perplexity4j.chat.completion;

/**
 * Enum representing how much reasoning a deep research request may spend.
 */
public enum ReasoningEffort {

    /**
     * Low reasoning effort.
     */
    LOW("low"),

    /**
     * Medium reasoning effort.
     */
    MEDIUM("medium"),

    /**
     * High reasoning effort.
     */
    HIGH("high");

    private final String value;

    /**
     * Create a reasoning effort enum with the given API value.
     *
     * @param value the API value for this reasoning effort
     */
    ReasoningEffort(String value) {
        this.value = value;
    }

    /**
     * Get the API value for this reasoning effort.
     *
     * @return the reasoning effort value as used in API requests
     */
    public String getValue() {
        return value;
    }
}
