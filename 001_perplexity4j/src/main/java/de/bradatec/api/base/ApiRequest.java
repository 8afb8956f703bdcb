package de.bradatec.api.base;

/**
 * One HTTP request that an {@link ApiClient} sends. It names its path, method, body and content
 * type, and turns a successful response body into its response object.
 *
 * @param <T> the type of the response object
 */
public abstract class ApiRequest<T> {

    /**
     * Creates the request from the builder that configured it.
     *
     * @param builder the builder of this request
     * @param <Y> the builder type
     */
    protected <Y extends ApiRequestBuilderBase<?, ?>> ApiRequest(Y builder) {
        // The subclasses read what they need from their own builders.
    }

    /**
     * Gets the path that is appended to the client's base URL.
     *
     * @return the relative URL, starting with "/"
     */
    public abstract String getRelativeUrl();

    /**
     * Gets the HTTP method.
     *
     * @return the method, such as "GET" or "POST"
     */
    public abstract String getHttpMethod();

    /**
     * Gets the request body.
     *
     * @return the body, or null to send none
     */
    public abstract String getBody();

    /**
     * Gets the value of the Content-Type header.
     *
     * @return the content type
     */
    public abstract String getContentType();

    /**
     * Creates the response object from the body of a 2xx response.
     *
     * @param responseBody the response body
     * @return the response object
     */
    public abstract T createResponse(String responseBody);
}
