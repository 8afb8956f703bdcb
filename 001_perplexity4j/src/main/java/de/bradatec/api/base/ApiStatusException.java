package de.bradatec.api.base;

/**
 * Thrown for a response whose status is neither 2xx nor registered with the client.
 */
public class ApiStatusException extends RuntimeException {

    private final int statusCode;
    private final String responseBody;

    /**
     * Creates the exception for a response.
     *
     * @param statusCode the HTTP status code
     * @param responseBody the response body
     */
    public ApiStatusException(int statusCode, String responseBody) {
        super("HTTP " + statusCode + ": " + responseBody);
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    /**
     * Gets the HTTP status code.
     *
     * @return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Gets the response body.
     *
     * @return the body
     */
    public String getResponseBody() {
        return responseBody;
    }
}
