/*
 * Runs a series of chat completion requests that differ in their web search options, printing the
 * answers, source lists and token totals. Options reach the request builder in three forms: a
 * WebSearchOptions assembled with builder() and build(), a ready-made WebSearchOptions.Presets
 * constant, and a lambda that sets the options and a nested user location in place. Every request
 * is built from the same client, and each execute() returns its response directly. Several
 * responses are kept in locals and read again near the end, so the token summary depends on the
 * earlier requests having run.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;
import de.bradatec.perplexity4j.chat.completion.SearchResult;
import de.bradatec.perplexity4j.chat.completion.UserLocation;
import de.bradatec.perplexity4j.chat.completion.WebSearchOptions;

import java.util.List;

/**
 * Example demonstrating the webSearchOptions parameter capabilities.
 * This includes controlling search context size, enabling enhanced images,
 * and providing location-based search context.
 */
public class PerplexityWebSearchOptionsExample {

    public static void main(String[] args) {
        // Shared by every request in this method; each chat().completion() chain starts an
        // independent request.
        PerplexityClient client = new PerplexityClient();

        System.out.println("=== BASIC WEB SEARCH OPTIONS ===");
        
        // Example 1: High Context Search for Comprehensive Results
        PerplexityChatCompletionResponse basicResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("You are a local travel guide.")
                .addUserMessage("What are the best restaurants in San Francisco for tech workers?")
                .webSearchOptions(WebSearchOptions.builder()
                        .highContext()
                        .enhancedImages()
                        .build())
                .maxTokens(1500)
                .temperature(0.7)
                .execute();

        // The request above combined highContext() and enhancedImages() in one WebSearchOptions,
        // used SONAR_PRO, and set the assistant's role through a system message; the text answer
        // prints first and its sources follow.
        System.out.println("Response with high context search:");
        System.out.println(basicResponse.assistantMessage());
        
        // Display search results
        List<SearchResult> sources = basicResponse.getSearchResults();
        // The list size goes into the header, so an empty result list prints "Sources used (0):"
        // with no item lines after it.
        System.out.println("\nSources used (" + sources.size() + "):");
        // Each line's format comes from SearchResult.toDisplayString(), not from this method.
        sources.forEach(source -> 
            System.out.println("- " + source.toDisplayString()));

        // String.repeat (Java 11 and later) builds the 60-character separator used between
        // sections.
        System.out.println("\n" + "=".repeat(60));
        // The next request nests a full UserLocation in medium-context options: city, region, a
        // two-letter country code and coordinates given as latitude then longitude (52.52 N,
        // 13.405 E for central Berlin).
        System.out.println("=== LOCATION-BASED SEARCH ===");
        
        // Example 2: Location-aware search with city-level precision
        PerplexityChatCompletionResponse locationResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Provide location-specific information and recommendations.")
                .addUserMessage("What are the current weather conditions and weekend events happening nearby?")
                .webSearchOptions(WebSearchOptions.builder()
                        .mediumContext()
                        .userLocation(UserLocation.builder()
                                .city("Berlin")
                                .region("Berlin")
                                .country("DE")
                                .coordinates(52.5200, 13.4050) // Berlin center
                                .build())
                        .build())
                .maxTokens(1200)
                .temperature(0.5)
                .execute();

        // locationResponse is read again in the token summary at the end, where it stands as the
        // medium-context figure.
        System.out.println("Location-aware response (Berlin, Germany):");
        System.out.println(locationResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));
        System.out.println("=== COST OPTIMIZATION COMPARISON ===");
        
        // Both requests in this section send this same user question, so their answers and token
        // counts can be set side by side.
        String question = "What are the latest developments in quantum computing research?";
        
        // Example 3a: Low context search for cost efficiency
        System.out.println("--- LOW COST SEARCH ---");
        // Uses the SONAR model with the LOW_COST preset and an 800-token cap; the preset is passed
        // as a finished object, so no build() call is needed.
        PerplexityChatCompletionResponse lowCostResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("Provide a concise summary of recent developments.")
                .addUserMessage(question)
                .webSearchOptions(WebSearchOptions.Presets.LOW_COST)
                .maxTokens(800)
                .temperature(0.3)
                .execute();
                
        // getTotalTokens() reports usage for this one response; the same value is printed again in
        // the summary at the end.
        System.out.println("Low-cost response (" + lowCostResponse.getTotalTokens() + " tokens):");
        System.out.println(lowCostResponse.assistantMessage());

        // Example 3b: Comprehensive search for detailed analysis
        System.out.println("\n--- COMPREHENSIVE SEARCH ---");
        // Same question as above but with SONAR_PRO, the COMPREHENSIVE preset, a different system
        // message and a 1500-token cap, so the difference in output reflects all of these
        // together.
        PerplexityChatCompletionResponse comprehensiveResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Provide detailed analysis with multiple perspectives.")
                .addUserMessage(question)
                .webSearchOptions(WebSearchOptions.Presets.COMPREHENSIVE)
                .maxTokens(1500)
                .temperature(0.3)
                .execute();
                
        System.out.println("Comprehensive response (" + comprehensiveResponse.getTotalTokens() + " tokens):");
        System.out.println(comprehensiveResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));
        // The request below configures options through lambdas: webSearchOptions receives a
        // function that sets high context, enhanced images and a user location, whose own lambda
        // sets only city, region and country, so no coordinates are sent this time.
        System.out.println("=== LOCATION-SPECIFIC BUSINESS SEARCH ===");
        
        // Example 4: Business search with specific location context
        PerplexityChatCompletionResponse businessResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("You are a local business consultant.")
                .addUserMessage("I need to find coworking spaces and startup accelerators in my area. Include prices, amenities, and contact information.")
                .webSearchOptions(search -> search
                        .highContext()
                        .enhancedImages()
                        .userLocation(location -> location
                                .city("Austin")
                                .region("Texas")
                                .country("US")))
                .maxTokens(2000)
                .temperature(0.4)
                .execute();

        System.out.println("Austin, TX business search results:");
        System.out.println(businessResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));
        // The request below uses the RESEARCH preset with the lowest temperature (0.2) and the
        // largest token cap (2500) of all requests in this method.
        System.out.println("=== RESEARCH-FOCUSED SEARCH ===");
        
        // Example 5: Academic/research-focused search
        PerplexityChatCompletionResponse researchResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("You are a research assistant focused on providing detailed, accurate information with sources.")
                .addUserMessage("What are the environmental impacts of cryptocurrency mining? Include recent studies and statistics.")
                .webSearchOptions(WebSearchOptions.Presets.RESEARCH)
                .maxTokens(2500)
                .temperature(0.2)
                .execute();

        System.out.println("Research-focused response:");
        System.out.println(researchResponse.assistantMessage());
        
        // Display research sources with dates
        System.out.println("\nResearch sources:");
        List<SearchResult> researchSources = researchResponse.getSearchResults();
        // Each source prints two lines: its title, then its domain indented by two spaces.
        researchSources.forEach(source -> {
            System.out.println("- " + source.title());
            // The date is appended in parentheses only when hasDate() is true; otherwise the
            // second line holds just the domain.
            System.out.println("  " + source.getDomain() + 
                (source.hasDate() ? " (" + source.date() + ")" : ""));
        });

        System.out.println("\n" + "=".repeat(60));
        // The two requests below share model, system message, question, medium context, token cap
        // and temperature, and differ only in UserLocation.cityCountry, which sets a city and a
        // country code with no region or coordinates; both are fetched before either answer is
        // printed.
        System.out.println("=== MULTI-LOCATION COMPARISON ===");
        
        // Example 6: Compare responses for different locations
        String locationQuery = "What is the average rent for a 2-bedroom apartment and typical software engineer salary?";
        
        // New York City perspective
        PerplexityChatCompletionResponse nyResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Provide location-specific cost of living information.")
                .addUserMessage(locationQuery)
                .webSearchOptions(WebSearchOptions.builder()
                        .mediumContext()
                        .userLocation(UserLocation.cityCountry("New York City", "US"))
                        .build())
                .maxTokens(800)
                .temperature(0.3)
                .execute();

        // Berlin perspective
        PerplexityChatCompletionResponse berlinResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Provide location-specific cost of living information.")
                .addUserMessage(locationQuery)
                .webSearchOptions(WebSearchOptions.builder()
                        .mediumContext()
                        .userLocation(UserLocation.cityCountry("Berlin", "DE"))
                        .build())
                .maxTokens(800)
                .temperature(0.3)
                .execute();

        System.out.println("NEW YORK CITY:");
        System.out.println(nyResponse.assistantMessage());
        
        System.out.println("\nBERLIN:");
        System.out.println(berlinResponse.assistantMessage());

        // The three totals below come from responses fetched earlier: lowCostResponse (SONAR,
        // LOW_COST preset), locationResponse (the Berlin weather query with medium context) and
        // comprehensiveResponse (SONAR_PRO, COMPREHENSIVE preset). Their questions, models and
        // token caps also differ, so each figure reflects those settings together, not context
        // size alone.
        System.out.println("\n=== SEARCH CONTEXT IMPACT ON TOKEN USAGE ===");
        
        // Example 7: Show how search context affects token usage
        System.out.println("Low context search: " + lowCostResponse.getTotalTokens() + " tokens");
        System.out.println("Medium context search: " + locationResponse.getTotalTokens() + " tokens");
        System.out.println("High context search: " + comprehensiveResponse.getTotalTokens() + " tokens");

        // The tips are fixed text printed after all requests; none of them is computed from the
        // responses above.
        System.out.println("\n=== WEB SEARCH OPTIONS BEST PRACTICES ===");
        System.out.println("1. Use LOW context for simple queries to save costs");
        System.out.println("2. Use HIGH context for comprehensive research needs");
        System.out.println("3. Enable enhanced images for visual content needs");
        System.out.println("4. Provide specific location data for local queries");
        System.out.println("5. Use coordinates + city/region for best location accuracy");
        System.out.println("6. Consider preset configurations for common use cases");
    }
}
