package de.bradatec.perplexity4j;

/**
 * Thrown when the Perplexity API answers HTTP 400: the request was rejected as invalid.
 */
public class HTTP_400_RequestRejectedException extends RuntimeException {

    /**
     * Creates the exception.
     *
     * @param message the message, holding the response body
     */
    public HTTP_400_RequestRejectedException(String message) {
        super(message);
    }
}
