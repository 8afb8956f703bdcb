/*
 * Checks the JSON body that PerplexityChatCompletionRequest.Builder produces for structured output
 * and search options, without sending anything. Each test adds settings to the shared builder
 * field. body() then builds the request and parses getBody() into a JSONObject, and assertJson or
 * assertEquals compares one part of it with the expected JSON. Refused settings are checked with
 * assertThrows, and one test also confirms that refused schemas leave no response_format behind.
 */
package de.bradatec.perplexity4j.chat.completion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bradatec.api.base.ApiClientSettings;
import de.bradatec.perplexity4j.PerplexityClient;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Builds chat completion requests and reads the JSON body that they would send.
 */
class ChatCompletionRequestBodyTest {

    /**
     * Under JUnit's default per-method lifecycle each test starts from a new builder holding the
     * SONAR model and one user message. The tests only build requests and read their bodies; none
     * executes one, so the base URL is not contacted here.
     */
    private final PerplexityChatCompletionRequest.Builder builder =
            new PerplexityClient(ApiClientSettings.builder().build(), "http://127.0.0.1:9").chat().completion()
                    .model(PerplexityModel.SONAR)
                    .addUserMessage("Tell me about Berlin.");

    /**
     * Builds anew on each call, so the result reflects every setting made on the builder up to
     * that point.
     */
    private JSONObject body() {
        return new JSONObject(builder.build().getBody());
    }

    /**
     * JSONObject.similar compares by content, so key order does not matter, but arrays such as
     * required are compared in order. The failure message is only built when the check fails.
     */
    private static void assertJson(String expected, Object actual) {
        assertTrue(new JSONObject(expected).similar(actual), () -> "expected " + expected + " but was " + actual);
    }

    @Test
    void jsonSchemaGivesTheResponseFormatWithRequiredAndAdditionalProperties() {
        // Only properties added with true land in required, in the order they were added, so
        // population is left out. Its null description also gives no description key.
        builder.jsonSchema(PerplexityJsonSchema.objectSchema()
                .property("name", PerplexityJsonSchema.stringSchema("City name"), true)
                .property("population", PerplexityJsonSchema.integerSchema(null), false)
                .property("districts", PerplexityJsonSchema.arraySchema(PerplexityJsonSchema.objectSchema()
                        .property("area", PerplexityJsonSchema.numberSchema("Area in km2"), true)
                        .additionalProperties(false)), true)
                .property("size", PerplexityJsonSchema.enumSchema("Size class", new String[]{"SMALL", "LARGE"}), true)
                .additionalProperties(false));

        assertJson("""
                {"type": "json_schema", "json_schema": {"schema": {
                  "type": "object",
                  "properties": {
                    "name": {"type": "string", "description": "City name"},
                    "population": {"type": "integer"},
                    "districts": {"type": "array", "items": {
                      "type": "object",
                      "properties": {"area": {"type": "number", "description": "Area in km2"}},
                      "required": ["area"],
                      "additionalProperties": false}},
                    "size": {"type": "string", "description": "Size class", "enum": ["SMALL", "LARGE"]}},
                  "required": ["name", "districts", "size"],
                  "additionalProperties": false}}}""", body().getJSONObject("response_format"));
    }

    @Test
    void objectSchemaWithoutPropertiesIsRefusedWhenSet() {
        // An object schema with no properties is refused at the jsonSchema call, both at the top
        // level and when nested under a property. The nested error names that property.
        assertThrows(IllegalArgumentException.class, () -> builder.jsonSchema(PerplexityJsonSchema.objectSchema()));
        IllegalArgumentException nested = assertThrows(IllegalArgumentException.class,
                () -> builder.jsonSchema(PerplexityJsonSchema.objectSchema()
                        .property("address", PerplexityJsonSchema.objectSchema(), true)));

        assertTrue(nested.getMessage().contains("address"), nested.getMessage());
        // Neither refused call set anything, so the body has no response_format.
        assertFalse(body().has("response_format"));
    }

    @Test
    void regexFormatGivesTheRegexResponseFormat() {
        builder.regexFormat("\\d{4}-\\d{2}-\\d{2}");
        // Each backslash is doubled once for the Java literal and once for the JSON text, so after
        // parsing the expected regex reads \d{4}-\d{2}-\d{2}, the same as the one set.
        assertJson("{\"type\": \"regex\", \"regex\": {\"regex\": \"\\\\d{4}-\\\\d{2}-\\\\d{2}\"}}",
                body().getJSONObject("response_format"));

        // A second call replaces the first format, and a PerplexityRegexFormat gives the same JSON
        // as its bare pattern.
        builder.regexFormat(new PerplexityRegexFormat("[a-z]+"));
        assertJson("{\"type\": \"regex\", \"regex\": {\"regex\": \"[a-z]+\"}}", body().getJSONObject("response_format"));

        assertThrows(IllegalArgumentException.class, () -> builder.regexFormat("  "));
    }

    @Test
    void searchControlsAreSentUnderSnakeCaseKeysWithApiValues() {
        // The dates go in as yyyy-MM-dd, dd.MM.yyyy and MM/dd/yyyy and all come out as MM/dd/yyyy.
        // For example, 15.04.2024 becomes 04/15/2024.
        JSONObject body = new JSONObject(builder
                .academicSearch()
                .reasoningEffort(ReasoningEffort.HIGH)
                .searchAfterDate("2024-03-15")
                .searchBeforeDate("15.04.2024")
                .lastUpdatedAfter("03/01/2024")
                .lastUpdatedBefore("2024-05-01")
                .webSearchOptions(options -> options
                        .mediumContext()
                        .userLocation(location -> location.city("Berlin").country("DE").coordinates(52.52, 13.405)))
                .build().getBody());

        // Enum settings are sent as lower-case API values: academicSearch gives academic and HIGH
        // gives high.
        assertEquals("academic", body.getString("search_mode"));
        assertEquals("high", body.getString("reasoning_effort"));
        assertEquals("03/15/2024", body.getString("search_after_date_filter"));
        assertEquals("04/15/2024", body.getString("search_before_date_filter"));
        assertEquals("03/01/2024", body.getString("last_updated_after_filter"));
        assertEquals("05/01/2024", body.getString("last_updated_before_filter"));
        // coordinates(52.52, 13.405) is split into latitude and longitude, and mediumContext sets
        // search_context_size to medium.
        assertJson("""
                {"search_context_size": "medium",
                 "user_location": {"city": "Berlin", "country": "DE", "latitude": 52.52, "longitude": 13.405}}""",
                body.getJSONObject("web_search_options"));

        // Month 13 and day 45 form no date, so the value is refused.
        assertThrows(IllegalArgumentException.class, () -> builder.searchAfterDate("2024/13/45"));
    }
}
