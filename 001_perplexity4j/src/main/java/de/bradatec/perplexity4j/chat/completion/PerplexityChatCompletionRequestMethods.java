package de.bradatec.perplexity4j.chat.completion;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Interface defining methods for a Perplexity API chat completion request.
 * Provides accessor methods to retrieve request parameters from the builder data
 * and generate the JSON request body for the API call.
 */
public interface PerplexityChatCompletionRequestMethods {

    /**
     * Retrieves the builder data containing all configured request parameters.
     * This method must be implemented by classes that implement this interface.
     * 
     * @return A map containing all request parameters as key-value pairs.
     */
    Map<String, Object> getBuilderData();


    /**
     * Gets the Perplexity model to be used for the completion request.
     * 
     * @return The Perplexity model enum value.
     */
    default PerplexityModel getModel() {
        // Every getter casts whatever is stored under its key. A value of another type, such as a
        // Long under "maxTokens", throws ClassCastException here, not when the value is stored.
        return (PerplexityModel) getBuilderData().get("model");
    }

    /**
     * Gets the list of messages in the conversation.
     * 
     * @return The list of message objects.
     */
    default List<JSONObject> getMessages() {
        // This is an unchecked cast, so the element types of the list are not verified here.
        return (List<JSONObject>) getBuilderData().get("messages");
    }

    /**
     * Gets the maximum number of tokens to generate.
     * 
     * @return The maximum token count, or null if not set.
     */
    default Integer getMaxTokens() {
        return (Integer) getBuilderData().get("maxTokens");
    }

    /**
     * Gets the sampling temperature for response generation.
     * 
     * @return The temperature value, or null if not set.
     */
    default Double getTemperature() {
        return (Double) getBuilderData().get("temperature");
    }

    /**
     * Gets the top-p nucleus sampling parameter.
     * 
     * @return The top-p value, or null if not set.
     */
    default Double getTopP() {
        return (Double) getBuilderData().get("topP");
    }

    /**
     * Gets the list of domains to filter search results.
     * 
     * @return The list of domain strings, or null if not set.
     */
    default List<String> getSearchDomainFilter() {
        return (List<String>) getBuilderData().get("searchDomainFilter");
    }

    /**
     * Gets whether to return images in the response.
     * 
     * @return True if images should be returned, false otherwise, or null if not set.
     */
    default Boolean getReturnImages() {
        return (Boolean) getBuilderData().get("returnImages");
    }

    /**
     * Gets whether to return related questions.
     * 
     * @return True if related questions should be returned, false otherwise, or null if not set.
     */
    default Boolean getReturnRelatedQuestions() {
        return (Boolean) getBuilderData().get("returnRelatedQuestions");
    }

    /**
     * Gets the search recency filter for time-based filtering.
     * 
     * @return The recency filter string, or null if not set.
     */
    default String getSearchRecencyFilter() {
        return (String) getBuilderData().get("searchRecencyFilter");
    }

    /**
     * Gets the top-k sampling parameter.
     * 
     * @return The top-k value, or null if not set.
     */
    default Integer getTopK() {
        return (Integer) getBuilderData().get("topK");
    }

    /**
     * Gets whether to stream the response.
     * 
     * @return True if streaming is enabled, false otherwise, or null if not set.
     */
    default Boolean getStream() {
        return (Boolean) getBuilderData().get("stream");
    }

    /**
     * Gets the presence penalty.
     * 
     * @return The presence penalty value, or null if not set.
     */
    default Double getPresencePenalty() {
        return (Double) getBuilderData().get("presencePenalty");
    }

    /**
     * Gets the frequency penalty.
     * 
     * @return The frequency penalty value, or null if not set.
     */
    default Double getFrequencyPenalty() {
        return (Double) getBuilderData().get("frequencyPenalty");
    }

    /**
     * Gets the search mode.
     * 
     * @return The search mode, or null if not set.
     */
    default SearchMode getSearchMode() {
        return (SearchMode) getBuilderData().get("searchMode");
    }

    /**
     * Gets the reasoning effort level.
     * 
     * @return The reasoning effort level, or null if not set.
     */
    default ReasoningEffort getReasoningEffort() {
        return (ReasoningEffort) getBuilderData().get("reasoningEffort");
    }

    /**
     * Gets the response format schema for structured JSON responses.
     * 
     * @return The response format object, or null if not set.
     */
    default PerplexityResponseFormat getResponseFormat() {
        return (PerplexityResponseFormat) getBuilderData().get("responseFormat");
    }

    /**
     * Gets whether to disable web search functionality.
     * 
     * @return True if search is disabled, false otherwise, or null if not set.
     */
    default Boolean getDisableSearch() {
        return (Boolean) getBuilderData().get("disableSearch");
    }

    /**
     * Gets whether to enable search classification.
     * 
     * @return True if search classifier is enabled, false otherwise, or null if not set.
     */
    default Boolean getEnableSearchClassifier() {
        return (Boolean) getBuilderData().get("enableSearchClassifier");
    }

    /**
     * Gets the search after date filter.
     * 
     * @return The date string, or null if not set.
     */
    default String getSearchAfterDateFilter() {
        return (String) getBuilderData().get("searchAfterDateFilter");
    }

    /**
     * Gets the search before date filter.
     * 
     * @return The date string, or null if not set.
     */
    default String getSearchBeforeDateFilter() {
        return (String) getBuilderData().get("searchBeforeDateFilter");
    }

    /**
     * Gets the last updated after filter.
     * 
     * @return The date string, or null if not set.
     */
    default String getLastUpdatedAfterFilter() {
        return (String) getBuilderData().get("lastUpdatedAfterFilter");
    }

    /**
     * Gets the last updated before filter.
     * 
     * @return The date string, or null if not set.
     */
    default String getLastUpdatedBeforeFilter() {
        return (String) getBuilderData().get("lastUpdatedBeforeFilter");
    }

    /**
     * Gets the web search options.
     * 
     * @return The web search options object, or null if not set.
     */
    default WebSearchOptions getWebSearchOptions() {
        return (WebSearchOptions) getBuilderData().get("webSearchOptions");
    }

    /**
     * Returns the HTTP method for the request.
     * 
     * @return The HTTP method, which is always POST for this request type.
     */
    default String getHttpMethod() {
        // The chat completion endpoint is always sent as POST, whatever parameters are set.
        return "POST";
    }

    /**
     * Generates the JSON request body for the API call.
     * Constructs a JSONObject with all the configured parameters and returns it as a string.
     * 
     * @return The JSON request body as a string.
     */
    default String generateRequestBody() {
        // Only model and messages are written unconditionally. A missing model throws
        // NullPointerException at getValue() before any optional key is added.
        JSONObject body = new JSONObject();

        // Required parameters
        body.put("model", getModel().getValue());
        body.put("messages", new JSONArray(getMessages()));

        // Optional parameters
        if (getMaxTokens() != null) {
            body.put("max_tokens", getMaxTokens());
        }

        if (getTemperature() != null) {
            body.put("temperature", getTemperature());
        }

        if (getTopP() != null) {
            body.put("top_p", getTopP());
        }

        // An empty domain list is treated the same as an unset one and omitted.
        if (getSearchDomainFilter() != null && !getSearchDomainFilter().isEmpty()) {
            body.put("search_domain_filter", new JSONArray(getSearchDomainFilter()));
        }

        if (getReturnImages() != null) {
            body.put("return_images", getReturnImages());
        }

        if (getReturnRelatedQuestions() != null) {
            body.put("return_related_questions", getReturnRelatedQuestions());
        }

        if (getSearchRecencyFilter() != null) {
            body.put("search_recency_filter", getSearchRecencyFilter());
        }

        if (getTopK() != null) {
            body.put("top_k", getTopK());
        }

        if (getStream() != null) {
            body.put("stream", getStream());
        }

        if (getPresencePenalty() != null) {
            body.put("presence_penalty", getPresencePenalty());
        }

        if (getFrequencyPenalty() != null) {
            body.put("frequency_penalty", getFrequencyPenalty());
        }

        // Enum values are sent through getValue(), not through the Java constant name.
        if (getSearchMode() != null) {
            body.put("search_mode", getSearchMode().getValue());
        }

        if (getReasoningEffort() != null) {
            body.put("reasoning_effort", getReasoningEffort().getValue());
        }

        // The format object serialises itself, and its JSON is embedded as a nested object.
        if (getResponseFormat() != null) {
            body.put("response_format", getResponseFormat().toJson());
        }

        if (getDisableSearch() != null) {
            body.put("disable_search", getDisableSearch());
        }

        if (getEnableSearchClassifier() != null) {
            body.put("enable_search_classifier", getEnableSearchClassifier());
        }

        // The date filter strings are sent exactly as stored. Their format is not checked here;
        // PerplexityDateValidator can produce MM/dd/yyyy strings.
        if (getSearchAfterDateFilter() != null) {
            body.put("search_after_date_filter", getSearchAfterDateFilter());
        }

        if (getSearchBeforeDateFilter() != null) {
            body.put("search_before_date_filter", getSearchBeforeDateFilter());
        }

        if (getLastUpdatedAfterFilter() != null) {
            body.put("last_updated_after_filter", getLastUpdatedAfterFilter());
        }

        if (getLastUpdatedBeforeFilter() != null) {
            body.put("last_updated_before_filter", getLastUpdatedBeforeFilter());
        }

        // An options object that reports no options set is omitted, just like a null one.
        if (getWebSearchOptions() != null && getWebSearchOptions().hasOptions()) {
            body.put("web_search_options", getWebSearchOptions().toJson());
        }

        return body.toString();
    }
}
