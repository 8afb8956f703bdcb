/*
 * Runs the async chat completion calls of PerplexityClient against a PerplexityStandInServer that
 * is started on a free local port before each test and stopped after it, so no job carries over
 * between tests. The create helper submits a deep-research job, fetchUntilFinished polls it with
 * get, and the list test pages through jobs with limit and nextPage. On that server each get of a
 * job moves it one step, from CREATED to IN_PROGRESS to COMPLETED or FAILED, and the status
 * assertions rely on that.
 */
package de.bradatec.perplexity4j.chat.completion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bradatec.api.base.ApiClientSettings;
import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.stubs.PerplexityStandInServer;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Creates, fetches and lists async jobs through PerplexityClient on a fresh stand-in per test.
 */
class PerplexityAsyncTest {

    private PerplexityStandInServer standIn;
    private PerplexityClient.PerplexityAsyncChatCompletion jobs;

    @BeforeEach
    void startStandIn() throws IOException {
        // Port 0 lets the system pick a free port; getBaseUrl reports the port that was bound.
        standIn = PerplexityStandInServer.start(0);
        // The server answers 401 to any request that lacks a non-blank bearer key, so a key is
        // set.
        jobs = new PerplexityClient(ApiClientSettings.builder().setBearerAuthenticationKey("test-key").build(),
                standIn.getBaseUrl()).async().chat().completion();
    }

    @AfterEach
    void stopStandIn() {
        standIn.stop();
    }

    /**
     * A null message is left out, which lets a test submit a job with no user message.
     */
    private PerplexityAsyncChatCompletionResponse create(String systemMessage, String userMessage) {
        PerplexityAsyncChatCompletionRequest.Builder builder = jobs.create().model(PerplexityModel.SONAR_DEEP_RESEARCH);
        if (systemMessage != null) {
            builder.addSystemMessage(systemMessage);
        }
        if (userMessage != null) {
            builder.addUserMessage(userMessage);
        }
        return builder.execute();
    }

    /**
     * On this server the first get moves a new job to IN_PROGRESS and the second finishes it. The
     * cap of five fetches bounds the loop if a job never reports finished.
     */
    private PerplexityGetAsyncChatCompletionResponse fetchUntilFinished(String id) {
        PerplexityGetAsyncChatCompletionResponse job = jobs.get(id).execute();
        for (int fetches = 1; !job.isFinished() && fetches < 5; fetches++) {
            job = jobs.get(id).execute();
        }
        return job;
    }

    @Test
    void jobGoesFromCreatedToCompletedWithTheAnswer() {
        PerplexityAsyncChatCompletionResponse created = create(null, "How do tides work?");

        assertEquals(PerplexityAsyncStatus.CREATED, created.getStatus());
        assertEquals("sonar-deep-research", created.getModel());
        PerplexityGetAsyncChatCompletionResponse job = fetchUntilFinished(created.getId());
        assertEquals(PerplexityAsyncStatus.COMPLETED, job.getStatus());
        assertTrue(job.getStartedAt() != null && job.getCompletedAt() != null);
        assertTrue(job.getAssistantMessage().contains("How do tides work?"));
        // Total tokens are the sum of prompt and completion tokens. Completion also counts the
        // thinking text, because this model thinks.
        assertEquals(job.getUsageInfo().getInt("prompt_tokens") + job.getUsageInfo().getInt("completion_tokens"),
                job.getUsageInfo().getInt("total_tokens"));
        // The server counts whitespace-separated words over all messages, and "How do tides work?"
        // is four words.
        assertEquals(4, job.getUsageInfo().getInt("prompt_tokens"));
    }

    @Test
    void jobWithoutUserMessageFailsWithItsErrorMessage() {
        // A job with only a system message is accepted. The server's check for a user message then
        // fails it on the second fetch, with an error naming the role user.
        PerplexityAsyncChatCompletionResponse created = create("Only instructions here.", null);

        PerplexityGetAsyncChatCompletionResponse job = fetchUntilFinished(created.getId());

        assertEquals(PerplexityAsyncStatus.FAILED, job.getStatus());
        assertTrue(job.getErrorMessage().contains("user"), job.getErrorMessage());
        assertTrue(job.getStatusSummary().endsWith(" - " + job.getErrorMessage()));
        assertEquals(null, job.getCompletedResponse());
    }

    @Test
    void asyncBuilderRefusesModelsOtherThanDeepResearch() {
        // Only deep research may run as an async job, and the model call itself refuses any other
        // model.
        assertThrows(IllegalArgumentException.class, () -> jobs.create().model(PerplexityModel.SONAR_PRO));
    }

    @Test
    void listWalksAllJobsNewestFirstPageByPage() {
        String first = create(null, "First?").getId();
        String second = create(null, "Second?").getId();
        String third = create(null, "Third?").getId();
        // One fetch moves the first job to IN_PROGRESS while the other two stay CREATED, which the
        // page summaries below count.
        jobs.get(first).execute();

        // With limit 2 the two newest jobs, third and then second, fill page one, and its next
        // token names first. nextPage(page1) keeps the limit and fetches the remaining job.
        PerplexityListAsyncChatCompletionsRequest.Builder list = jobs.list().limit(2);
        PerplexityAsyncChatCompletionsListResponse page1 = list.execute();
        PerplexityAsyncChatCompletionsListResponse page2 = list.nextPage(page1).execute();

        assertEquals(List.of(third, second), page1.getRequests().stream().map(PerplexityAsyncChatCompletionSummary::getId).toList());
        // The counts cover only the jobs on this page, and the suffix appears because the page
        // carries a next token.
        assertEquals("Total: 2 (Created: 2, In Progress: 0, Completed: 0, Failed: 0) - More pages available",
                page1.getStatusSummary());
        assertEquals(List.of(first), page2.getRequests().stream().map(PerplexityAsyncChatCompletionSummary::getId).toList());
        assertEquals("Total: 1 (Created: 0, In Progress: 1, Completed: 0, Failed: 0)", page2.getStatusSummary());
        // The last page carries no next token.
        assertFalse(page2.hasNextPage());
    }

    @Test
    void statusSummaryCountsAnEntryWithoutStatusInTheTotalOnly() {
        // Built straight from JSON with no request. Entry a has no status, so it adds to the total
        // but to no status count.
        PerplexityAsyncChatCompletionsListResponse page = new PerplexityAsyncChatCompletionsListResponse(
                new JSONObject("{\"requests\":[{\"id\":\"a\"},{\"id\":\"b\",\"status\":\"FAILED\"}]}"), null);

        assertEquals("Total: 2 (Created: 0, In Progress: 0, Completed: 0, Failed: 1)", page.getStatusSummary());
    }
}
