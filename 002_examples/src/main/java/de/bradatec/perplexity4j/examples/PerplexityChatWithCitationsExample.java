/*
 * Sends one question to the SONAR_PRO model and prints the answer twice, once as returned and once
 * through the response's citation-free accessor. It then prints the citation list and the finish
 * reason.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;

import java.util.List;

public class PerplexityChatWithCitationsExample {

    public static void main(String[] args) {
        PerplexityClient client = new PerplexityClient();

        PerplexityChatCompletionResponse response = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .addUserMessage("What are the current stock prices of major tech companies like Apple, Microsoft, and Google?")
                .maxTokens(2048)
                .returnRelatedQuestions(true)
                .execute();

        System.out.println("Response with citations:");
        System.out.println(response.assistantMessage());

        System.out.println("\nResponse without citations:");
        System.out.println(response.assistantMessageWithoutCitations());

        List<String> citations = response.getCitations();
        if (!citations.isEmpty()) {
            System.out.println("\nCitations:");
            // Citations are numbered from 1 in list order, in the bracketed form used when the
            // answer text is printed.
            for (int i = 0; i < citations.size(); i++) {
                System.out.println("[" + (i + 1) + "] " + citations.get(i));
            }
        }

        System.out.println("\nFinish reason: " + response.finishReason());
    }
}
