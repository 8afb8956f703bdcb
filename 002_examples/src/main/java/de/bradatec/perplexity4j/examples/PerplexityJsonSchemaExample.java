/*
 * Builds two nested PerplexityJsonSchema definitions with chained builder calls, sends each one
 * with jsonSchema on a SONAR_PRO request, and prints the assistant text. The first answer is also
 * parsed with org.json and its fields are printed one by one; the second is printed raw. Parsing
 * errors in the first part are caught so the usage stats and the second request still run. A
 * failure of either request itself propagates out of main.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityJsonSchema;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerplexityJsonSchemaExample {

    /**
     * Runs the financial extraction first, then the product comparison; the second schema and
     * request do not depend on the first response.
     */
    public static void main(String[] args) {
        // Initialize the client
        PerplexityClient client = new PerplexityClient();

        // Define a JSON schema for financial data extraction
        PerplexityJsonSchema financialSchema = PerplexityJsonSchema.objectSchema()
                .property("company", PerplexityJsonSchema.stringSchema("Company name"), true)
                .property("quarter", PerplexityJsonSchema.stringSchema("Reporting quarter"), true)
                .property("revenue", PerplexityJsonSchema.numberSchema("Revenue in billions USD"), true)
                .property("net_income", PerplexityJsonSchema.numberSchema("Net income in billions USD"), true)
                .property("eps", PerplexityJsonSchema.numberSchema("Earnings per share"), true)
                .property("revenue_growth_yoy", PerplexityJsonSchema.numberSchema("Year-over-year revenue growth percentage"), false)
                .property("key_highlights", PerplexityJsonSchema.arraySchema(
                        PerplexityJsonSchema.stringSchema("A key highlight from the earnings report")
                ), false)
                .additionalProperties(false);

        // In the financial schema above, five properties are passed true and two false. The two
        // passed false are exactly the ones the parsing code below tests with has() before
        // reading. additionalProperties(false) is applied to the top-level object.
        System.out.println("=== JSON Schema Financial Analysis ===");
        System.out.println("Requesting structured financial data...\n");

        // Make the request with JSON schema
        PerplexityChatCompletionResponse response = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("You are a financial analyst. Extract key financial metrics and format them according to the provided schema.")
                .addUserMessage("Analyze Apple Inc's latest quarterly earnings report. Extract revenue, net income, EPS, and key highlights.")
                .jsonSchema(financialSchema)
                .maxTokens(1000)
                .temperature(0.2)
                .execute();

        // Parse and display the structured response
        String structuredData = response.assistantMessage();
        // The assistant text is printed unchanged before parsing, so the raw output is still
        // visible when parsing fails.
        System.out.println("=== STRUCTURED JSON RESPONSE ===");
        System.out.println(structuredData);

        // Parse the JSON and extract specific data
        try {
            // The JSONObject constructor throws if the text is not a single JSON object; control
            // then goes straight to the catch and none of the formatted lines are printed.
            JSONObject jsonData = new JSONObject(structuredData);
            System.out.println("\n=== FORMATTED RESULTS ===");
            // optString returns an empty string and optDouble returns NaN when a key is absent, so
            // a missing field prints, for example, "Revenue: $NaNB" instead of throwing.
            System.out.println("Company: " + jsonData.optString("company"));
            System.out.println("Quarter: " + jsonData.optString("quarter"));
            System.out.println("Revenue: $" + jsonData.optDouble("revenue") + "B");
            System.out.println("Net Income: $" + jsonData.optDouble("net_income") + "B");
            System.out.println("EPS: $" + jsonData.optDouble("eps"));

            // This field and key_highlights are read only when present, which avoids printing NaN
            // or failing on the array lookup.
            if (jsonData.has("revenue_growth_yoy")) {
                System.out.println("Revenue Growth YoY: " + jsonData.optDouble("revenue_growth_yoy") + "%");
            }

            if (jsonData.has("key_highlights")) {
                System.out.println("\nKey Highlights:");
                // getJSONArray throws if the key exists but is not an array, and getString throws
                // on an element that is not a string. Either lands in the catch after the earlier
                // lines have already been printed.
                JSONArray highlights = jsonData.getJSONArray("key_highlights");
                for (int i = 0; i < highlights.length(); i++) {
                    System.out.println("- " + highlights.getString(i));
                }
            }
        } catch (Exception e) {
            System.err.println("Error parsing JSON response: " + e.getMessage());
        }

        System.out.println("\n=== USAGE STATS ===");
        // This line is outside the try block, so the token count prints whether or not parsing
        // succeeded.
        System.out.println("Total tokens: " + response.getTotalTokens());

        // Example 2: Product comparison with arrays
        System.out.println("\n" + "=".repeat(50));
        System.out.println("=== PRODUCT COMPARISON EXAMPLE ===");

        // products is an array whose items are themselves object schemas, each requiring name and
        // price and closed with additionalProperties(false). The outer object requires both
        // products and recommendation.
        PerplexityJsonSchema comparisonSchema = PerplexityJsonSchema.objectSchema()
                .property("products", PerplexityJsonSchema.arraySchema(
                        PerplexityJsonSchema.objectSchema()
                                .property("name", PerplexityJsonSchema.stringSchema("Product name"), true)
                                .property("price", PerplexityJsonSchema.numberSchema("Price in USD"), true)
                                .property("rating", PerplexityJsonSchema.numberSchema("Rating out of 5"), false)
                                .property("pros", PerplexityJsonSchema.arraySchema(
                                        PerplexityJsonSchema.stringSchema("A positive aspect")
                                ), false)
                                .property("cons", PerplexityJsonSchema.arraySchema(
                                        PerplexityJsonSchema.stringSchema("A negative aspect")
                                ), false)
                                .additionalProperties(false)
                ), true)
                .property("recommendation", PerplexityJsonSchema.stringSchema("Which product is recommended and why"), true)
                .additionalProperties(false);

        PerplexityChatCompletionResponse comparisonResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("You are a tech product reviewer. Compare products and provide structured analysis.")
                .addUserMessage("Compare the top 3 wireless earbuds under $200. Include prices, ratings, pros, cons, and your recommendation.")
                .jsonSchema(comparisonSchema)
                .maxTokens(1500)
                .temperature(0.3)
                .execute();

        System.out.println("=== PRODUCT COMPARISON JSON ===");
        // This answer is printed as returned and is not parsed, so its structure is never checked
        // in this method.
        System.out.println(comparisonResponse.assistantMessage());
    }
}
