package de.bradatec.perplexity4j.chat.completion;

import de.bradatec.api.base.ApiRequestBuilderBase;
import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.PerplexityRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Represents a request to the Perplexity Chat Completion API.
 */
public final class PerplexityChatCompletionRequest extends PerplexityRequest<PerplexityChatCompletionResponse> implements PerplexityChatCompletionRequestMethods {
    /**
     * The request keeps the builder itself rather than a copy of its values, so every getter reads
     * the builder's current map. Changes made to the builder after build() therefore still show up
     * in later calls to getBody().
     */
    private final Builder builder;

    /**
     * Constructor for the chat completion request.
     * @param builder The builder to use for the request.
     */
    PerplexityChatCompletionRequest(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    /**
     * Returns the data from the builder.
     * @return The data from the builder.
     */
    @Override
    public Map<String, Object> getBuilderData() {
        return builder.getBuilderData();
    }

    public String getRelativeUrl() {
        return "/chat/completions";
    }

    @Override
    public String getHttpMethod() {
        // Delegates to the interface default so that this request always reports POST.
        return PerplexityChatCompletionRequestMethods.super.getHttpMethod();
    }

    public String getBody() {
        // The JSON is rebuilt from the builder map on every call. Nothing is cached between calls.
        return generateRequestBody();
    }

    @Override
    public PerplexityChatCompletionResponse createResponse(String responseBody) {
        // The response body must be the text of a JSON object. Otherwise the org.json constructor
        // throws a JSONException.
        return new PerplexityChatCompletionResponse(new JSONObject(responseBody), this);
    }


    /**
     * Creates a new builder for the chat completion request.
     * 
     * @param perplexityClient The client that will execute the request.
     * @return A new builder instance for constructing chat completion requests.
     */
    public static Builder builder(PerplexityClient perplexityClient) {
        return new Builder(perplexityClient);
    }

    /**
     * Builder class for constructing PerplexityChatCompletionRequest instances.
     * Provides a fluent API for setting parameters for the chat completion request.
     */
    public static final class Builder extends ApiRequestBuilderBase<Builder, PerplexityChatCompletionRequest> implements PerplexityChatCompletionBuilderMethods<Builder> {
        private final PerplexityClient perplexityClient;
        /**
         * This mutable map is shared by reference with every request built from this builder.
         */
        private final Map<String, Object> builderData = new HashMap<>();

        /**
         * Constructs a new builder for chat completion requests.
         * 
         * @param perplexityClient The client that will execute the request.
         */
        public Builder(PerplexityClient perplexityClient) {
            this.perplexityClient = perplexityClient;
        }

        /**
         * Returns the data from the builder.
         * @return The data from the builder.
         */
        @Override
        public Map<String, Object> getBuilderData() {
            return builderData;
        }

        @Override
        public PerplexityChatCompletionRequest build() {
            return new PerplexityChatCompletionRequest(this);
        }

        @Override
        public PerplexityChatCompletionResponse execute() {
            // Each call builds a new request object, but all of them share this builder's map.
            return perplexityClient.sendRequest(build());
        }

        @Override
        public PerplexityChatCompletionResponse executeWithExponentialBackoff() {
            return perplexityClient.sendRequestWithExponentialBackoff(build());
        }
    }
}
