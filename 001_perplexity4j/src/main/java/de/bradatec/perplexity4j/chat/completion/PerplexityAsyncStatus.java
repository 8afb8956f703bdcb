/*
 * Lists the four states an async job can report. fromString matches the exact, case-sensitive wire
 * text and throws IllegalArgumentException for anything else, including null.
 */
package de.bradatec.perplexity4j.chat.completion;

public enum PerplexityAsyncStatus {
    CREATED("CREATED"),
    IN_PROGRESS("IN_PROGRESS"),
    COMPLETED("COMPLETED"),
    FAILED("FAILED");

    private final String value;

    PerplexityAsyncStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static PerplexityAsyncStatus fromString(String value) {
        for (PerplexityAsyncStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown status: " + value);
    }
}
