/*
 * Holds a three-turn chat by building each request from scratch. The first user message and every
 * earlier assistant reply are passed in again in order, and each new question is added at the end.
 * No conversation state lives in the client, so each turn's history comes only from the messages
 * added to its builder. This means each turn must wait for the previous response before it can
 * start.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;

public class PerplexityConversationExample {

    public static void main(String[] args) {
        PerplexityClient client = new PerplexityClient();

        System.out.println("=== Turn 1 ===");
        PerplexityChatCompletionResponse response1 = client.chat().completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("You are a helpful travel assistant with up-to-date information.")
                .addUserMessage("I'm planning a trip to Japan. What are the must-visit places in Tokyo?")
                .maxTokens(1024)
                .execute();

        System.out.println("User: I'm planning a trip to Japan. What are the must-visit places in Tokyo?");
        System.out.println("Assistant: " + response1.assistantMessage());

        System.out.println("\n=== Turn 2 ===");
        // The first exchange is replayed as a user and assistant pair so the follow-up question
        // about food has the Tokyo context.
        PerplexityChatCompletionResponse response2 = client.chat().completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("You are a helpful travel assistant with up-to-date information.")
                .addUserMessage("I'm planning a trip to Japan. What are the must-visit places in Tokyo?")
                .addAssistantMessage(response1.assistantMessage())
                .addUserMessage("What about food? Where should I eat?")
                .maxTokens(1024)
                .execute();

        System.out.println("User: What about food? Where should I eat?");
        System.out.println("Assistant: " + response2.assistantMessage());

        System.out.println("\n=== Turn 3 ===");
        // This turn replays both earlier exchanges, and it alone adds a recency filter of "month".
        // The filter applies only to this request, since each turn is configured on its own.
        PerplexityChatCompletionResponse response3 = client.chat().completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("You are a helpful travel assistant with up-to-date information.")
                .addUserMessage("I'm planning a trip to Japan. What are the must-visit places in Tokyo?")
                .addAssistantMessage(response1.assistantMessage())
                .addUserMessage("What about food? Where should I eat?")
                .addAssistantMessage(response2.assistantMessage())
                .addUserMessage("How much should I budget for a week?")
                .searchRecencyFilter("month")
                .maxTokens(1024)
                .execute();

        System.out.println("User: How much should I budget for a week?");
        System.out.println("Assistant: " + response3.assistantMessage());
    }
}
