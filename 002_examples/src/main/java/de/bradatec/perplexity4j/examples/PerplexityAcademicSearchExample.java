/*
 * Sends seven academic-research requests through one PerplexityClient in a fixed order and prints
 * each answer to standard output. Each request is a fluent chain on client.chat().completion()
 * that sets the model, search settings, messages, token limit and temperature, and ends in
 * execute(). execute() returns a response object holding the assistant text, the search results
 * and the token counts. The responses stay in local variables because the token summary near the
 * end reads five of them again. One request attaches a JSON schema and parses its answer with
 * org.json, catching parse failures locally; an exception from any request itself is not caught in
 * main and ends the run.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityJsonSchema;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;
import de.bradatec.perplexity4j.chat.completion.ReasoningEffort;
import de.bradatec.perplexity4j.chat.completion.SearchMode;
import de.bradatec.perplexity4j.chat.completion.SearchResult;
import de.bradatec.perplexity4j.chat.completion.WebSearchOptions;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Example demonstrating Perplexity's Academic Search Mode.
 * Shows specialized usage for academic research with access to scholarly sources,
 * peer-reviewed articles, and scientific publications.
 */
public class PerplexityAcademicSearchExample {

    /**
     * Sections run top to bottom, and each takes its response from its own execute() call before
     * the next section starts.
     */
    public static void main(String[] args) {
        // The same client instance serves every request below.
        PerplexityClient client = new PerplexityClient();

        // Basic Academic Search Example
        System.out.println("=== BASIC ACADEMIC RESEARCH ===");

        // Pairs the ACADEMIC search mode with the RESEARCH web-search preset; this response is
        // read again for its sources just below and in the token summary at the end.
        PerplexityChatCompletionResponse basicAcademicResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.ACADEMIC)  // Use academic search mode
                .addSystemMessage("You are a research assistant focused on peer-reviewed academic sources. " +
                                "Cite studies and papers when possible.")
                .addUserMessage("What does recent research say about the effectiveness of CRISPR gene therapy " +
                              "for treating genetic disorders?")
                .webSearchOptions(WebSearchOptions.Presets.RESEARCH)
                .maxTokens(2000)
                .temperature(0.2) // Low temperature for factual, research-based responses
                .execute();

        System.out.println("Academic research on CRISPR gene therapy:");
        System.out.println(basicAcademicResponse.assistantMessage());

        // Display academic sources
        List<SearchResult> academicSources = basicAcademicResponse.getSearchResults();
        // The count in the heading is the list size, so an empty result list still prints the
        // heading, showing 0, followed by no entries.
        System.out.println("\nAcademic sources (" + academicSources.size() + "):");
        academicSources.forEach(source -> {
            System.out.println("- " + source.title());
            // When hasDate() is false the line is the domain alone; otherwise the date is appended
            // in parentheses after the domain.
            System.out.println("  " + source.getDomain() +
                             (source.hasDate() ? " (" + source.date() + ")" : ""));
        });

        // Prints a 60-character divider between sections; the same divider is used after every
        // later section.
        System.out.println("\n" + "=".repeat(60));

        // Comparative Analysis: Academic vs Regular Web Search
        System.out.println("=== COMPARATIVE ANALYSIS: ACADEMIC vs WEB SEARCH ===");

        // The same question goes to the academic request and the web request, so only the search
        // setting and the system prompt differ between them; model, max tokens and temperature
        // match.
        String researchQuestion = "What are the environmental impacts of microplastics in marine ecosystems?";

        // Academic search
        System.out.println("--- ACADEMIC SEARCH RESULTS ---");
        // Selects academic search through academicSearch() rather than
        // searchMode(SearchMode.ACADEMIC), and sets no web-search preset, unlike the first
        // request.
        PerplexityChatCompletionResponse academicSearchResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .academicSearch()  // Convenience method for academic search
                .addSystemMessage("Focus on peer-reviewed research, scientific studies, and academic publications.")
                .addUserMessage(researchQuestion)
                .maxTokens(1500)
                .temperature(0.2)
                .execute();

        System.out.println(academicSearchResponse.assistantMessage());

        // Regular web search for comparison
        System.out.println("\n--- REGULAR WEB SEARCH RESULTS ---");
        // Uses SearchMode.WEB for the same question; the two answers are printed one after the
        // other so they can be compared by reading.
        PerplexityChatCompletionResponse webSearchResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.WEB)
                .addSystemMessage("Provide comprehensive information from various sources.")
                .addUserMessage(researchQuestion)
                .maxTokens(1500)
                .temperature(0.2)
                .execute();

        System.out.println(webSearchResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // Academic Search with Date Range (after 2023)
        System.out.println("=== RECENT ACADEMIC PUBLICATIONS (2023-2024) ===");

        // Combines the date filter with academic mode and the RESEARCH preset, and raises the
        // token limit to 2500.
        PerplexityChatCompletionResponse recentAcademicResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.ACADEMIC)
                .addSystemMessage("Focus on the most recent peer-reviewed research and publications.")
                .addUserMessage("What are the latest breakthroughs in quantum computing research? " +
                              "Focus on recent academic papers and their findings.")
                .searchAfterDate("01/01/2023")  // Only sources after January 1, 2023
                .webSearchOptions(WebSearchOptions.Presets.RESEARCH)
                .maxTokens(2500)
                .temperature(0.2)
                .execute();

        System.out.println("Recent quantum computing research (2023-2024):");
        System.out.println(recentAcademicResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // Academic Search with Structured Output for Research Review
        System.out.println("=== STRUCTURED LITERATURE REVIEW ===");

        // Create structured schema for literature review
        PerplexityJsonSchema literatureReviewSchema = PerplexityJsonSchema.objectSchema()
                .property("research_topic", PerplexityJsonSchema.stringSchema(
                    "The main research topic"), true)
                .property("key_findings", PerplexityJsonSchema.arraySchema(
                    PerplexityJsonSchema.stringSchema("A key research finding")), true)
                .property("recent_studies", PerplexityJsonSchema.arraySchema(
                    PerplexityJsonSchema.objectSchema()
                        .property("authors", PerplexityJsonSchema.stringSchema("Study authors"), true)
                        .property("title", PerplexityJsonSchema.stringSchema("Study title"), true)
                        .property("year", PerplexityJsonSchema.integerSchema("Publication year"), true)
                        .property("main_finding", PerplexityJsonSchema.stringSchema("Primary finding"), true)
                        .additionalProperties(false)), true)
                .property("research_gaps", PerplexityJsonSchema.arraySchema(
                    PerplexityJsonSchema.stringSchema("An identified research gap")), true)
                .property("future_directions", PerplexityJsonSchema.arraySchema(
                    PerplexityJsonSchema.stringSchema("A suggested future research direction")), true)
                .additionalProperties(false);

        // The schema above passes true with every property and sets additionalProperties(false) on
        // both the outer object and each study object. The key names it declares are exactly the
        // ones read back in the parsing block, so renaming a key means changing both places.
        PerplexityChatCompletionResponse structuredReviewResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.ACADEMIC)
                .addSystemMessage("You are conducting a structured literature review. " +
                                "Focus on peer-reviewed sources and format according to the provided schema.")
                .addUserMessage("Conduct a literature review on machine learning applications in drug discovery. " +
                              "Include recent studies, key findings, research gaps, and future directions.")
                .jsonSchema(literatureReviewSchema)
                .searchAfterDate("01/01/2022")  // Recent research only
                .maxTokens(3000)
                .temperature(0.1) // Very low for structured academic content
                .execute();

        System.out.println("=== STRUCTURED LITERATURE REVIEW (JSON) ===");
        // The structured result arrives as the assistant message text, so it is printed raw first
        // and then parsed as JSON.
        String structuredReview = structuredReviewResponse.assistantMessage();
        System.out.println(structuredReview);

        try {
            // Any failure in this block throws out of org.json and is reported by the catch below,
            // for example text that is not a JSON object, a missing key or a value of the wrong
            // type; lines already printed before the failure stay on screen.
            JSONObject review = new JSONObject(structuredReview);
            System.out.println("\n=== FORMATTED LITERATURE REVIEW ===");
            // A missing "research_topic" key throws here and jumps straight to the catch, so none
            // of the later headings appear.
            System.out.println("Topic: " + review.getString("research_topic"));

            System.out.println("\nKey Findings:");
            JSONArray findings = review.getJSONArray("key_findings");
            // Indices run from 0 to length()-1, so an empty array prints only its heading; the
            // same holds for the three loops below.
            for (int i = 0; i < findings.length(); i++) {
                System.out.println("• " + findings.getString(i));
            }

            System.out.println("\nRecent Studies:");
            JSONArray studies = review.getJSONArray("recent_studies");
            for (int i = 0; i < studies.length(); i++) {
                JSONObject study = studies.getJSONObject(i);
                // Reads "year" with getInt, matching the integerSchema declared for it; a study
                // with authors "A. B." and year 2023 prints as "• A. B. (2023)".
                System.out.println("• " + study.getString("authors") + " (" + study.getInt("year") + ")");
                System.out.println("  \"" + study.getString("title") + "\"");
                System.out.println("  Finding: " + study.getString("main_finding"));
                System.out.println();
            }

            System.out.println("Research Gaps:");
            JSONArray gaps = review.getJSONArray("research_gaps");
            for (int i = 0; i < gaps.length(); i++) {
                System.out.println("• " + gaps.getString(i));
            }

            System.out.println("\nFuture Directions:");
            JSONArray directions = review.getJSONArray("future_directions");
            for (int i = 0; i < directions.length(); i++) {
                System.out.println("• " + directions.getString(i));
            }

        } catch (Exception e) {
            // Only the exception message is printed, and execution continues with the
            // deep-research section.
            System.err.println("Error parsing literature review: " + e.getMessage());
        }

        System.out.println("\n" + "=".repeat(60));

        // Deep Academic Research with Deep Research Model
        System.out.println("=== DEEP ACADEMIC RESEARCH ===");

        // Uses the deep-research model with ReasoningEffort.LOW and the largest token limit of the
        // run (4000); its token totals are read in the usage block below and again in the summary.
        PerplexityChatCompletionResponse deepAcademicResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_DEEP_RESEARCH)  // Use deep research model
                .searchMode(SearchMode.ACADEMIC)
                .reasoningEffort(ReasoningEffort.LOW)
                .addSystemMessage("You are a senior researcher conducting comprehensive analysis. " +
                                "Use rigorous academic standards and cite specific studies.")
                .addUserMessage("Analyze the current state of artificial intelligence in medical diagnosis. " +
                              "What are the proven benefits, limitations, and ethical considerations " +
                              "according to recent peer-reviewed research?")
                .webSearchOptions(WebSearchOptions.Presets.RESEARCH)
                .maxTokens(4000)  // Allow for comprehensive analysis
                .temperature(0.15)
                .execute();

        System.out.println("Deep academic research on AI in medical diagnosis:");
        System.out.println(deepAcademicResponse.assistantMessage());

        // Display usage information
        System.out.println("\nUsage statistics:");
        // Token counts come from this response alone; the summary further down prints the same
        // total again.
        System.out.println("Total tokens: " + deepAcademicResponse.getTotalTokens());
        // Prints the reasoning-token line only when the count is above zero; a count of 0
        // suppresses it.
        if (deepAcademicResponse.getReasoningTokens() > 0) {
            System.out.println("Reasoning tokens: " + deepAcademicResponse.getReasoningTokens());
        }

        System.out.println("\n" + "=".repeat(60));

        // Multi-Disciplinary Academic Search
        System.out.println("=== MULTI-DISCIPLINARY ACADEMIC RESEARCH ===");

        // Last request of the run, with no date filter and no web-search preset; its response is
        // printed but not listed in the token summary.
        PerplexityChatCompletionResponse multidisciplinaryResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.ACADEMIC)
                .addSystemMessage("You are conducting interdisciplinary research. Draw from multiple " +
                                "academic fields including psychology, neuroscience, computer science, and education.")
                .addUserMessage("How does cognitive load theory apply to the design of educational AI systems? " +
                              "Include perspectives from cognitive psychology, educational technology, " +
                              "and human-computer interaction research.")
                .maxTokens(2500)
                .temperature(0.25)
                .execute();

        System.out.println("Multi-disciplinary academic analysis:");
        System.out.println(multidisciplinaryResponse.assistantMessage());

        // Cost Analysis for Academic Research
        System.out.println("\n=== TOKEN USAGE ANALYSIS ===");
        // Reuses response objects from the earlier sections, so this summary has to stay after all
        // of them.
        System.out.println("Basic academic search: " + basicAcademicResponse.getTotalTokens() + " tokens");
        // Sums the academic and web answers to the shared question into one figure; for example,
        // 900 and 1100 tokens print as 2000.
        System.out.println("Academic vs Web comparison: " +
                         (academicSearchResponse.getTotalTokens() + webSearchResponse.getTotalTokens()) + " tokens");
        System.out.println("Structured literature review: " + structuredReviewResponse.getTotalTokens() + " tokens");
        System.out.println("Deep academic research: " + deepAcademicResponse.getTotalTokens() + " tokens");

        // Best Practices for Academic Search
        System.out.println("\n=== ACADEMIC SEARCH BEST PRACTICES ===");
        // These lines and the ones that follow are fixed text; none of them is derived from a
        // response.
        System.out.println("1. Use SearchMode.ACADEMIC for scholarly sources priority");
        System.out.println("2. Set low temperature (0.1-0.3) for factual accuracy");
        System.out.println("3. Use date filters (searchAfterDate) to focus on recent publications");
        System.out.println("4. Combine with structured output for literature reviews");
        System.out.println("5. Use SONAR_DEEP_RESEARCH with LOW reasoning effort for comprehensive analysis");
        System.out.println("6. Request specific citation information in prompts");
        System.out.println("7. Consider multi-disciplinary perspectives for complex topics");
        System.out.println("8. Academic sources typically provide higher-quality, peer-reviewed information");

        // Tips and Limitations
        System.out.println("9. Use specific, focused questions with technical terminology");
        System.out.println("10. Higher search context size provides more comprehensive academic responses");
        System.out.println("11. Academic searches may take longer due to specialized database queries");
        System.out.println("12. Coverage varies by field - some paywalled content may not be accessible");
    }
}
