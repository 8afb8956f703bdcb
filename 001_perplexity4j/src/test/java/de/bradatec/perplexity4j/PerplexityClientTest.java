/*
 * Tests PerplexityClient from end to end. A PerplexityStandInServer shared by the whole class
 * answers the success, truncation, reasoning, 401 and 404 cases. A JDK HttpServer, created per
 * test, replies with a scripted sequence of statuses to check the retry and no-retry paths. Each
 * test builds a client from ApiClientSettings, chains settings on a request builder, and calls
 * execute or executeWithExponentialBackoff. The hits counter counts requests to the scripted
 * server, so the number of tries can be asserted.
 */
package de.bradatec.perplexity4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import de.bradatec.api.base.ApiClientSettings;
import de.bradatec.api.base.ApiStatusException;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionRequest;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;
import de.bradatec.perplexity4j.chat.completion.SearchResult;
import de.bradatec.perplexity4j.stubs.PerplexityStandInServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sends chat completions through PerplexityClient to the stand-in, and to a scripted server for
 * the statuses that the stand-in does not give.
 */
class PerplexityClientTest {

    private static PerplexityStandInServer standIn;
    /**
     * An instance field, and JUnit creates a new test instance per method by default, so the count
     * starts at zero in each test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Stays null in tests that never call scriptedServer, which is why stopScriptedServer checks
     * it.
     */
    private HttpServer scripted;

    @BeforeAll
    static void startStandIn() throws IOException {
        standIn = PerplexityStandInServer.start(0);
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    static PerplexityClient client(String key, String baseUrl) {
        // A null key builds settings without a key, and ApiClient then sends no Authorization
        // header.
        return new PerplexityClient(ApiClientSettings.builder().setBearerAuthenticationKey(key).build(), baseUrl);
    }

    private static PerplexityChatCompletionRequest.Builder question(String baseUrl) {
        // A baseline request; tests override the model or maxTokens on the returned builder before
        // executing.
        return client("test-key", baseUrl).chat().completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("What is the capital of France?");
    }

    @Test
    void chatCompletionRoundTripSendsTheSettingsAndReadsTheAnswerBack() {
        PerplexityChatCompletionResponse response = client("test-key", standIn.getBaseUrl()).chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Be brief.")
                .addUserMessage("What is the capital of France?")
                .searchDomainFilter(List.of("wikipedia.org", "-reddit.com", "britannica.com"))
                .searchAfterDate("2024-01-01")
                .searchBeforeDate("03/01/2024")
                .webSearchOptions(options -> options.highContext())
                .returnRelatedQuestions(true)
                .maxTokens(1000)
                .execute();

        // Expects the answer to echo the user question and to count the one system message before
        // it.
        assertTrue(response.assistantMessage().contains("\"What is the capital of France?\", asked after 1 earlier message"));
        assertEquals("stop", response.finishReason());
        assertEquals("sonar-pro", response.getModel());
        List<SearchResult> results = response.getSearchResults();
        // Expects only the two filter domains without a leading "-", in filter order.
        assertEquals(List.of("wikipedia.org", "britannica.com"), results.stream().map(SearchResult::getDomain).toList());
        // The two date filters use different formats, and the test expects both bounds to hold
        // inclusively, reading the second filter as month first.
        for (SearchResult result : results) {
            assertFalse(result.getParsedDate().isBefore(LocalDate.of(2024, 1, 1)));
            assertFalse(result.getParsedDate().isAfter(LocalDate.of(2024, 3, 1)));
        }
        // Citations must equal the search result URLs in the same order.
        assertEquals(results.stream().map(SearchResult::url).toList(), response.getCitations());
        assertFalse(response.assistantMessageWithoutCitations().contains("[1]"));
        assertEquals("high", response.getSearchContextSize());
        assertEquals(2, response.getRelatedQuestions().size());
        // Expects 8 prompt tokens for this conversation, and a total that is exactly prompt plus
        // completion tokens.
        assertEquals(8, response.getPromptTokens());
        assertEquals(response.getPromptTokens() + response.getCompletionTokens(), response.getTotalTokens());
    }

    @Test
    void maxTokensCutsTheAnswerAndReportsLength() {
        // A cap of 3 tokens must give a truncated answer with exactly 3 completion tokens.
        PerplexityChatCompletionResponse response = question(standIn.getBaseUrl()).maxTokens(3).execute();

        assertTrue(response.wasTruncated());
        assertEquals(3, response.getCompletionTokens());
    }

    @Test
    void reasoningAnswerSplitsIntoReasoningAndFinalAnswer() {
        PerplexityChatCompletionResponse response = question(standIn.getBaseUrl())
                .model(PerplexityModel.SONAR_REASONING)
                .execute();

        assertTrue(response.isReasoningResponse());
        String reasoning = response.extractReasoningContent();
        String answer = response.extractStructuredContent();
        assertTrue(reasoning.contains("What is the capital of France?"));
        // Checking "think>" covers both the opening and the closing tag.
        assertFalse(reasoning.contains("think>"));
        assertFalse(answer.contains("think>"));
        assertTrue(answer.contains("[1]"));
        assertTrue(response.getReasoningTokens() > 0);
    }

    @Test
    void requestWithoutKeyThrowsAuthorizationException() {
        PerplexityChatCompletionRequest.Builder request = client(null, standIn.getBaseUrl()).chat().completion()
                .model(PerplexityModel.SONAR)
                .addUserMessage("Hello?");

        HTTP_401_AuthorizationException e = assertThrows(HTTP_401_AuthorizationException.class, request::execute);
        // The message is the registered prefix, a space, and the JSON body, so after the colon and
        // space it starts with "{".
        assertTrue(e.getMessage().startsWith("Authentication failed (HTTP 401): {"), e.getMessage());
    }

    @Test
    void unregisteredStatusThrowsApiStatusExceptionWithStatusAndBody() {
        // Relies on 404 not being registered, so ApiClient throws ApiStatusException carrying the
        // raw status and body.
        ApiStatusException e = assertThrows(ApiStatusException.class,
                () -> client("test-key", standIn.getBaseUrl()).async().chat().completion().get("no-such-job").execute());

        assertEquals(404, e.getStatusCode());
        assertTrue(e.getResponseBody().contains("No async chat completion with this id"));
    }

    @Test
    void backoffRetriesServerUnavailableUntilTheAnswerComes() throws IOException {
        // The 503 is registered for retry, so the client sleeps the initial 1000 ms and tries
        // again; the 200 then succeeds after two hits. This test therefore takes about a second.
        PerplexityChatCompletionResponse response = question(scriptedServer(503, 200)).executeWithExponentialBackoff();

        assertEquals("scripted answer", response.assistantMessage());
        assertEquals(2, hits.get());
    }

    @Test
    void backoffThrowsRejectedRequestAfterOneTry() throws IOException {
        String url = scriptedServer(400, 200);

        HTTP_400_RequestRejectedException e = assertThrows(HTTP_400_RequestRejectedException.class,
                () -> question(url).executeWithExponentialBackoff());

        // The 400 is registered without retry, so it is thrown on the first hit; the message is
        // the prefix, a space, and the scripted error body.
        assertEquals("Invalid format (HTTP 400): {\"error\":\"status 400\"}", e.getMessage());
        assertEquals(1, hits.get());
    }

    @Test
    void executeDoesNotRetry() throws IOException {
        String url = scriptedServer(503, 200);

        // execute allows only one attempt, so even the retryable 503 is thrown at once.
        assertThrows(HTTP_503_ServerUnavailableException.class, () -> question(url).execute());
        assertEquals(1, hits.get());
    }

    @AfterEach
    void stopScriptedServer() {
        if (scripted != null) {
            scripted.stop(0);
        }
    }

    /**
     * Starts a server that answers the given statuses in turn, the last one from then on, and
     * counts its requests in {@link #hits}.
     *
     * @return the server's base URL
     */
    private String scriptedServer(int... statuses) throws IOException {
        scripted = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        scripted.createContext("/", exchange -> {
            // Math.min clamps the index to the last status: with (503, 200), hit 0 gets 503, and
            // hit 1 and every later hit get 200.
            int status = statuses[Math.min(hits.getAndIncrement(), statuses.length - 1)];
            // The 200 body holds just enough for assistantMessage; other statuses get
            // {"error":"status N"}, which the 400 test matches exactly.
            byte[] body = (status == 200
                    ? "{\"choices\":[{\"finish_reason\":\"stop\",\"message\":{\"content\":\"scripted answer\"}}]}"
                    : "{\"error\":\"status " + status + "\"}").getBytes(StandardCharsets.UTF_8);
            // Passing the body length sets a fixed Content-Length before the body is written.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        scripted.start();
        // Port 0 let the system pick a free port, so the actual port is read back; the URL has no
        // trailing "/", as setBaseUrl expects.
        return "http://127.0.0.1:" + scripted.getAddress().getPort();
    }
}
