/*
 * Wraps the JSON returned when an async job is created; status, timestamps and the finished answer
 * come from the PerplexityAsyncStatusResponseMethods defaults.
 */
package de.bradatec.perplexity4j.chat.completion;

import de.bradatec.perplexity4j.PerplexityResponse;

import org.json.JSONObject;

public final class PerplexityAsyncChatCompletionResponse extends PerplexityResponse<PerplexityAsyncChatCompletionRequest>
        implements PerplexityAsyncStatusResponseMethods {

    public PerplexityAsyncChatCompletionResponse(JSONObject json, PerplexityAsyncChatCompletionRequest request) {
        super(json, request);
    }

}
