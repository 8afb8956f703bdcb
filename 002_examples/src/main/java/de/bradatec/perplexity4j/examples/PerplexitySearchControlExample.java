package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionRequest;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;

/**
 * Example demonstrating search control features using Perplexity4J.
 * <p>
 * This example combines both search classifier and disabled search functionality:
 * <p>
 * Search Classifier (via {@link PerplexityChatCompletionRequest.Builder#enableSearchClassifier()}):
 * - Lets the service decide when queries require web search vs. generic responses
 * - Suited for mixed query workloads
 * <p>
 * Disabled Search (via {@link PerplexityChatCompletionRequest.Builder#disableSearch()}):
 * - Disables web search retrieval
 * - Relies only on pre-trained knowledge
 * - Useful when external sources should be avoided
 * - Creative writing, mathematical computations, etc.
 * <p>
 * Use cases:
 * - Mixed query workloads with varying search requirements
 * - Creative applications where external sources are not needed
 * - Testing and development scenarios
 * - Privacy-sensitive applications avoiding web access
 * - Mathematical and logical computations
 */
public class PerplexitySearchControlExample {

    /**
     * Thirteen requests run in sequence with no exception handling. A failure in any one ends main
     * before the remaining sections.
     */
    public static void main(String[] args) {
        PerplexityClient client = new PerplexityClient();

        // Search Classifier Examples
        System.out.println("=== SEARCH CLASSIFIER: INTELLIGENT SEARCH DECISIONS ===");

        // Search classifier with current events (should trigger search)
        System.out.println("--- Query likely to TRIGGER search ---");

        PerplexityChatCompletionResponse currentEventResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addUserMessage("What are the latest developments in quantum computing this week?")
                .enableSearchClassifier() // Let AI decide about search
                .maxTokens(1000)
                .temperature(0.3)
                .execute();

        System.out.println("Query: Latest quantum computing developments");
        System.out.println("Response: " + currentEventResponse.assistantMessage());
        // The number of search results is the only sign printed here of whether the classifier
        // chose to search.
        System.out.println("Sources found: " + currentEventResponse.getSearchResults().size());
        System.out.println();

        // Search classifier with general knowledge (should skip search)
        System.out.println("--- Query likely to SKIP search ---");

        PerplexityChatCompletionResponse generalKnowledgeResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addUserMessage("Explain the concept of recursion in programming with a simple example")
                .enableSearchClassifier() // AI should determine this doesn't need web search
                .maxTokens(800)
                .temperature(0.3)
                .execute();

        System.out.println("Query: Explain recursion concept");
        System.out.println("Response: " + generalKnowledgeResponse.assistantMessage());
        System.out.println("Sources found: " + generalKnowledgeResponse.getSearchResults().size());
        System.out.println();

        System.out.println("=".repeat(60));

        // CREATIVE AND MATHEMATICAL TASKS - Disabled Search Examples
        System.out.println("=== DISABLED SEARCH: CREATIVE CONTENT GENERATION ===");

        PerplexityChatCompletionResponse creativeResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("You are a creative writer with vivid imagination.")
                .addUserMessage("Write a short science fiction story about time travel paradoxes. Make it engaging and original.")
                .disableSearch() // Disable search for pure creativity
                .maxTokens(1500)
                .temperature(0.8) // High temperature for creativity
                .execute();

        System.out.println("Creative Story (no web search):");
        System.out.println(creativeResponse.assistantMessage());
        // "(should be 0)" is fixed text. The code does not check the count.
        System.out.println("Sources used: " + creativeResponse.getSearchResults().size() + " (should be 0)");
        System.out.println();

        System.out.println("=".repeat(60));

        // MATHEMATICAL AND LOGICAL COMPUTATIONS
        System.out.println("=== DISABLED SEARCH: MATHEMATICAL COMPUTATIONS ===");

        PerplexityChatCompletionResponse mathResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("You are a mathematics expert. Provide clear explanations and step-by-step solutions.")
                .addUserMessage("Solve this system of equations: 2x + 3y = 7 and x - y = 1. Show all steps and verify the solution.")
                .disableSearch(true) // Use knowledge, not web search for math
                .maxTokens(800)
                .temperature(0.2) // Lower temperature for accuracy
                .execute();

        System.out.println("Mathematical Solution (no web search):");
        System.out.println(mathResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // COMPARISON: Search Classifier vs. Normal Mode
        System.out.println("=== COMPARISON: SEARCH CLASSIFIER vs NORMAL SEARCH ===");

        // Both requests below send this same query with the same settings. The only difference is
        // the classifier call, so comparing the source counts shows its effect.
        String ambiguousQuery = "Tell me about Python";

        // Test with search classifier
        System.out.println("--- With Search Classifier ---");
        PerplexityChatCompletionResponse classifierResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addUserMessage(ambiguousQuery)
                .enableSearchClassifier() // Let AI determine - Python language vs snake
                .maxTokens(1000)
                .temperature(0.3)
                .execute();

        // Math.min keeps substring in range when the reply is shorter than 200 characters. "..."
        // is appended even when nothing was cut.
        System.out.println("Response: " + classifierResponse.assistantMessage().substring(0,
                Math.min(200, classifierResponse.assistantMessage().length())) + "...");
        System.out.println("Sources: " + classifierResponse.getSearchResults().size());

        // Test with normal search
        System.out.println("\n--- Normal Search Behavior ---");
        PerplexityChatCompletionResponse normalResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addUserMessage(ambiguousQuery)
                // No search control set
                .maxTokens(1000)
                .temperature(0.3)
                .execute();

        System.out.println("Response: " + normalResponse.assistantMessage().substring(0,
                Math.min(200, normalResponse.assistantMessage().length())) + "...");
        System.out.println("Sources: " + normalResponse.getSearchResults().size());

        System.out.println("\n" + "=".repeat(60));

        // BUSINESS APPLICATIONS - Mixed Workload Examples
        System.out.println("=== BUSINESS APPLICATION: MIXED QUERY WORKLOAD ===");

        // The trailing notes are expectations only. Whether search runs is decided by the service
        // and is shown in the output below.
        String[] mixedQueries = {
                "What is 15% of 2500?",                           // Math - search unlikely
                "What are today's Tesla stock prices?",            // Current data - search likely
                "Write a professional email template for following up with clients", // Generic - search unlikely
                "What are the latest FDA approvals this month?"   // Recent info - search likely
        };

        System.out.println("Testing mixed query types with search classifier:");

        for (int i = 0; i < mixedQueries.length; i++) {
            PerplexityChatCompletionResponse response = client.chat()
                    .completion()
                    .model(PerplexityModel.SONAR)
                    .addUserMessage(mixedQueries[i])
                    .enableSearchClassifier() // Smart search decisions
                    .maxTokens(500)
                    .temperature(0.4)
                    .execute();

            System.out.println((i+1) + ". Query: " + mixedQueries[i]);
            // "Search triggered" is inferred only from a non-empty result list. A search that
            // returned no sources would also print NO.
            System.out.println("   Search triggered: " + (response.getSearchResults().size() > 0 ? "YES" : "NO"));
            System.out.println("   Sources: " + response.getSearchResults().size());
            System.out.println();
        }

        System.out.println("=== DETERMINISTIC RESPONSES FOR TESTING ===");

        // Testing scenario - consistent responses
        String testQuery = "Generate 5 creative business names for a coffee shop";

        System.out.println("Query: " + testQuery);
        System.out.println("Running same query multiple times with disabled search for consistency:\n");

        // The same request is sent three times and the replies are printed side by side. Nothing
        // compares them, and a low temperature alone does not make them identical.
        for (int i = 1; i <= 3; i++) {
            PerplexityChatCompletionResponse deterministicResponse = client.chat()
                    .completion()
                    .model(PerplexityModel.SONAR)
                    .addUserMessage(testQuery)
                    .disableSearch() // Consistent, non-web-based responses
                    .maxTokens(300)
                    .temperature(0.1) // Low temperature for consistency
                    .execute();

            System.out.println("Run " + i + ":");
            System.out.println(deterministicResponse.assistantMessage());
            System.out.println("Tokens used: " + deterministicResponse.getTotalTokens());
            System.out.println();
        }

        // Performance analysis
        System.out.println("=== PERFORMANCE & USAGE ANALYSIS ===");

        // These figures reuse responses from earlier sections, so no request is repeated.
        System.out.println("Search Classifier Examples:");
        System.out.println("• Current events query tokens: " + currentEventResponse.getTotalTokens());
        System.out.println("• General knowledge query tokens: " + generalKnowledgeResponse.getTotalTokens());

        System.out.println("\nDisabled Search Examples:");
        System.out.println("• Creative story tokens: " + creativeResponse.getTotalTokens());
        System.out.println("• Mathematical solution tokens: " + mathResponse.getTotalTokens());

        System.out.println("\n=== SEARCH CONTROL BEST PRACTICES ===");
        // These lines are printed advice and change no request settings.
        System.out.println("1. Use Search Classifier for mixed workloads with varying query types");
        System.out.println("2. Use Disabled Search for creative content, math, and offline-like experiences");
        System.out.println("3. Search Classifier provides automatic optimization without manual intervention");
        System.out.println("4. Disabled Search ensures consistent responses based on training data");
        System.out.println("5. Both features optimize performance, not cost (pricing remains the same)");
        System.out.println("6. Consider user experience - search classifier provides appropriate information sources");
        System.out.println("7. Use disabled search when web access should be avoided for security/privacy");
        System.out.println("8. Search classifier ideal for general-purpose applications with unknown query patterns");
    }
}
