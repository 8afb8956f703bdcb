package de.bradatec.perplexity4j.chat.completion;

/**
 * Enum representing the kinds of sources that a search draws on.
 */
public enum SearchMode {

    /**
     * General web search.
     */
    WEB("web"),

    /**
     * Scholarly and peer-reviewed sources.
     */
    ACADEMIC("academic"),

    /**
     * SEC filings.
     */
    SEC("sec");

    private final String value;

    /**
     * Create a search mode enum with the given API value.
     *
     * @param value the API value for this search mode
     */
    SearchMode(String value) {
        this.value = value;
    }

    /**
     * Get the API value for this search mode.
     *
     * @return the search mode value as used in API requests
     */
    public String getValue() {
        return value;
    }
}
