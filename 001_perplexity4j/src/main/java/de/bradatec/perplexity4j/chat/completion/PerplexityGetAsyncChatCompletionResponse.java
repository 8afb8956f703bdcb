package de.bradatec.perplexity4j.chat.completion;

import de.bradatec.perplexity4j.PerplexityResponse;

import org.json.JSONObject;

/**
 * Response for the get async chat completion request.
 * Inherits status-checking functionality from PerplexityAsyncStatusResponseMethods.
 */
public final class PerplexityGetAsyncChatCompletionResponse extends PerplexityResponse<PerplexityGetAsyncChatCompletionRequest> 
                                                           implements PerplexityAsyncStatusResponseMethods {
    /**
     * Constructor for the get async chat completion response.
     * 
     * @param json    The JSON object containing the response data
     * @param request The request that generated this response
     */
    public PerplexityGetAsyncChatCompletionResponse(JSONObject json, PerplexityGetAsyncChatCompletionRequest request) {
        // Passes the JSON and the request to the base class and adds no state. Status accessors
        // come from the default methods of PerplexityAsyncStatusResponseMethods.
        super(json, request);
    }
}
