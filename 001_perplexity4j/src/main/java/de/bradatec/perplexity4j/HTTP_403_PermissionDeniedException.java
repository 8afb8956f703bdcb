package de.bradatec.perplexity4j;

/**
 * Thrown when the Perplexity API answers HTTP 403: the key may not use this resource.
 */
public class HTTP_403_PermissionDeniedException extends RuntimeException {

    /**
     * Creates the exception.
     *
     * @param message the message, holding the response body
     */
    public HTTP_403_PermissionDeniedException(String message) {
        super(message);
    }
}
