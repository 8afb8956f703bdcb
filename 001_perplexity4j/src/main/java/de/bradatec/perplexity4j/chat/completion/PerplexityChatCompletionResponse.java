package de.bradatec.perplexity4j.chat.completion;

import de.bradatec.perplexity4j.PerplexityResponse;

import org.json.JSONObject;

/**
 * Represents a chat completion response from the Perplexity API.
 */
public final class PerplexityChatCompletionResponse extends PerplexityResponse<PerplexityChatCompletionRequest> implements PerplexityChatCompletionResponseMethods {
    /**
     * Constructor for the chat completion response.
     * @param json The JSON object containing the response data.
     * @param request The request that generated this response.
     */
    public PerplexityChatCompletionResponse(JSONObject json, PerplexityChatCompletionRequest request) {
        super(json, request);
    }

    /**
     * Exposes the base class JSON to the default methods of
     * PerplexityChatCompletionResponseMethods, which all read from this object.
     */
    public JSONObject getResponseJson() {
        return getJson();
    }
}
