/*
 * Stand-in for the Perplexity API server: computes chat completions from the request that came in,
 * so that the library, its tests and its examples can run on a machine that does not reach the API.
 */
package de.bradatec.perplexity4j.stubs;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.github.curiousoddman.rgxgen.RgxGen;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks chat completion requests and computes their answers.
 */
final class ChatCompletions {

    static final Set<String> MODELS =
            Set.of("sonar", "sonar-pro", "sonar-deep-research", "sonar-reasoning", "sonar-reasoning-pro");
    private static final Set<String> THINKING_MODELS =
            Set.of("sonar-deep-research", "sonar-reasoning", "sonar-reasoning-pro");
    private static final Map<String, String> MODE_SOURCES =
            Map.of("web", "en.wikipedia.org", "academic", "arxiv.org", "sec", "www.sec.gov");
    private static final DateTimeFormatter FILTER_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private ChatCompletions() {
    }

    /**
     * Returns why the request gets a 400, or null when it is accepted.
     */
    static String rejection(JSONObject request) {
        String model = request.optString("model", "");
        if (!MODELS.contains(model)) {
            return "Invalid model '" + model + "'. Permitted models: " + String.join(", ", MODELS.stream().sorted().toList());
        }
        if (lastUserMessage(request.optJSONArray("messages")) < 0) {
            return "The messages must hold at least one message with the role 'user'";
        }
        return null;
    }

    /**
     * Computes the chat completion for an accepted request.
     */
    static JSONObject complete(JSONObject request) {
        JSONArray messages = request.getJSONArray("messages");
        int lastUser = lastUserMessage(messages);
        String question = messages.getJSONObject(lastUser).optString("content", "");
        String topic = topic(question);
        JSONArray results = searchResults(request, topic);

        JSONObject format = request.optJSONObject("response_format");
        JSONObject schema = format != null && "json_schema".equals(format.optString("type"))
                ? format.getJSONObject("json_schema").getJSONObject("schema") : null;
        JSONObject regex = format != null && "regex".equals(format.optString("type"))
                ? format.getJSONObject("regex") : null;
        // Unlike the Perplexity API, where a model writes the content, the answer here is computed
        // from the request alone. It is a fixed sample for a JSON schema, a random match for a
        // regex, or otherwise a sentence that quotes the question and names the sources.
        String answer;
        boolean cut = false;
        if (schema != null) {
            answer = sample(schema, "value").toString();
        } else if (regex != null) {
            answer = RgxGen.parse(regex.getString("regex")).generate();
        } else {
            StringBuilder text = new StringBuilder("Stand-in answer to \"").append(question).append("\", asked after ")
                    .append(lastUser).append(lastUser == 1 ? " earlier message." : " earlier messages.");
            List<String> sources = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                sources.add(URI.create(results.getJSONObject(i).getString("url")).getHost() + " [" + (i + 1) + "]");
            }
            text.append(sources.isEmpty() ? " No web search was made." : " It draws on " + String.join(", ", sources) + ".");
            answer = text.toString();
            List<String> words = words(answer);
            int maxTokens = request.optInt("max_tokens", Integer.MAX_VALUE);
            if (words.size() > maxTokens) {
                answer = String.join(" ", words.subList(0, maxTokens));
                cut = true;
            }
        }
        String thinking = THINKING_MODELS.contains(request.getString("model"))
                ? thinking(question, request.optString("reasoning_effort", "medium"), results.length()) : null;
        String content = thinking == null ? answer : "<think>\n" + thinking + "\n</think>\n\n" + answer;

        // Token counts here are numbers of whitespace-separated words, not the tokenizer counts
        // that the Perplexity API reports, so the max_tokens cut above also works by words.
        int promptTokens = 0;
        for (int i = 0; i < messages.length(); i++) {
            promptTokens += words(messages.getJSONObject(i).optString("content", "")).size();
        }
        int completionTokens = words(content).size();
        int citationTokens = 0;
        JSONArray citations = new JSONArray();
        for (int i = 0; i < results.length(); i++) {
            citations.put(results.getJSONObject(i).getString("url"));
            citationTokens += words(results.getJSONObject(i).getString("title")).size();
        }
        JSONObject options = request.optJSONObject("web_search_options");
        JSONObject usage = new JSONObject()
                .put("prompt_tokens", promptTokens)
                .put("completion_tokens", completionTokens)
                .put("total_tokens", promptTokens + completionTokens)
                .put("reasoning_tokens", thinking == null ? 0 : words(thinking).size())
                .put("citation_tokens", citationTokens)
                .put("num_search_queries", results.isEmpty() ? 0 : 1)
                .put("search_context_size", options == null ? "low" : options.optString("search_context_size", "low"));

        JSONObject completion = new JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("model", request.getString("model"))
                .put("created", Instant.now().getEpochSecond())
                .put("object", "chat.completion")
                .put("choices", new JSONArray().put(new JSONObject()
                        .put("index", 0)
                        .put("finish_reason", cut ? "length" : "stop")
                        .put("message", new JSONObject().put("role", "assistant").put("content", content))))
                .put("usage", usage)
                .put("citations", citations)
                .put("search_results", results);
        if (request.optBoolean("return_related_questions")) {
            completion.put("related_questions", new JSONArray()
                    .put("What is the background to \"" + topic + "\"?")
                    .put("Which sources disagree on \"" + topic + "\"?"));
        }
        return completion;
    }

    private static int lastUserMessage(JSONArray messages) {
        for (int i = messages == null ? -1 : messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null && "user".equals(message.optString("role"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The question without its closing punctuation, cut to eight words.
     */
    private static String topic(String question) {
        List<String> words = words(question.replaceAll("[?.!]+\\s*$", ""));
        return String.join(" ", words.subList(0, Math.min(8, words.size())));
    }

    private static List<String> words(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? List.of() : Arrays.asList(trimmed.split("\\s+"));
    }

    /**
     * One result for each allowed entry of the domain filter, or else one from the source of the
     * search mode; none when search is disabled.
     */
    private static JSONArray searchResults(JSONObject request, String topic) {
        JSONArray results = new JSONArray();
        if (request.optBoolean("disable_search")) {
            return results;
        }
        List<String> sources = new ArrayList<>();
        JSONArray filter = request.optJSONArray("search_domain_filter");
        for (int i = 0; filter != null && i < filter.length(); i++) {
            if (!filter.getString(i).startsWith("-")) {
                sources.add(filter.getString(i));
            }
        }
        if (sources.isEmpty()) {
            sources.add(MODE_SOURCES.getOrDefault(request.optString("search_mode", "web"), MODE_SOURCES.get("web")));
        }
        String date = resultDate(request).toString();
        for (String source : sources) {
            String url = source.startsWith("http")
                    ? source : "https://" + source + "/search?q=" + URLEncoder.encode(topic, StandardCharsets.UTF_8);
            results.put(new JSONObject()
                    .put("title", URI.create(url).getHost() + ": " + topic)
                    .put("url", url)
                    .put("date", date));
        }
        return results;
    }

    /**
     * A date inside the date and recency filters: the middle of the window, or its end (at most
     * today) when there is no lower bound.
     */
    private static LocalDate resultDate(JSONObject request) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate after = switch (request.optString("search_recency_filter", "")) {
            case "hour", "day" -> today.minusDays(1);
            case "week" -> today.minusWeeks(1);
            case "month" -> today.minusMonths(1);
            case "year" -> today.minusYears(1);
            default -> null;
        };
        LocalDate before = today;
        for (String key : List.of("search_after_date_filter", "last_updated_after_filter")) {
            LocalDate date = filterDate(request, key);
            if (date != null && (after == null || date.isAfter(after))) {
                after = date;
            }
        }
        for (String key : List.of("search_before_date_filter", "last_updated_before_filter")) {
            LocalDate date = filterDate(request, key);
            if (date != null && date.isBefore(before)) {
                before = date;
            }
        }
        if (after == null) {
            return before;
        }
        return after.isAfter(before) ? after : after.plusDays(ChronoUnit.DAYS.between(after, before) / 2);
    }

    private static LocalDate filterDate(JSONObject request, String key) {
        return request.has(key) ? LocalDate.parse(request.getString(key), FILTER_DATE) : null;
    }

    /**
     * The reasoning part of a thinking model; more effort takes more steps.
     */
    private static String thinking(String question, String effort, int sourceCount) {
        String[] steps = {
            " First I make out what the question asks for.",
            " Then I weigh the " + sourceCount + " source(s) that the search found.",
            " Last I check that the answer really addresses the question."
        };
        int count = switch (effort) {
            case "low" -> 1;
            case "high" -> 3;
            default -> 2;
        };
        StringBuilder text = new StringBuilder("The question is \"").append(question).append("\".");
        for (int i = 0; i < count; i++) {
            text.append(steps[i]);
        }
        return text.toString();
    }

    /**
     * A value that fits the schema: every property, the first enum value, one item for an array.
     */
    private static Object sample(JSONObject schema, String name) {
        JSONArray enumValues = schema.optJSONArray("enum");
        if (enumValues != null && !enumValues.isEmpty()) {
            return enumValues.get(0);
        }
        switch (schema.optString("type", "string")) {
            case "object":
                JSONObject object = new JSONObject();
                JSONObject properties = schema.optJSONObject("properties", new JSONObject());
                for (String property : properties.keySet()) {
                    object.put(property, sample(properties.getJSONObject(property), property));
                }
                return object;
            case "array":
                return new JSONArray().put(sample(schema.optJSONObject("items", new JSONObject()), name));
            case "number":
                return 1.5;
            case "integer":
                return 1;
            case "boolean":
                return true;
            default:
                return schema.optString("description", name);
        }
    }
}
