package de.bradatec.perplexity4j;

/**
 * Thrown when the Perplexity API answers HTTP 429: the rate limit or quota is exceeded.
 */
public class HTTP_429_RateLimitOrQuotaException extends RuntimeException {

    /**
     * Creates the exception.
     *
     * @param message the message, holding the response body
     */
    public HTTP_429_RateLimitOrQuotaException(String message) {
        super(message);
    }
}
