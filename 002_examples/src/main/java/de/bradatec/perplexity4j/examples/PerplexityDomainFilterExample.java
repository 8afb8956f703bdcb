/*
 * Sends five chat-completion requests through one client, each passing a different list to
 * searchDomainFilter, and prints each answer followed by its sources via printSources. List
 * entries are bare domains, full URLs, or either of these prefixed with "-", which the section
 * headers describe as exclusion. The mixed case puts included domains and one excluded URL in the
 * same list. Related questions are requested in sections 1 and 4, but only section 4's are read
 * and printed.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;
import de.bradatec.perplexity4j.chat.completion.SearchResult;

import java.util.Arrays;
import java.util.List;

public class PerplexityDomainFilterExample {

    public static void main(String[] args) {
        // The same client serves all five requests, and each section builds its own chain from
        // client.chat().completion().
        PerplexityClient client = new PerplexityClient();

        // 1. Allowlist: Only search academic/government and reliable sources
        System.out.println("=== ALLOWLIST MODE: Trusted Scientific Sources Only ===");
        // Arrays.asList yields a fixed-size list; the filter is passed as is.
        var allowlistResponse = client.chat().completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("Tell me about the James Webb Space Telescope discoveries.")
                .searchDomainFilter(Arrays.asList("nasa.gov", "wikipedia.org", "space.com"))
                .maxTokens(1024)
                .returnRelatedQuestions(true)
                .execute();

        System.out.println("Response from trusted sources:");
        System.out.println(allowlistResponse.assistantMessage());
        printSources(allowlistResponse.getSearchResults());

        // 2. Denylist: Exclude social media and forum sources
        System.out.println("\n=== DENYLIST MODE: Exclude Social Media & Forums ===");
        // Every entry here carries the "-" prefix, so this list holds exclusions only and names no
        // domain to include.
        var denylistResponse = client.chat().completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("What are the latest advancements in renewable energy?")
                .searchDomainFilter(Arrays.asList("-pinterest.com", "-reddit.com", "-quora.com", "-twitter.com"))
                .maxTokens(1024)
                .execute();

        System.out.println("Response excluding social media sources:");
        System.out.println(denylistResponse.assistantMessage());
        printSources(denylistResponse.getSearchResults());

        // 3. Specific URL filtering: Target specific documentation pages
        System.out.println("\n=== URL-LEVEL FILTERING: Specific Pages Only ===");
        // These entries are URLs with a scheme and path rather than bare domains, which narrows
        // the filter to particular pages or sites instead of whole domains.
        var urlFilterResponse = client.chat().completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("Explain Python programming fundamentals.")
                .searchDomainFilter(Arrays.asList(
                        "https://docs.python.org/3/tutorial/",
                        "https://realpython.com",
                        "https://en.wikipedia.org/wiki/Python_(programming_language)"
                ))
                .maxTokens(1024)
                .execute();

        System.out.println("Response from specific Python resources:");
        System.out.println(urlFilterResponse.assistantMessage());
        printSources(urlFilterResponse.getSearchResults());

        // 4. Mixed filtering: Domains with specific URL exclusions
        System.out.println("\n=== MIXED FILTERING: Domains + Specific URL Exclusions ===");
        // The excluded URL lies under a domain that is included in the same list, so the "-" entry
        // narrows an included domain rather than removing a separate one.
        var mixedFilterResponse = client.chat().completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("Tell me about chess rankings and tournaments.")
                .searchDomainFilter(Arrays.asList(
                        "chess.com",
                        "lichess.org",
                        "wikipedia.org",
                        "-https://en.wikipedia.org/wiki/FIDE_rankings" // Exclude specific page
                ))
                .maxTokens(1024)
                .returnRelatedQuestions(true)
                .execute();

        System.out.println("Response from chess sites (excluding FIDE rankings page):");
        System.out.println(mixedFilterResponse.assistantMessage());
        printSources(mixedFilterResponse.getSearchResults());

        // returnRelatedQuestions(true) was set on this request. When the returned list is empty,
        // the header is skipped as well, so no empty section is printed.
        List<String> relatedQuestions = mixedFilterResponse.getRelatedQuestions();
        if (!relatedQuestions.isEmpty()) {
            System.out.println("\n=== RELATED QUESTIONS ===");
            relatedQuestions.forEach(q -> System.out.println("- " + q));
        }

        // 5. Academic research: Focus on journals and educational sources
        System.out.println("\n=== ACADEMIC RESEARCH: Journal and Educational Sources ===");
        // None of the seven entries has a "-" prefix, so the list acts as an allowlist only.
        var academicResponse = client.chat().completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("What is the current state of artificial intelligence research?")
                .searchDomainFilter(Arrays.asList(
                        "arxiv.org",
                        "nature.com",
                        "science.org",
                        "ieee.org",
                        "acm.org",
                        "mit.edu",
                        "stanford.edu"
                ))
                .maxTokens(1024)
                .execute();

        System.out.println("Response from academic sources:");
        System.out.println(academicResponse.assistantMessage());
        printSources(academicResponse.getSearchResults());
    }

    /**
     * Prints the results as a 1-based numbered list, e.g. two results print "1. ..." and "2. ...".
     * With an empty list the "Sources used" header is skipped, but the trailing blank line is
     * always printed to separate sections.
     */
    private static void printSources(List<SearchResult> searchResults) {
        if (!searchResults.isEmpty()) {
            System.out.println("\nSources used:");
            for (int i = 0; i < searchResults.size(); i++) {
                SearchResult result = searchResults.get(i);
                System.out.println((i + 1) + ". " + result.toDisplayString());
            }
        }
        System.out.println();
    }
}
