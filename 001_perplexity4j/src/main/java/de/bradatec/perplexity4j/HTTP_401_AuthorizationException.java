package de.bradatec.perplexity4j;

/**
 * Thrown when the Perplexity API answers HTTP 401: the API key is missing or invalid.
 */
public class HTTP_401_AuthorizationException extends RuntimeException {

    /**
     * Creates the exception.
     *
     * @param message the message, holding the response body
     */
    public HTTP_401_AuthorizationException(String message) {
        super(message);
    }
}
