package de.bradatec.perplexity4j;

/**
 * Thrown when the Perplexity API answers HTTP 500: the server encountered an issue.
 */
public class HTTP_500_ServerErrorException extends RuntimeException {

    /**
     * Creates the exception.
     *
     * @param message the message, holding the response body
     */
    public HTTP_500_ServerErrorException(String message) {
        super(message);
    }
}
