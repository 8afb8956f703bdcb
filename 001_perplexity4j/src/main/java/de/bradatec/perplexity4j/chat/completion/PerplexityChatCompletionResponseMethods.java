package de.bradatec.perplexity4j.chat.completion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Interface defining methods for processing Perplexity API chat completion responses.
 * Provides accessor methods to extract various components of the response including
 * the assistant's message, citations, search results, and token usage statistics.
 */
public interface PerplexityChatCompletionResponseMethods {

    /**
     * Retrieves the parsed JSON response object from the API.
     * This method must be implemented by classes that implement this interface.
     * 
     * @return The JSON response object returned by the Perplexity API.
     */
    JSONObject getResponseJson();

    /**
     * Gets the assistant's message content from the response.
     * Extracts the content from the first choice in the response.
     * 
     * @return The assistant's message content as a string, or null if not available.
     */
    default String assistantMessage() {
        // A missing "choices" array, an empty array, a non-object entry or a missing "message" all
        // yield null instead of an exception.
        try {
            JSONArray choices = getResponseJson().getJSONArray("choices");
            JSONObject firstChoice = choices.getJSONObject(0);
            JSONObject message = firstChoice.getJSONObject("message");
            // Content that is absent or JSON null returns null, not the string "null".
            return message.optString("content", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets the finish reason from the response.
     * Indicates why the model stopped generating content.
     * 
     * @return The finish reason string ("stop", "length", etc.), or null if not available.
     */
    default String finishReason() {
        try {
            JSONArray choices = getResponseJson().getJSONArray("choices");
            JSONObject firstChoice = choices.getJSONObject(0);
            // Only the first choice is consulted. getChoiceFinishReason reads the others.
            return firstChoice.optString("finish_reason", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets the assistant's message with citation markers removed.
     * Removes citation numbers in square brackets (e.g., [1], [2]) from the message content.
     * 
     * @return The cleaned message content, or null if not available.
     */
    default String assistantMessageWithoutCitations() {
        String originalMessage = assistantMessage();
        if (originalMessage == null) {
            return null;
        }
        try {
            // Removes markers [1] through [n], where n is the length of the citations array. With
            // three citations, "a[1] b[4]" becomes "a b[4]". Spaces before a removed marker stay
            // in place, and the message is returned unchanged when there is no citations array.
            JSONArray citations = getResponseJson().optJSONArray("citations");
            if (citations != null) {
                int citationCount = citations.length();
                for (int i = 0; i < citationCount; i++) {
                    originalMessage = originalMessage.replace("[" + (i + 1) + "]", "");
                }
            }
            return originalMessage;
        } catch (Exception e) {
            return originalMessage;
        }
    }

    /**
     * Gets the list of citations referenced in the response.
     * 
     * @return A list of citation URLs, or an empty list if not available.
     */
    default List<String> getCitations() {
        // Never returns null. Non-string entries are converted to text, and missing entries become
        // "".
        List<String> citationList = new ArrayList<>();
        JSONArray citations = getResponseJson().optJSONArray("citations");
        if (citations != null) {
            for (int i = 0; i < citations.length(); i++) {
                citationList.add(citations.optString(i, ""));
            }
        }
        return citationList;
    }

    /**
     * Gets the unique identifier for this chat completion.
     * 
     * @return The completion ID string, or null if not available.
     */
    default String getId() {
        return getResponseJson().optString("id", null);
    }

    /**
     * Gets the model name used for this completion.
     * 
     * @return The model name string, or null if not available.
     */
    default String getModel() {
        return getResponseJson().optString("model", null);
    }

    /**
     * Gets the timestamp when this completion was created.
     * 
     * @return The creation timestamp, or -1 if not available.
     */
    default long getCreated() {
        // -1 marks a missing or non-numeric "created" field.
        return getResponseJson().optLong("created", -1);
    }

    /**
     * Gets the object type for this response.
     * 
     * @return The object type string, or null if not available.
     */
    default String getObjectType() {
        return getResponseJson().optString("object", null);
    }

    /**
     * Gets the usage information object from the response.
     * 
     * @return The usage information JSONObject, or null if not available.
     */
    default JSONObject getUsageInfo() {
        return getResponseJson().optJSONObject("usage");
    }

    /**
     * Gets the number of tokens in the prompt.
     * 
     * @return The prompt token count, or -1 if not available.
     */
    default int getPromptTokens() {
        JSONObject usage = getUsageInfo();
        // The usage getters return -1 when either the usage object or the field is missing, so 0
        // remains a real count.
        return usage != null ? usage.optInt("prompt_tokens", -1) : -1;
    }

    /**
     * Gets the number of tokens in the completion.
     * 
     * @return The completion token count, or -1 if not available.
     */
    default int getCompletionTokens() {
        JSONObject usage = getUsageInfo();
        return usage != null ? usage.optInt("completion_tokens", -1) : -1;
    }

    /**
     * Gets the total number of tokens used in this request.
     * 
     * @return The total token count, or -1 if not available.
     */
    default int getTotalTokens() {
        JSONObject usage = getUsageInfo();
        return usage != null ? usage.optInt("total_tokens", -1) : -1;
    }

    /**
     * Gets the search context size used for the response.
     * 
     * @return The search context size string, or null if not available.
     */
    default String getSearchContextSize() {
        JSONObject usage = getUsageInfo();
        return usage != null ? usage.optString("search_context_size", null) : null;
    }

    /**
     * Gets the number of tokens from citations.
     * 
     * @return The citation token count, or -1 if not available.
     */
    default int getCitationTokens() {
        JSONObject usage = getUsageInfo();
        return usage != null ? usage.optInt("citation_tokens", -1) : -1;
    }

    /**
     * Gets the number of search queries made.
     * 
     * @return The number of search queries, or -1 if not available.
     */
    default int getNumSearchQueries() {
        JSONObject usage = getUsageInfo();
        return usage != null ? usage.optInt("num_search_queries", -1) : -1;
    }

    /**
     * Gets the number of reasoning tokens.
     * 
     * @return The reasoning token count, or -1 if not available.
     */
    default int getReasoningTokens() {
        JSONObject usage = getUsageInfo();
        return usage != null ? usage.optInt("reasoning_tokens", -1) : -1;
    }

    /**
     * Gets the search results from the response.
     * Contains information about web sources used in the response.
     * 
     * @return A list of SearchResult objects, or an empty list if not available.
     */
    default List<SearchResult> getSearchResults() {
        // Entries without both a title and a url are dropped. The date may be null.
        List<SearchResult> results = new ArrayList<>();
        JSONArray searchResults = getResponseJson().optJSONArray("search_results");
        if (searchResults != null) {
            for (int i = 0; i < searchResults.length(); i++) {
                try {
                    JSONObject result = searchResults.getJSONObject(i);
                    String title = result.optString("title", "");
                    String url = result.optString("url", "");
                    String date = result.optString("date", null);
                    if (!title.isEmpty() && !url.isEmpty()) {
                        results.add(new SearchResult(title, url, date));
                    }
                } catch (Exception e) {
                    // Skip malformed search result entries
                }
            }
        }
        return results;
    }

    /**
     * Gets the related questions suggested by the model.
     * 
     * @return A list of related question strings, or an empty list if not available.
     */
    default List<String> getRelatedQuestions() {
        List<String> questions = new ArrayList<>();
        JSONArray relatedQuestions = getResponseJson().optJSONArray("related_questions");
        if (relatedQuestions != null) {
            for (int i = 0; i < relatedQuestions.length(); i++) {
                questions.add(relatedQuestions.optString(i, ""));
            }
        }
        return questions;
    }

    /**
     * Gets all choices returned by the API.
     * 
     * @return A list of choice JSONObjects, or an empty list if not available.
     */
    default List<JSONObject> getChoices() {
        List<JSONObject> choices = new ArrayList<>();
        // Non-object entries are skipped, so positions in this list can differ from the raw array
        // indices used by getChoiceMessage and getChoiceFinishReason.
        JSONArray choicesArray = getResponseJson().optJSONArray("choices");
        if (choicesArray != null) {
            for (int i = 0; i < choicesArray.length(); i++) {
                try {
                    choices.add(choicesArray.getJSONObject(i));
                } catch (Exception e) {
                    // Skip malformed choice entries
                }
            }
        }
        return choices;
    }

    /**
     * Gets the message content from a specific choice.
     * 
     * @param choiceIndex The index of the choice to retrieve (0-based).
     * @return The message content from the specified choice, or null if not available.
     */
    default String getChoiceMessage(int choiceIndex) {
        try {
            JSONArray choices = getResponseJson().getJSONArray("choices");
            // Indices past the end return null here. A negative index makes getJSONObject throw,
            // which is caught below and also returns null.
            if (choiceIndex >= choices.length()) {
                return null;
            }
            JSONObject choice = choices.getJSONObject(choiceIndex);
            JSONObject message = choice.getJSONObject("message");
            return message.optString("content", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets the finish reason from a specific choice.
     * 
     * @param choiceIndex The index of the choice to retrieve (0-based).
     * @return The finish reason from the specified choice, or null if not available.
     */
    default String getChoiceFinishReason(int choiceIndex) {
        try {
            JSONArray choices = getResponseJson().getJSONArray("choices");
            if (choiceIndex >= choices.length()) {
                return null;
            }
            JSONObject choice = choices.getJSONObject(choiceIndex);
            return choice.optString("finish_reason", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Extracts the final response content from a reasoning response.
     * Removes the <think></think> section and returns only the final answer.
     * 
     * @return The final response content without the thinking section, or null if not available.
     */
    default String extractStructuredContent() {
        String message = assistantMessage();
        if (message == null) {
            return null;
        }
        
        // Find content after </think> tag
        Pattern thinkPattern = Pattern.compile("<think>.*?</think>(.*)", Pattern.DOTALL);
        Matcher matcher = thinkPattern.matcher(message);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        
        return message;
    }

    /**
     * Extracts the reasoning content from a reasoning response.
     * Returns the content within the <think></think> section.
     * 
     * @return The reasoning content within the thinking section, or null if not available.
     */
    default String extractReasoningContent() {
        String message = assistantMessage();
        if (message == null) {
            return null;
        }
        
        // Find content within <think> tags
        Pattern thinkPattern = Pattern.compile("<think>(.*?)</think>", Pattern.DOTALL);
        Matcher matcher = thinkPattern.matcher(message);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        
        return null;
    }

    /**
     * Checks if this response contains reasoning content.
     * 
     * @return True if the response contains <think></think> tags, false otherwise.
     */
    default boolean isReasoningResponse() {
        String message = assistantMessage();
        // This checks that both tags are present but not their order. It can therefore be true
        // while extractReasoningContent returns null.
        return message != null && message.contains("<think>") && message.contains("</think>");
    }

    /**
     * Checks if the response was truncated due to length constraints.
     * 
     * @return True if finish reason is "length", false otherwise.
     */
    default boolean wasTruncated() {
        // A missing finish reason, or any value other than "length", gives false.
        return "length".equals(finishReason());
    }

    /**
     * Checks if the response completed naturally.
     * 
     * @return True if finish reason is "stop", false otherwise.
     */
    default boolean isComplete() {
        return "stop".equals(finishReason());
    }

    /**
     * Checks if the response has search results.
     * 
     * @return True if search results are available, false otherwise.
     */
    default boolean hasSearchResults() {
        // Rebuilds the full search result list on each call.
        return !getSearchResults().isEmpty();
    }

    /**
     * Checks if the response has citations.
     * 
     * @return True if citations are available, false otherwise.
     */
    default boolean hasCitations() {
        return !getCitations().isEmpty();
    }

    /**
     * Gets a summary of the token usage for this response.
     * 
     * @return A formatted string with usage information.
     */
    default String getUsageSummary() {
        StringBuilder summary = new StringBuilder();
        summary.append("Tokens: ").append(getTotalTokens());
        summary.append(" (prompt: ").append(getPromptTokens());
        summary.append(", completion: ").append(getCompletionTokens()).append(")");
        
        // Optional counts are printed only when positive, so both -1 and 0 are left out. The three
        // base counts always print, including -1. Example: "Tokens: 120 (prompt: 20, completion:
        // 100), reasoning: 40".
        if (getReasoningTokens() > 0) {
            summary.append(", reasoning: ").append(getReasoningTokens());
        }
        
        if (getCitationTokens() > 0) {
            summary.append(", citations: ").append(getCitationTokens());
        }
        
        if (getNumSearchQueries() > 0) {
            summary.append(", queries: ").append(getNumSearchQueries());
        }
        
        return summary.toString();
    }
}
