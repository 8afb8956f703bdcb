package de.bradatec.perplexity4j.chat.completion;

import de.bradatec.api.base.ApiRequestBuilderBase;
import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.PerplexityRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Request to list async chat completions.
 * Returns a paginated list of async completion jobs.
 */
public final class PerplexityListAsyncChatCompletionsRequest extends 
        PerplexityRequest<PerplexityAsyncChatCompletionsListResponse> {

    /**
     * Both stay null when unset, and getRelativeUrl then leaves out the matching query parameter.
     */
    private final Integer limit;
    private final String nextToken;
    
    /**
     * Create a new list async chat completions request.
     * 
     * @param builder the builder containing request parameters
     */
    PerplexityListAsyncChatCompletionsRequest(Builder builder) {
        super(builder);
        this.limit = builder.limit;
        this.nextToken = builder.nextToken;
    }
    
    public String getRelativeUrl() {
        // For example, limit 20 and token "x/y" give
        // "/async/chat/completions?limit=20&next_token=x%2Fy". With neither set, the bare path is
        // returned.
        StringBuilder url = new StringBuilder("/async/chat/completions");
        boolean hasParams = false;
        
        if (limit != null) {
            url.append(hasParams ? "&" : "?").append("limit=").append(limit);
            hasParams = true;
        }
        
        // A blank or whitespace-only token is left out. The token is URL-encoded as UTF-8 so
        // reserved characters survive the query string. hasParams is not updated afterwards
        // because this is the last parameter.
        if (nextToken != null && !nextToken.trim().isEmpty()) {
            url.append(hasParams ? "&" : "?")
                    .append("next_token=").append(URLEncoder.encode(nextToken, StandardCharsets.UTF_8));
        }
        
        return url.toString();
    }
    
    public String getHttpMethod() {
        return "GET";
    }
    
    public String getBody() {
        return null; // No body for list request
    }
    
    @Override
    public PerplexityAsyncChatCompletionsListResponse createResponse(String responseBody) {
        // Parsing throws a JSONException when the body is not a JSON object.
        return new PerplexityAsyncChatCompletionsListResponse(new JSONObject(responseBody), this);
    }
    
    /**
     * Get the maximum number of items to return.
     * 
     * @return the limit or null if not specified
     */
    public Integer getLimit() {
        return limit;
    }
    
    /**
     * Get the pagination token.
     * 
     * @return the next token or null if not specified
     */
    public String getNextToken() {
        return nextToken;
    }
    
    /**
     * Create a new builder for list async chat completions requests.
     * 
     * @param perplexityClient the client to use for API calls
     * @return a new builder instance
     */
    public static Builder builder(PerplexityClient perplexityClient) {
        return new Builder(perplexityClient);
    }
    
    /**
     * Builder for list async chat completions requests.
     */
    public static final class Builder extends 
            ApiRequestBuilderBase<Builder, PerplexityListAsyncChatCompletionsRequest> {

        private final PerplexityClient perplexityClient;
        private Integer limit;
        private String nextToken;
        
        /**
         * Create a new builder with the given client.
         * 
         * @param perplexityClient the client to use for API calls
         */
        public Builder(PerplexityClient perplexityClient) {
            this.perplexityClient = perplexityClient;
        }
        
        /**
         * Set the maximum number of items to return.
         * 
         * @param limit the limit (must be positive)
         * @return this builder instance
         */
        public Builder limit(Integer limit) {
            // Null is accepted and clears a previously set limit. Zero and negative values are
            // rejected here, before any request is sent.
            if (limit != null && limit <= 0) {
                throw new IllegalArgumentException("Limit must be positive");
            }
            this.limit = limit;
            return this;
        }
        
        /**
         * Set the pagination token.
         * 
         * @param nextToken the pagination token from a previous response
         * @return this builder instance
         */
        public Builder nextToken(String nextToken) {
            // There is no validation here; a null or blank token is simply dropped when the URL is
            // built.
            this.nextToken = nextToken;
            return this;
        }
        
        /**
         * Configure this builder to fetch the next page based on a previous response.
         * 
         * @param previousResponse the response from the previous page
         * @return this builder instance
         */
        public Builder nextPage(PerplexityAsyncChatCompletionsListResponse previousResponse) {
            // When the previous page reports no next page, the current token is kept, not cleared,
            // so an earlier nextToken(...) value stays in effect. previousResponse must not be
            // null.
            if (previousResponse.hasNextPage()) {
                this.nextToken = previousResponse.getNextToken();
            }
            return this;
        }
        
        @Override
        public PerplexityListAsyncChatCompletionsRequest build() {
            return new PerplexityListAsyncChatCompletionsRequest(this);
        }
        
        @Override
        public PerplexityAsyncChatCompletionsListResponse execute() {
            return perplexityClient.sendRequest(build());
        }
        
        @Override
        public PerplexityAsyncChatCompletionsListResponse executeWithExponentialBackoff() {
            return perplexityClient.sendRequestWithExponentialBackoff(build());
        }
    }
}
