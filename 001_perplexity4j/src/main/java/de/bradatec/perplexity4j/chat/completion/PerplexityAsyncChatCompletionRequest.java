/*
 * Builds and sends a chat-completion request that starts an async job rather than answering at
 * once. Builder options go into a map through the shared chat-completion builder methods, with two
 * differences: model() accepts only SONAR_DEEP_RESEARCH, and stream() is dropped. build() wraps
 * the builder, and execute() or executeWithExponentialBackoff() send the request through the
 * client. The client then reads the reply through createResponse into a
 * PerplexityAsyncChatCompletionResponse.
 */
package de.bradatec.perplexity4j.chat.completion;

import de.bradatec.api.base.ApiRequestBuilderBase;
import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.PerplexityRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PerplexityAsyncChatCompletionRequest
        extends PerplexityRequest<PerplexityAsyncChatCompletionResponse>
        implements PerplexityChatCompletionRequestMethods {

    private final Builder builder;

    PerplexityAsyncChatCompletionRequest(Builder builder) {
        super(builder);
        // The request keeps the builder itself rather than a copy, so getBuilderData returns the
        // builder's live map, and builder calls made after build() still change an already built
        // request.
        this.builder = builder;
    }

    @Override
    public Map<String, Object> getBuilderData() {
        return builder.getBuilderData();
    }

    public String getRelativeUrl() {
        return "/async/chat/completions";
    }

    @Override
    public String getHttpMethod() {
        // Uses the chat-completion interface's default HTTP method, so async creation is sent
        // exactly like an ordinary completion.
        return PerplexityChatCompletionRequestMethods.super.getHttpMethod();
    }

    public String getBody() {
        // The ordinary chat-completion body is nested under a "request" key; for example a body
        // {"model": ..., "messages": [...]} is sent as {"request": {"model": ..., "messages":
        // [...]}}.
        JSONObject asyncBody = new JSONObject();
        JSONObject requestBody = new JSONObject(generateRequestBody());
        asyncBody.put("request", requestBody);
        return asyncBody.toString();
    }

    @Override
    public PerplexityAsyncChatCompletionResponse createResponse(String responseBody) {
        return new PerplexityAsyncChatCompletionResponse(new JSONObject(responseBody), this);
    }

    public static Builder builder(PerplexityClient perplexityClient) {
        return new Builder(perplexityClient);
    }

    public static final class Builder extends ApiRequestBuilderBase<Builder, PerplexityAsyncChatCompletionRequest>
            implements PerplexityChatCompletionBuilderMethods<Builder> {
        private final PerplexityClient perplexityClient;
        private final Map<String, Object> builderData;

        public Builder(PerplexityClient perplexityClient) {
            this.builderData = new HashMap<>();
            this.perplexityClient = perplexityClient;
        }

        @Override
        public Map<String, Object> getBuilderData() {
            return builderData;
        }

        @Override
        public Builder model(PerplexityModel model) {
            // Validation runs before anything is stored, so a rejected model leaves the map
            // unchanged.
            validateAsyncModel(model);
            getBuilderData().put("model", model);
            return this;
        }

        private void validateAsyncModel(PerplexityModel model) {
            if (model != PerplexityModel.SONAR_DEEP_RESEARCH) {
                throw new IllegalArgumentException(
                    "Async processing is only available for sonar-deep-research model. Provided: " + model.getValue() +
                    ". Please use PerplexityModel.SONAR_DEEP_RESEARCH for async requests.");
            }
        }

        @Override
        public Builder stream(Boolean stream) {
            // Async requests do not support streaming, so ignore any value
            return this;
        }

        @Override
        public PerplexityAsyncChatCompletionRequest build() {
            return new PerplexityAsyncChatCompletionRequest(this);
        }

        @Override
        public PerplexityAsyncChatCompletionResponse execute() {
            // Each call builds a fresh request from the current map before sending it.
            return perplexityClient.sendRequest(build());
        }

        @Override
        public PerplexityAsyncChatCompletionResponse executeWithExponentialBackoff() {
            return perplexityClient.sendRequestWithExponentialBackoff(build());
        }
    }
}
