package de.bradatec.perplexity4j.chat.completion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Shared setters for the chat-completion builders. Values go into the builder map under camelCase
 * keys. Each setter overwrites any earlier value for its key, and a null argument stores null. The
 * (T) this casts assume T is the implementing builder.
 */
public interface PerplexityChatCompletionBuilderMethods<T> {
    Map<String, Object> getBuilderData();

    default T model(PerplexityModel model) {
        getBuilderData().put("model", model);
        return (T) this;
    }

    default T addSystemMessage(String content) {
        // Messages accumulate in call order in one list, created on first use. Entries are never
        // replaced, so system, user and assistant turns appear exactly in the order they were
        // added.
        List<JSONObject> messages = (List<JSONObject>) getBuilderData().computeIfAbsent("messages", k -> new ArrayList<>());
        messages.add(new JSONObject().put("role", "system").put("content", content));
        return (T) this;
    }

    default T addUserMessage(String content) {
        List<JSONObject> messages = (List<JSONObject>) getBuilderData().computeIfAbsent("messages", k -> new ArrayList<>());
        messages.add(new JSONObject().put("role", "user").put("content", content));
        return (T) this;
    }

    default T addAssistantMessage(String content) {
        List<JSONObject> messages = (List<JSONObject>) getBuilderData().computeIfAbsent("messages", k -> new ArrayList<>());
        messages.add(new JSONObject().put("role", "assistant").put("content", content));
        return (T) this;
    }

    default T maxTokens(Integer maxTokens) {
        getBuilderData().put("maxTokens", maxTokens);
        return (T) this;
    }

    default T temperature(Double temperature) {
        getBuilderData().put("temperature", temperature);
        return (T) this;
    }

    default T topP(Double topP) {
        getBuilderData().put("topP", topP);
        return (T) this;
    }

    /**
     * The caller's list is stored by reference, so later changes to it still show up in the
     * builder data.
     */
    default T searchDomainFilter(List<String> domains) {
        getBuilderData().put("searchDomainFilter", domains);
        return (T) this;
    }

    default T returnImages(Boolean returnImages) {
        getBuilderData().put("returnImages", returnImages);
        return (T) this;
    }

    default T returnRelatedQuestions(Boolean returnRelatedQuestions) {
        getBuilderData().put("returnRelatedQuestions", returnRelatedQuestions);
        return (T) this;
    }

    default T searchRecencyFilter(String filter) {
        getBuilderData().put("searchRecencyFilter", filter);
        return (T) this;
    }

    default T topK(Integer topK) {
        getBuilderData().put("topK", topK);
        return (T) this;
    }

    default T stream(Boolean stream) {
        getBuilderData().put("stream", stream);
        return (T) this;
    }

    default T presencePenalty(Double presencePenalty) {
        getBuilderData().put("presencePenalty", presencePenalty);
        return (T) this;
    }

    default T frequencyPenalty(Double frequencyPenalty) {
        getBuilderData().put("frequencyPenalty", frequencyPenalty);
        return (T) this;
    }

    default T searchMode(SearchMode searchMode) {
        getBuilderData().put("searchMode", searchMode);
        return (T) this;
    }

    default T reasoningEffort(ReasoningEffort reasoningEffort) {
        getBuilderData().put("reasoningEffort", reasoningEffort);
        return (T) this;
    }

    default T responseFormat(PerplexityResponseFormat responseFormat) {
        getBuilderData().put("responseFormat", responseFormat);
        return (T) this;
    }

    /**
     * The parameter is primitive, so this key never holds null.
     */
    default T disableSearch(boolean disableSearch) {
        getBuilderData().put("disableSearch", disableSearch);
        return (T) this;
    }

    default T enableSearchClassifier(boolean enableSearchClassifier) {
        getBuilderData().put("enableSearchClassifier", enableSearchClassifier);
        return (T) this;
    }

    /**
     * The date is passed through PerplexityDateValidator.validateAndFormat before it is stored.
     * The four date keys end in "Filter", unlike the method names.
     */
    default T searchAfterDate(String date) {
        getBuilderData().put("searchAfterDateFilter", PerplexityDateValidator.validateAndFormat(date));
        return (T) this;
    }

    default T searchBeforeDate(String date) {
        getBuilderData().put("searchBeforeDateFilter", PerplexityDateValidator.validateAndFormat(date));
        return (T) this;
    }

    default T lastUpdatedAfter(String date) {
        getBuilderData().put("lastUpdatedAfterFilter", PerplexityDateValidator.validateAndFormat(date));
        return (T) this;
    }

    default T lastUpdatedBefore(String date) {
        getBuilderData().put("lastUpdatedBeforeFilter", PerplexityDateValidator.validateAndFormat(date));
        return (T) this;
    }

    default T webSearchOptions(WebSearchOptions webSearchOptions) {
        getBuilderData().put("webSearchOptions", webSearchOptions);
        return (T) this;
    }

    /**
     * Configures the search to focus on academic sources.
     * This is a convenience method that sets SearchMode to ACADEMIC.
     *
     * @return the builder for method chaining
     */
    default T academicSearch() {
        // Overwrites any searchMode set earlier, and a later searchMode call overwrites this one.
        return searchMode(SearchMode.ACADEMIC);
    }

    /**
     * Configures the response to follow a specific JSON schema.
     *
     * @param schema The PerplexityJsonSchema to use.
     * @return The builder for method chaining.
     */
    default T jsonSchema(PerplexityJsonSchema schema) {
        // jsonSchema and both regexFormat variants share the "responseFormat" key, so only the
        // last call takes effect.
        return responseFormat(PerplexityResponseFormat.forJsonSchema(schema));
    }

    /**
     * Configures the response to follow a specific regex pattern.
     *
     * @param regex The regular expression string the response content should match.
     * @return The builder for method chaining.
     */
    default T regexFormat(String regex) {
        return responseFormat(PerplexityResponseFormat.forRegex(regex));
    }

    /**
     * Configures the response to follow a specific regex pattern.
     *
     * @param regex The PerplexityRegexFormat containing the regex pattern.
     * @return The builder for method chaining.
     */
    default T regexFormat(PerplexityRegexFormat regex) {
        // Only the pattern string is taken from the format object.
        return responseFormat(PerplexityResponseFormat.forRegex(regex.getRegex()));
    }

    /**
     * Disables the search functionality.
     * This is a convenience method that sets disableSearch to true.
     *
     * @return the builder for method chaining
     */
    default T disableSearch() {
        return disableSearch(true);
    }

    /**
     * Enables the search classifier.
     * This is a convenience method that sets enableSearchClassifier to true.
     *
     * @return the builder for method chaining
     */
    default T enableSearchClassifier() {
        return enableSearchClassifier(true);
    }

    /**
     * Configures web search options using a functional interface.
     * This provides a clean way to set all web search options without having
     * to create and build a WebSearchOptions object separately.
     *
     * @param configurer A consumer that configures the WebSearchOptions during build
     * @return the builder for method chaining
     */
    default T webSearchOptions(Consumer<WebSearchOptions.Builder> configurer) {
        // The configurer runs immediately, not at build time. The options it builds replace any
        // set before.
        WebSearchOptions.Builder builder = WebSearchOptions.builder();
        configurer.accept(builder);
        return webSearchOptions(builder.build());
    }
}
