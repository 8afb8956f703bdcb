/*
 * Runs four live chat-completion requests against the Perplexity service through one shared
 * PerplexityClient and prints what comes back. Each request is built by a chain that starts at
 * client.chat().completion(), sets model, messages, token limit and temperature, and ends with
 * execute(), which returns the PerplexityChatCompletionResponse that the later prints read.
 * Responses for which isReasoningResponse() is true are split with extractReasoningContent() and
 * extractStructuredContent(). The third request also parses its structured part as JSON with
 * org.json. The low-effort, high-effort and multi-step responses stay in scope to the end so their
 * token counts can be compared in one summary.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityJsonSchema;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;
import de.bradatec.perplexity4j.chat.completion.ReasoningEffort;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerplexityReasoningModelExample {

    public static void main(String[] args) {

        // One client serves every request below. execute() declares no checked exception, so
        // anything it throws is unchecked and ends main, skipping all later examples and the
        // summary.
        PerplexityClient client = new PerplexityClient();

        System.out.println("=== BASIC REASONING MODEL EXAMPLE ===");

        // Example 1: Simple reasoning model usage
        PerplexityChatCompletionResponse reasoningResponse = client
                .chat()
                .completion()
                .model(PerplexityModel.SONAR_REASONING)
                .addSystemMessage("You are an analytical assistant. Show your reasoning process clearly.")
                .addUserMessage("Should I invest in renewable energy stocks right now? Consider market trends, policy changes, and technological developments.")
                .maxTokens(2000)
                .temperature(0.3)
                .execute();

        System.out.println("=== FULL RESPONSE (with <think> tags) ===");
        System.out.println(reasoningResponse.assistantMessage());

        // Extract reasoning and final answer separately
        if (reasoningResponse.isReasoningResponse()) {
            // Both extractions run only when isReasoningResponse() is true. There is no else
            // branch, so a plain answer is shown only by the full print above and its reasoning
            // token count is never printed.
            String reasoning = reasoningResponse.extractReasoningContent();
            String finalAnswer = reasoningResponse.extractStructuredContent();

            System.out.println("\n=== EXTRACTED REASONING PROCESS ===");
            System.out.println(reasoning);

            System.out.println("\n=== FINAL ANSWER ===");
            System.out.println(finalAnswer);

            // Check reasoning token usage
            System.out.println("\n=== REASONING TOKENS USED ===");
            System.out.println("Reasoning tokens: " + reasoningResponse.getReasoningTokens());
        }

        System.out.println("\n" + "=".repeat(60));
        System.out.println("=== DEEP RESEARCH MODEL WITH EFFORT LEVELS ===");

        // Example 2: Deep research model with different effort levels
        System.out.println("\n--- LOW EFFORT RESEARCH ---");
        // Same user question as the high-effort request below, but with a shorter system prompt
        // and maxTokens 1000 against 3000, so the token counts printed later differ for more
        // reasons than the effort level alone.
        PerplexityChatCompletionResponse lowEffortResponse = client
                .chat()
                .completion()
                .model(PerplexityModel.SONAR_DEEP_RESEARCH)
                .reasoningEffort(ReasoningEffort.LOW)
                .addSystemMessage("Provide a concise analysis based on recent data.")
                .addUserMessage("What are the main factors driving inflation in 2024?")
                .maxTokens(1000)
                .temperature(0.2)
                .execute();

        System.out.println("Low effort response:");
        System.out.println(lowEffortResponse.assistantMessage());
        System.out.println("Tokens used: " + lowEffortResponse.getTotalTokens());

        System.out.println("\n--- HIGH EFFORT RESEARCH ---");
        PerplexityChatCompletionResponse highEffortResponse = client
                .chat()
                .completion()
                .model(PerplexityModel.SONAR_DEEP_RESEARCH)
                .reasoningEffort(ReasoningEffort.HIGH)
                .addSystemMessage("Provide a comprehensive, detailed analysis with multiple perspectives.")
                .addUserMessage("What are the main factors driving inflation in 2024?")
                .maxTokens(3000)
                .temperature(0.2)
                .execute();

        System.out.println("High effort response:");
        System.out.println(highEffortResponse.assistantMessage());
        System.out.println("Tokens used: " + highEffortResponse.getTotalTokens());

        System.out.println("\n" + "=".repeat(60));
        System.out.println("=== REASONING + STRUCTURED JSON OUTPUT ===");

        // Example 3: Reasoning model with structured JSON output
        PerplexityJsonSchema analysisSchema = PerplexityJsonSchema.objectSchema()
                .property("investment_recommendation", PerplexityJsonSchema.enumSchema(
                        "Investment recommendation",
                        new String[]{"BUY", "HOLD", "SELL"}
                ), true)
                .property("confidence_score", PerplexityJsonSchema.numberSchema(
                        "Confidence level from 1-10"
                ), true)
                .property("key_factors", PerplexityJsonSchema.arraySchema(
                        PerplexityJsonSchema.stringSchema("A key factor in the analysis")
                ), true)
                .property("risks", PerplexityJsonSchema.arraySchema(
                        PerplexityJsonSchema.stringSchema("A potential risk")
                ), true)
                .property("time_horizon", PerplexityJsonSchema.enumSchema(
                        "Recommended time horizon",
                        new String[]{"SHORT_TERM", "MEDIUM_TERM", "LONG_TERM"}
                ), true)
                .additionalProperties(false);

        // Combines the reasoning model with the schema above. The JSON parsing further down is
        // tried only on the structured part, after isReasoningResponse() has returned true.
        PerplexityChatCompletionResponse structuredReasoningResponse = client
                .chat()
                .completion()
                .model(PerplexityModel.SONAR_REASONING_PRO)
                .addSystemMessage("You are a professional financial analyst. Provide thorough reasoning and structured recommendations.")
                .addUserMessage("Analyze Tesla stock (TSLA) for investment. Consider recent earnings, market position, competition, and future prospects.")
                .jsonSchema(analysisSchema)
                .maxTokens(2500)
                .temperature(0.3)
                .execute();

        System.out.println("=== REASONING + STRUCTURED ANALYSIS ===");

        if (structuredReasoningResponse.isReasoningResponse()) {
            System.out.println("REASONING PROCESS:");
            System.out.println(structuredReasoningResponse.extractReasoningContent());

            System.out.println("\nSTRUCTURED RECOMMENDATION (JSON):");
            // The same extracted text is printed raw and then handed to JSONObject, so the raw
            // form stays visible even when parsing fails.
            String structuredData = structuredReasoningResponse.extractStructuredContent();
            System.out.println(structuredData);

            try {
                // A missing key, wrong type or non-JSON text throws from org.json. The catch
                // reports the message on stderr and skips the remaining formatted lines, and the
                // else branch is not taken because the outer check already passed.
                JSONObject analysis = new JSONObject(structuredData);
                System.out.println("\n=== FORMATTED ANALYSIS ===");
                System.out.println("Recommendation: " + analysis.getString("investment_recommendation"));
                // confidence_score is declared with numberSchema, and getInt truncates a
                // fractional number, so 7.5 prints as 7/10.
                System.out.println("Confidence: " + analysis.getInt("confidence_score") + "/10");
                System.out.println("Time Horizon: " + analysis.getString("time_horizon"));

                System.out.println("\nKey Factors:");
                JSONArray factors = analysis.getJSONArray("key_factors");
                // Items print one per line after a dash. An empty array prints only its heading,
                // and a non-string item makes getString throw into the catch.
                for (int i = 0; i < factors.length(); i++) {
                    System.out.println("- " + factors.getString(i));
                }

                System.out.println("\nRisks:");
                JSONArray risks = analysis.getJSONArray("risks");
                for (int i = 0; i < risks.length(); i++) {
                    System.out.println("- " + risks.getString(i));
                }
            } catch (Exception e) {
                System.err.println("Error parsing structured analysis: " + e.getMessage());
            }
        } else {
            // Without reasoning markers the whole message is printed untouched and no JSON parsing
            // is tried.
            System.out.println("Response without reasoning tags:");
            System.out.println(structuredReasoningResponse.assistantMessage());
        }

        System.out.println("\n" + "=".repeat(60));
        System.out.println("=== COMPLEX MULTI-STEP REASONING ===");

        // Example 4: Complex reasoning task with step-by-step breakdown
        PerplexityChatCompletionResponse complexResponse = client
                .chat()
                .completion()
                .model(PerplexityModel.SONAR_REASONING_PRO)
                .addSystemMessage("You are an expert consultant. Break down complex problems systematically.")
                .addUserMessage("A startup wants to expand from the US to Europe. They have $2M budget, 50 employees, and sell B2B SaaS. What should be their expansion strategy? Consider legal, financial, operational, and market factors.")
                .maxTokens(3000)
                .temperature(0.4)
                .execute();

        System.out.println("=== COMPLEX EXPANSION STRATEGY ANALYSIS ===");

        if (complexResponse.isReasoningResponse()) {
            System.out.println("DETAILED REASONING:");
            System.out.println(complexResponse.extractReasoningContent());

            System.out.println("\n" + "-".repeat(40));
            System.out.println("FINAL STRATEGY RECOMMENDATION:");
            System.out.println(complexResponse.extractStructuredContent());
        } else {
            System.out.println(complexResponse.assistantMessage());
        }

        // Show comparison of usage
        System.out.println("\n=== USAGE COMPARISON ===");
        // Reuses the three responses kept from earlier examples; the basic and structured
        // responses are left out. Each line shows getTotalTokens() with getReasoningTokens() in
        // brackets.
        System.out.println("Low effort tokens: " + lowEffortResponse.getTotalTokens() +
                " (reasoning: " + lowEffortResponse.getReasoningTokens() + ")");
        System.out.println("High effort tokens: " + highEffortResponse.getTotalTokens() +
                " (reasoning: " + highEffortResponse.getReasoningTokens() + ")");
        System.out.println("Complex reasoning tokens: " + complexResponse.getTotalTokens() +
                " (reasoning: " + complexResponse.getReasoningTokens() + ")");

        // Fixed text, printed whatever the responses contained.
        System.out.println("\n=== KEY TAKEAWAYS ===");
        System.out.println("1. Reasoning models show their 'thinking' process in <think> tags");
        System.out.println("2. Deep research models support LOW/MEDIUM/HIGH reasoning effort");
        System.out.println("3. Higher effort = more thorough analysis but more token usage");
        System.out.println("4. Reasoning models can be combined with structured outputs");
        System.out.println("5. Use extractReasoningContent() and extractStructuredContent() to separate parts");
    }
}
