/*
 * Runs a fixed sequence of seven chat completion requests through one PerplexityClient, each using
 * the SONAR_PRO model with SearchMode.SEC, and prints the assistant text of each in a separately
 * headed section. Only the first section also lists the search results returned with the answer.
 * The last request attaches a JSON schema, and its reply is printed raw and then parsed with
 * org.json into a formatted report. Every response is held in its own local variable, so token
 * totals can be read back after all requests have run. A fixed list of usage tips is printed last.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityDateValidator;
import de.bradatec.perplexity4j.chat.completion.PerplexityJsonSchema;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;
import de.bradatec.perplexity4j.chat.completion.SearchMode;
import de.bradatec.perplexity4j.chat.completion.SearchResult;
import de.bradatec.perplexity4j.chat.completion.WebSearchOptions;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Example demonstrating SEC Filings Financial Search using Perplexity4J.
 * <p>
 * Advanced example showcasing:
 * - SEC filings research and analysis
 * - Financial document analysis (10-K, 10-Q, 8-K, proxy statements)
 * - Structured financial data extraction
 * - Regulatory compliance research
 * - Corporate disclosure analysis
 */
public class PerplexitySECFilingsExample {

    public static void main(String[] args) {
        // The same client instance serves every request below; nothing is closed or reset between
        // calls.
        PerplexityClient client = new PerplexityClient();

        // Basic SEC filings research
        System.out.println("=== BASIC SEC FILINGS RESEARCH ===");

        // Each request spells out its whole configuration in its own chain (model, search mode,
        // system and user message, limits), so changing one section does not affect the others.
        // This first query sets web search options with the RESEARCH preset and no date filter.
        PerplexityChatCompletionResponse basicSECResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.SEC)
                .addSystemMessage("You are a financial analyst focused on official SEC filings and regulatory documents. " +
                        "Provide precise information from official sources.")
                .addUserMessage("What are the key risk factors mentioned in Apple Inc.'s latest 10-K filing?")
                .webSearchOptions(WebSearchOptions.Presets.RESEARCH)
                .maxTokens(2000)
                .temperature(0.2) // Low temperature for precise financial data
                .execute();

        System.out.println("Apple 10-K Risk Factors Analysis:");
        // assistantMessage() supplies the reply text printed under each heading; the same call is
        // used for every section.
        System.out.println(basicSECResponse.assistantMessage());

        // The result list is read once and reused for both the count in the header and the
        // per-source lines. An empty list prints "(0)" followed by no entries.
        List<SearchResult> secSources = basicSECResponse.getSearchResults();
        System.out.println("\nSEC Filing sources (" + secSources.size() + "):");
        secSources.forEach(source -> {
            System.out.println("- " + source.title());
            // When hasDate() is false the conditional yields an empty string, so the line shows
            // only the domain; when true the date is appended in parentheses after the domain.
            System.out.println("  " + source.getDomain() + (source.hasDate() ? " (" + source.date() + ")" : ""));
        });

        // String.repeat builds the 60-character separator that is printed between sections.
        System.out.println("\n" + "=".repeat(60));

        // SEC filings for market preparation
        System.out.println("=== MARKET PREPARATION: RECENT SEC FILINGS ===");

        // The lower bound here comes from CommonDates.daysAgo(7) rather than from a literal date
        // string like the later requests use. No web search options are set on this request.
        PerplexityChatCompletionResponse marketPrepResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.SEC)
                .addSystemMessage("You are preparing investors for market opening. Focus on recent SEC filings " +
                        "and official disclosures that could impact trading.")
                .addUserMessage("Prepare me for markets opening today. What recent SEC filings or regulatory " +
                        "announcements should investors be aware of?")
                .searchAfterDate(PerplexityDateValidator.CommonDates.daysAgo(7))
                .maxTokens(2500)
                .temperature(0.2)
                .execute();

        System.out.println("Market Preparation Brief:");
        System.out.println(marketPrepResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // Specific company filing analysis
        System.out.println("=== SPECIFIC FILING ANALYSIS: 8-K CURRENT REPORTS ===");

        // One of only two requests that set web search options, here combined with a fixed
        // searchAfterDate literal. Its temperature of 0.25 is slightly above the 0.2 used in most
        // sections.
        PerplexityChatCompletionResponse eightKResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.SEC)
                .addSystemMessage("Focus on 8-K current reports which announce major corporate events. " +
                        "Analyze the business impact of recent filings.")
                .addUserMessage("What significant corporate events have been announced in recent 8-K filings " +
                        "by major tech companies (Apple, Microsoft, Google, Amazon)?")
                .searchAfterDate("01/01/2025")
                .webSearchOptions(WebSearchOptions.Presets.COMPREHENSIVE)
                .maxTokens(2500)
                .temperature(0.25)
                .execute();

        System.out.println("Recent 8-K Filings Analysis:");
        System.out.println(eightKResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // Comparative filing analysis
        System.out.println("=== COMPARATIVE ANALYSIS: PEER COMPANY FILINGS ===");

        // The peer comparison allows the largest plain-text budget (3000 tokens) because a single
        // answer must cover three companies.
        PerplexityChatCompletionResponse comparativeResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.SEC)
                .addSystemMessage("You are conducting peer analysis using official SEC filings. " +
                        "Compare and contrast key financial metrics and business strategies.")
                .addUserMessage("Compare the latest 10-Q quarterly reports from Tesla, Ford, and General Motors. " +
                        "Focus on revenue trends, profitability, and electric vehicle strategy disclosure.")
                .searchAfterDate("10/01/2024")
                .maxTokens(3000)
                .temperature(0.2)
                .execute();

        System.out.println("Automotive Industry Peer Analysis:");
        System.out.println(comparativeResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // Regulatory compliance research
        System.out.println("=== REGULATORY COMPLIANCE: PROXY STATEMENTS ===");

        // This request has the same shape as the 8-K one (date literal, 2500 tokens, temperature
        // 0.25) but no web search options.
        PerplexityChatCompletionResponse complianceResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.SEC)
                .addSystemMessage("Focus on proxy statements (DEF 14A) and governance-related filings. " +
                        "Analyze executive compensation and corporate governance practices.")
                .addUserMessage("What are the key executive compensation trends and governance changes " +
                        "disclosed in recent proxy statements from S&P 500 companies?")
                .searchAfterDate("03/01/2024")
                .maxTokens(2500)
                .temperature(0.25)
                .execute();

        System.out.println("Executive Compensation & Governance Analysis:");
        System.out.println(complianceResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // IPO and registration statement analysis
        System.out.println("=== IPO ANALYSIS: S-1 REGISTRATION STATEMENTS ===");

        // The date bound is computed with CommonDates.monthsAgo(6), which matches the six-month
        // window named in the user message.
        PerplexityChatCompletionResponse ipoResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.SEC)
                .addSystemMessage("Analyze S-1 registration statements for initial public offerings. " +
                        "Focus on business models, risk factors, and financial performance.")
                .addUserMessage("What companies have filed S-1 forms for initial public offerings " +
                        "in the past 6 months? Summarize their business models and key risk factors.")
                .searchAfterDate(PerplexityDateValidator.CommonDates.monthsAgo(6))
                .maxTokens(3000)
                .temperature(0.2)
                .execute();

        System.out.println("Recent IPO Filings Analysis:");
        System.out.println(ipoResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // Structured output for SEC filings
        System.out.println("=== DEEP RESEARCH: STRUCTURED SEC FILING ANALYSIS ===");

        // The boolean passed to each property() call marks that field as required. company,
        // filing_type, filing_date, key_highlights and risk_factors are required;
        // financial_metrics and business_outlook are optional. Both the outer object and the
        // nested financial_metrics object call additionalProperties(false).
        PerplexityJsonSchema secAnalysisSchema = PerplexityJsonSchema.objectSchema()
                .property("company", PerplexityJsonSchema.stringSchema("Company name"), true)
                .property("filing_type", PerplexityJsonSchema.stringSchema("Type of SEC filing"), true)
                .property("filing_date", PerplexityJsonSchema.stringSchema("Filing date"), true)
                .property("key_highlights", PerplexityJsonSchema.arraySchema(
                        PerplexityJsonSchema.stringSchema("Key highlight from the filing")), true)
                .property("financial_metrics", PerplexityJsonSchema.objectSchema()
                        .property("revenue", PerplexityJsonSchema.stringSchema("Revenue information"), false)
                        .property("net_income", PerplexityJsonSchema.stringSchema("Net income information"), false)
                        .property("key_ratios", PerplexityJsonSchema.arraySchema(
                                PerplexityJsonSchema.stringSchema("Important financial ratio")), false)
                        .additionalProperties(false), false)
                .property("risk_factors", PerplexityJsonSchema.arraySchema(
                        PerplexityJsonSchema.stringSchema("Risk factor mentioned")), true)
                .property("business_outlook", PerplexityJsonSchema.stringSchema(
                        "Management's business outlook"), false)
                .additionalProperties(false);

        // jsonSchema() attaches the schema built above, and 0.1 is the lowest temperature in the
        // file. This is the only request whose reply is parsed rather than just printed.
        PerplexityChatCompletionResponse structuredSECResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .searchMode(SearchMode.SEC)
                .addSystemMessage("Analyze SEC filings systematically according to the provided schema. " +
                        "Focus on extracting structured information from official documents.")
                .addUserMessage("Analyze Microsoft's most recent 10-K annual report. " +
                        "Extract key information according to the structured format.")
                .jsonSchema(secAnalysisSchema)
                .searchAfterDate("07/01/2024")
                .maxTokens(3500)
                .temperature(0.1) // Very low for structured extraction
                .execute();

        System.out.println("=== STRUCTURED SEC ANALYSIS (JSON) ===");
        // The reply is kept in a variable because it is used twice: printed as-is, then handed to
        // the JSON parser.
        String structuredAnalysis = structuredSECResponse.assistantMessage();
        System.out.println(structuredAnalysis);

        // Parse and display structured data
        try {
            // The JSONObject constructor throws if the text is not a valid JSON object, for
            // example when the model wraps it in prose. Control then jumps straight to the catch,
            // after only the raw text has been printed.
            JSONObject analysis = new JSONObject(structuredAnalysis);

            System.out.println("\n=== FORMATTED SEC FILING ANALYSIS ===");
            // Required schema fields are read with getString or getJSONArray without a has()
            // check. A missing key or a value of the wrong type throws and ends the formatted
            // report at that point.
            System.out.println("Company: " + analysis.getString("company"));
            System.out.println("Filing Type: " + analysis.getString("filing_type"));
            System.out.println("Filing Date: " + analysis.getString("filing_date"));

            System.out.println("\nKey Highlights:");
            JSONArray highlights = analysis.getJSONArray("key_highlights");
            // The loop is bounded by length(), so an empty array prints the heading and no bullet
            // lines.
            for (int i = 0; i < highlights.length(); i++) {
                System.out.println("• " + highlights.getString(i));
            }

            // Optional schema fields are guarded with has() before they are read, mirroring the
            // required=false flags. If financial_metrics is absent, its whole block, heading
            // included, is skipped.
            if (analysis.has("financial_metrics")) {
                JSONObject metrics = analysis.getJSONObject("financial_metrics");
                System.out.println("\nFinancial Metrics:");
                if (metrics.has("revenue")) {
                    System.out.println("• Revenue: " + metrics.getString("revenue"));
                }
                if (metrics.has("net_income")) {
                    System.out.println("• Net Income: " + metrics.getString("net_income"));
                }
                // key_ratios is optional inside financial_metrics, so each ratio line is printed
                // only when the array exists. Each element is read with getString.
                if (metrics.has("key_ratios")) {
                    JSONArray ratios = metrics.getJSONArray("key_ratios");
                    for (int i = 0; i < ratios.length(); i++) {
                        System.out.println("• Ratio: " + ratios.getString(i));
                    }
                }
            }

            System.out.println("\nRisk Factors:");
            // risk_factors is required, so it is read without a has() check, just like
            // key_highlights.
            JSONArray risks = analysis.getJSONArray("risk_factors");
            for (int i = 0; i < risks.length(); i++) {
                System.out.println("• " + risks.getString(i));
            }

            // business_outlook is the second optional top-level field and prints under its own
            // heading only when present.
            if (analysis.has("business_outlook")) {
                System.out.println("\nBusiness Outlook:");
                System.out.println(analysis.getString("business_outlook"));
            }

        } catch (Exception e) {
            // The catch covers both parse errors and failed lookups of required keys. Lines
            // printed before the failure stay on stdout, and only the exception message goes to
            // stderr. The program then continues to the token report.
            System.err.println("Error parsing SEC analysis: " + e.getMessage());
        }

        // Token usage analysis
        System.out.println("\n=== TOKEN USAGE ANALYSIS ===");
        // getTotalTokens() is read from the stored response objects after all requests have
        // finished, so no further calls to the service are made here.
        System.out.println("Basic SEC research: " + basicSECResponse.getTotalTokens() + " tokens");
        System.out.println("Market preparation: " + marketPrepResponse.getTotalTokens() + " tokens");
        System.out.println("8-K analysis: " + eightKResponse.getTotalTokens() + " tokens");
        System.out.println("Comparative analysis: " + comparativeResponse.getTotalTokens() + " tokens");
        System.out.println("Structured analysis: " + structuredSECResponse.getTotalTokens() + " tokens");

        // SEC filings best practices
        System.out.println("\n=== SEC SEARCH MODE BEST PRACTICES ===");
        // These tips are fixed strings and are not derived from the responses above.
        System.out.println("1. Use SearchMode.SEC for official financial documents and regulatory filings");
        System.out.println("2. Combine with date filters to focus on recent filings");
        System.out.println("3. Reference specific filing types (10-K, 10-Q, 8-K, S-1, DEF 14A) for precision");
        // The temperatures used in this file range from 0.1 to 0.25, inside the range this tip
        // recommends.
        System.out.println("4. Use low temperature (0.1-0.3) for factual accuracy with financial data");
        System.out.println("5. Use financial terminology (earnings, risk factors, management discussion)");
        System.out.println("6. Higher search context size provides more comprehensive regulatory coverage");
        System.out.println("7. Limited to U.S. public companies and EDGAR system filings");
        System.out.println("8. Some filings may have publication delays or amendments");
        System.out.println("9. Ideal for due diligence, compliance analysis, and investment research");
        System.out.println("10. Combine with structured output for systematic financial analysis");
    }
}
