/*
 * Builds a client in three ways: with the no-argument constructor, with settings that carry a
 * bearer key, and with settings plus an explicit base URL. It then sends two requests through the
 * first client only. The first request is a plain call whose failure prints a hint about the
 * environment variable. The second goes through the exponential-backoff execute method, so its
 * catch sees only an error that the call itself throws.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.api.base.ApiClientSettings;
import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;

public class PerplexityCustomSettingsExample {

    public static void main(String[] args) {

        System.out.println("=== Method 1: Environment Variable ===");
        PerplexityClient defaultClient = new PerplexityClient();

        System.out.println("\n=== Method 2: API Key in Settings ===");
        ApiClientSettings settings = ApiClientSettings.builder()
                .setBearerAuthenticationKey("your-api-key-here")
                .build();
        PerplexityClient customClient = new PerplexityClient(settings);

        System.out.println("\n=== Method 3: Custom Base URL ===");
        ApiClientSettings customSettings = ApiClientSettings.builder().build();
        PerplexityClient clientWithCustomUrl = new PerplexityClient(
                customSettings,
                "https://api.perplexity.ai"
        );

        try {
            // Both requests below use defaultClient, so a missing key surfaces here and the two
            // other clients never send a request.
            PerplexityChatCompletionResponse response = defaultClient.chat().completion()
                    .model(PerplexityModel.SONAR)
                    .addUserMessage("Hello! Can you help me understand how API keys work?")
                    .maxTokens(512)
                    .temperature(0.5)
                    .execute();

            System.out.println("\nResponse: " + response.assistantMessage());

        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            System.err.println("Make sure PERPLEXITY_API_KEY environment variable is set.");
        }

        System.out.println("\n=== With Exponential Backoff ===");
        try {
            // Only the execute call changes from the request above. The model and token settings
            // are built the same way, with a smaller token limit.
            PerplexityChatCompletionResponse response = defaultClient.chat().completion()
                    .model(PerplexityModel.SONAR)
                    .addUserMessage("What's the weather like today?")
                    .maxTokens(256)
                    .executeWithExponentialBackoff();

            System.out.println("Response: " + response.assistantMessage());

        } catch (Exception e) {
            System.err.println("Error even after retries: " + e.getMessage());
        }
    }
}
