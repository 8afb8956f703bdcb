package de.bradatec.perplexity4j;

/**
 * Thrown when the Perplexity API answers HTTP 503: the server is overloaded.
 */
public class HTTP_503_ServerUnavailableException extends RuntimeException {

    /**
     * Creates the exception.
     *
     * @param message the message, holding the response body
     */
    public HTTP_503_ServerUnavailableException(String message) {
        super(message);
    }
}
