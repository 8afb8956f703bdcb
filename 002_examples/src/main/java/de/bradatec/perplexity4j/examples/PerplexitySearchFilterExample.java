/*
 * Sends three chat completion requests through one client and prints the assistant text of each,
 * showing how search sources can be narrowed by domain, by recency, or by both at once. Each
 * request uses the same fluent chain: chat(), completion(), model and message settings, the
 * filters, a token cap, then execute(), which returns the response that is printed right after it.
 * The three calls run one after another and share nothing but the client.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;

import java.util.Arrays;

/**
 * Example demonstrating search domain and recency filtering capabilities.
 */
public class PerplexitySearchFilterExample {

    public static void main(String[] args) {
        
        // One client instance builds all three requests below; each chat().completion() call
        // starts a fresh request, so settings from one example do not carry into the next.
        PerplexityClient client = new PerplexityClient();
        
        // Example 1: Search specific domains only
        System.out.println("=== Search with domain filter (Wikipedia only) ===");
        // A one-element list limits the search to that single domain; Arrays.asList returns a
        // fixed-size list, so the builder gets exactly the domains named here.
        PerplexityChatCompletionResponse domainFilteredResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("What is machine learning?")
                .searchDomainFilter(Arrays.asList("wikipedia.org"))
                .maxTokens(1024)
                .execute();
        
        System.out.println("Response (Wikipedia sources only):");
        System.out.println(domainFilteredResponse.assistantMessage());
        
        // Example 2: Search with recency filter (last week only)
        System.out.println("\n=== Search with recency filter (past week) ===");
        // The recency window is passed as a plain string rather than a typed constant, so a
        // misspelled value is not caught when compiling.
        PerplexityChatCompletionResponse recencyFilteredResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("What are the latest AI developments?")
                .searchRecencyFilter("week")  // only last week
                .maxTokens(1024)
                .execute();
        
        System.out.println("Response (recent sources only):");
        System.out.println(recencyFilteredResponse.assistantMessage());
        
        // Example 3: Combined domain and recency filtering
        System.out.println("\n=== Search with both domain and recency filters ===");
        // Domain and recency filters are set on the same builder, so both apply to this single
        // request; returnRelatedQuestions(true) is also set, but only assistantMessage() is
        // printed below, so any related questions in the response are not shown.
        PerplexityChatCompletionResponse combinedFilterResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("Latest tech news")
                .searchDomainFilter(Arrays.asList("techcrunch.com", "theverge.com", "arstechnica.com"))
                .searchRecencyFilter("day")  // last 24 hours
                .returnRelatedQuestions(true)
                .maxTokens(1024)
                .execute();
        
        System.out.println("Response (tech sites, last 24 hours):");
        System.out.println(combinedFilterResponse.assistantMessage());
    }
}
