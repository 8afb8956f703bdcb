/*
 * Sends one chat completion request with a system prompt and a user question, then prints the
 * answer, its finish reason, token counts, any search sources and any related questions. The
 * response getters carry all of the printed data, and each optional section prints only when its
 * list is not empty.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;
import de.bradatec.perplexity4j.chat.completion.SearchResult;

import java.util.List;

public class PerplexityChatCompletionExample {

    public static void main(String[] args) {
        PerplexityClient client = new PerplexityClient();

        // The request also asks for images and related questions, but only the related questions
        // are printed below.
        PerplexityChatCompletionResponse response = client.chat().completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("You are a helpful research assistant.")
                .addUserMessage("What are the latest developments in quantum computing in 2024?")
                .maxTokens(1024)
                .temperature(0.7)
                .returnImages(true)
                .returnRelatedQuestions(true)
                .execute();

        System.out.println("=== RESPONSE ===");
        System.out.println(response.assistantMessage());
        System.out.println("\nFinish reason: " + response.finishReason());

        System.out.println("\n=== USAGE STATS ===");
        System.out.println("Prompt tokens: " + response.getPromptTokens());
        System.out.println("Completion tokens: " + response.getCompletionTokens());
        System.out.println("Total tokens: " + response.getTotalTokens());

        List<SearchResult> searchResults = response.getSearchResults();
        // Sources are numbered from 1 in the order the response lists them, and each is printed
        // through its own display format.
        if (!searchResults.isEmpty()) {
            System.out.println("\n=== SOURCES USED ===");
            for (int i = 0; i < searchResults.size(); i++) {
                SearchResult result = searchResults.get(i);
                System.out.println((i + 1) + ". " + result.toDisplayString());
            }
        }

        List<String> relatedQuestions = response.getRelatedQuestions();
        if (!relatedQuestions.isEmpty()) {
            System.out.println("\n=== RELATED QUESTIONS ===");
            relatedQuestions.forEach(q -> System.out.println("- " + q));
        }
    }
}
