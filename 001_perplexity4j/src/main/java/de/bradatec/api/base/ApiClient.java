package de.bradatec.api.base;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends {@link ApiRequest}s over HTTP to a base URL. A 2xx answer becomes the request's response
 * object; a status registered with {@link #registerStatusCodeException} throws its exception, and
 * any other status throws {@link ApiStatusException}.
 */
public abstract class ApiClient {

    /**
     * Tries that {@link #sendRequestWithExponentialBackoff} makes at most.
     */
    private static final int MAX_ATTEMPTS = 4;

    /**
     * Wait before the first retry; each further wait is twice the one before.
     */
    private static final long INITIAL_BACKOFF_MILLIS = 1000;

    /**
     * The settings in use. Subclasses may replace them.
     */
    protected ApiClientSettings settings;

    private final HttpClient httpClient = HttpClient.newHttpClient();
    private final Map<Integer, StatusCodeException> statusCodeExceptions = new HashMap<>();
    private String baseUrl;

    /**
     * Creates a client with the given settings.
     *
     * @param settings the settings
     */
    protected ApiClient(ApiClientSettings settings) {
        this.settings = settings;
    }

    /**
     * Gets the URL that each request's relative URL is appended to.
     *
     * @return the base URL
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Sets the URL that each request's relative URL is appended to.
     *
     * @param baseUrl the base URL, without a trailing "/"
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Registers the exception thrown for a status code. Its message is the prefix, a space and the
     * response body.
     *
     * @param statusCode the HTTP status code
     * @param exceptionType the exception class, which needs a public (String message) constructor
     * @param messagePrefix the start of the message
     * @param retry whether {@link #sendRequestWithExponentialBackoff} tries again on this status
     */
    protected void registerStatusCodeException(int statusCode, Class<? extends RuntimeException> exceptionType,
                                               String messagePrefix, boolean retry) {
        statusCodeExceptions.put(statusCode, new StatusCodeException(exceptionType, messagePrefix, retry));
    }

    /**
     * Sends the request once.
     *
     * @param request the request
     * @param <T> the response type
     * @return the response object made from a 2xx answer
     */
    public <T> T sendRequest(ApiRequest<T> request) {
        return send(request, 1);
    }

    /**
     * Sends the request, and on a status registered for retry waits and tries again, doubling the
     * wait each time, until it succeeds or the tries are used up; then the last exception is thrown.
     *
     * @param request the request
     * @param <T> the response type
     * @return the response object made from a 2xx answer
     */
    public <T> T sendRequestWithExponentialBackoff(ApiRequest<T> request) {
        return send(request, MAX_ATTEMPTS);
    }

    private <T> T send(ApiRequest<T> request, int maxAttempts) {
        long backoffMillis = INITIAL_BACKOFF_MILLIS;
        for (int attempt = 1; ; attempt++) {
            HttpResponse<String> response = exchange(request);
            int status = response.statusCode();
            if (status >= 200 && status < 300) {
                return request.createResponse(response.body());
            }
            StatusCodeException registered = statusCodeExceptions.get(status);
            if (registered == null) {
                throw new ApiStatusException(status, response.body());
            }
            if (!registered.retry() || attempt >= maxAttempts) {
                throw registered.create(response.body());
            }
            sleep(backoffMillis);
            backoffMillis *= 2;
        }
    }

    private HttpResponse<String> exchange(ApiRequest<?> request) {
        String body = request.getBody();
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(getBaseUrl() + request.getRelativeUrl()))
                .method(request.getHttpMethod(), body == null
                        ? HttpRequest.BodyPublishers.noBody()
                        : HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .header("Content-Type", request.getContentType());
        settings.getBearerAuthenticationKey().ifPresent(key -> builder.header("Authorization", "Bearer " + key));
        try {
            return httpClient.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the response", e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting to retry", e);
        }
    }

    private record StatusCodeException(Class<? extends RuntimeException> type, String messagePrefix, boolean retry) {
        RuntimeException create(String responseBody) {
            try {
                return type.getConstructor(String.class).newInstance(messagePrefix + " " + responseBody);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
        }
    }
}
