package de.bradatec.perplexity4j.chat.completion;

import de.bradatec.api.base.ApiRequestBuilderBase;
import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.PerplexityRequest;

import org.json.JSONObject;

/**
 * Request to get the status or response of an asynchronous chat completion.
 */
public final class PerplexityGetAsyncChatCompletionRequest extends PerplexityRequest<PerplexityGetAsyncChatCompletionResponse> {

    private final String requestId;

    /**
     * Constructor for the get async chat completion request.
     * 
     * @param requestId The ID of the asynchronous request to retrieve
     */
    PerplexityGetAsyncChatCompletionRequest(String requestId) {
        // The superclass constructor takes a builder. This placeholder fills that slot, while real
        // construction and validation happen in the public Builder.
        super(new DummyBuilder());
        this.requestId = requestId;
    }

    public String getRelativeUrl() {
        // The id is appended without URL encoding and without trimming.
        return "/async/chat/completions/" + requestId;
    }

    public String getHttpMethod() {
        return "GET";
    }

    /**
     * Returning null marks this GET request as having no body.
     */
    public String getBody() {
        // GET requests typically don't have a body
        return null;
    }

    /**
     * Creates a response from the given response JSON.
     * 
     * @param responseBody The response body
     * @return The response
     */
    @Override
    public PerplexityGetAsyncChatCompletionResponse createResponse(String responseBody) {
        // The response body must be the text of a JSON object. Otherwise the org.json constructor
        // throws a JSONException.
        return new PerplexityGetAsyncChatCompletionResponse(new JSONObject(responseBody), this);
    }

    /**
     * Returns the request ID of this asynchronous request.
     * 
     * @return the request ID
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Creates a new builder for the get async chat completion request.
     * 
     * @param perplexityClient The client that will execute the request
     * @return A new builder instance
     */
    public static Builder builder(PerplexityClient perplexityClient) {
        return new Builder(perplexityClient);
    }

    /**
     * Placeholder builder passed to the superclass constructor; it builds and executes nothing.
     */
    private static class DummyBuilder extends ApiRequestBuilderBase<DummyBuilder, PerplexityGetAsyncChatCompletionRequest> {
        /**
         * The placeholder's methods all return null, so nothing should call them.
         */
        @Override
        public PerplexityGetAsyncChatCompletionRequest build() {
            return null; // This builder is only used internally
        }

        @Override
        public PerplexityGetAsyncChatCompletionResponse execute() {
            return null; // This builder is only used internally
        }

        @Override
        public PerplexityGetAsyncChatCompletionResponse executeWithExponentialBackoff() {
            return null; // This builder is only used internally
        }
    }

    /**
     * Builder for the get async chat completion request.
     */
    public static final class Builder {
        /**
         * This builder does not extend ApiRequestBuilderBase and keeps only the request id.
         */
        private final PerplexityClient perplexityClient;
        private String requestId;

        /**
         * Constructor for the builder.
         * 
         * @param perplexityClient The client that will execute the request
         */
        public Builder(PerplexityClient perplexityClient) {
            this.perplexityClient = perplexityClient;
        }

        /**
         * Sets the request ID of the asynchronous request to retrieve.
         * 
         * @param requestId The request ID to retrieve
         * @return This builder instance for method chaining
         */
        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * Builds the request with the specified parameters.
         * 
         * @return The built request
         */
        public PerplexityGetAsyncChatCompletionRequest build() {
            // Null, empty and whitespace-only ids are rejected. Any other id is passed through as
            // given, including surrounding spaces.
            if (requestId == null || requestId.trim().isEmpty()) {
                throw new IllegalArgumentException("Request ID is required");
            }
            return new PerplexityGetAsyncChatCompletionRequest(requestId);
        }

        /**
         * Builds the request and executes it using the client's default settings.
         * 
         * @return The response from the Perplexity API
         */
        public PerplexityGetAsyncChatCompletionResponse execute() {
            // Validation in build() runs before the client sends anything.
            return perplexityClient.sendRequest(build());
        }

        /**
         * Builds the request and executes it with exponential backoff retry.
         * 
         * @return The response from the Perplexity API
         */
        public PerplexityGetAsyncChatCompletionResponse executeWithExponentialBackoff() {
            return perplexityClient.sendRequestWithExponentialBackoff(build());
        }
    }
}
