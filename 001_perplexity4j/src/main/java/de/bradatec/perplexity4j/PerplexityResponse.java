package de.bradatec.perplexity4j;

import org.json.JSONObject;

/**
 * Base of the Perplexity responses: the parsed JSON body of a successful answer.
 *
 * @param <R> the type of the request that this response answers
 */
public abstract class PerplexityResponse<R> {

    private final JSONObject json;

    /**
     * Creates the response.
     *
     * @param json the parsed response body
     * @param request the request that this response answers
     */
    protected PerplexityResponse(JSONObject json, R request) {
        this.json = json;
    }

    /**
     * Gets the parsed response body.
     *
     * @return the JSON object
     */
    public JSONObject getJson() {
        return json;
    }
}
