/*
 * Submits one deep-research request as an asynchronous job, then fetches its status repeatedly
 * until it finishes, a time limit passes, the thread is interrupted or a fetch throws. main
 * creates the job, passes its id to pollForCompletion, and sends the last fetched status to one of
 * two printers or to a timeout message. pollForCompletion shares no state with the printers; its
 * only output is the returned status object, which may be null. handleCompletedJob prints the
 * answer, up to five sources and the usage summary, while handleFailedJob prints the error text
 * and how long the job ran before failing.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityAsyncChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityAsyncStatusResponseMethods;
import de.bradatec.perplexity4j.chat.completion.PerplexityGetAsyncChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;
import de.bradatec.perplexity4j.chat.completion.SearchContextSize;
import de.bradatec.perplexity4j.chat.completion.SearchResult;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Advanced example demonstrating asynchronous chat completion with the Perplexity API.
 * This example shows how to create a job, poll its status, and handle timeouts.
 */
public class PerplexityAsyncChatCompletionAdvancedExample {
    
    /**
     * Together with TIMEOUT_MS this bounds polling to about 300000 / 3000 = 100 status fetches,
     * and fewer when each fetch itself takes noticeable time.
     */
    private static final long POLL_INTERVAL_MS = 3000; // Poll every 3 seconds
    private static final long TIMEOUT_MS = 300000; // 5 minute timeout
    
    public static void main(String[] args) {
        PerplexityClient client = new PerplexityClient();
        
        try {
            // 1. Create an async job
            System.out.println("Creating async research request...");
            
            // The create() chain configures and submits the job. The returned object describes the
            // new job, not its answer, which only becomes available through later get(jobId)
            // calls.
            PerplexityAsyncChatCompletionResponse asyncResponse = client.async().chat().completion()
                    .create()
                    .model(PerplexityModel.SONAR_DEEP_RESEARCH)
                    .addSystemMessage("You are a research assistant. Provide comprehensive, well-sourced answers.")
                    .addUserMessage("Analyze the current state of renewable energy adoption globally, " +
                                   "including recent policy changes and technological breakthroughs.")
                    .temperature(0.1)
                    .maxTokens(1000)
                    .returnImages(false)
                    .returnRelatedQuestions(true)
                    .searchAfterDate("01/01/2024")
                    .webSearchOptions(options -> options
                            .searchContextSize(SearchContextSize.HIGH)
                            )
                    .execute();
            
            // The job id is the only link between job creation and the status fetches in
            // pollForCompletion.
            String jobId = asyncResponse.getId();
            System.out.println("Async job created:");
            System.out.println("- Job ID: " + jobId);
            System.out.println("- Model: " + asyncResponse.getModel());
            System.out.println("- Created at: " + asyncResponse.getCreatedAt());
            System.out.println("- Initial status: " + asyncResponse.getStatus());
            
            // 2. Poll for completion
            final PerplexityGetAsyncChatCompletionResponse finalResponse = pollForCompletion(client, jobId, TIMEOUT_MS);
            
            // 3. Process the result
            if (finalResponse == null) {
                // The result is null when no fetch succeeded, that is, when the first get call
                // threw or the deadline had already passed before the loop began.
                System.out.println("No status was fetched for job " + jobId);
            } else if (finalResponse.isCompleted()) {
                handleCompletedJob(finalResponse);
            } else if (finalResponse.isFailed()) {
                handleFailedJob(finalResponse);
            } else {
                // Runs whenever the last status is neither completed nor failed, which also covers
                // polling that stopped on an interrupt or a fetch error; toMinutes(300000) prints
                // 5.
                System.out.println("Job timed out after " + TimeUnit.MILLISECONDS.toMinutes(TIMEOUT_MS) + " minutes");
            }
            
        } catch (Exception e) {
            // Catches failures from job creation and from the two handlers; errors during polling
            // are caught inside pollForCompletion instead.
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    private static PerplexityGetAsyncChatCompletionResponse pollForCompletion(
            PerplexityClient client, String jobId, long timeoutMs) {
        
        // The start time also feeds the elapsed-seconds progress line inside the loop.
        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeoutMs;
        PerplexityGetAsyncChatCompletionResponse response = null;
        
        System.out.println("\nPolling for completion (timeout: " + 
                TimeUnit.MILLISECONDS.toMinutes(timeoutMs) + " minutes)...");
        
        // The deadline is checked only before each fetch, so the last fetch and sleep can run past
        // endTime by one fetch plus up to 3 seconds.
        while (System.currentTimeMillis() < endTime) {
            try {
                // Get current status
                response = client.async().chat().completion()
                        .get(jobId)
                        .execute();
                
                // Show progress
                System.out.print(".");
                
                // Log additional info if we have it
                if (response.getStartedAt() != null && response.getCompletedAt() == null) {
                    // Integer division drops the remainder, so 14999 ms counts as 14 s.
                    long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
                    // The status line prints only when elapsed seconds is an exact multiple of 15,
                    // for example at 15 or 30 but not at 16, so whether it appears depends on
                    // where each poll lands in time.
                    if (elapsedSeconds % 15 == 0) { // Every 15 seconds
                        System.out.println();
                        System.out.println("Status: " + response.getStatus() + 
                                " (elapsed: " + elapsedSeconds + "s)");
                    }
                }
                
                // Check if job is finished
                if (response.isFinished()) {
                    // Ends the line of progress dots before the finished status is handed back to
                    // main.
                    System.out.println(); // New line after dots
                    // isFinished() alone decides when to exit; main then separates completed jobs
                    // from failed ones.
                    return response;
                }
                
                // Wait before next poll
                Thread.sleep(POLL_INTERVAL_MS);
                
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here to keep the interrupt visible to callers.
                Thread.currentThread().interrupt();
                System.out.println("\nPolling interrupted");
                break;
            } catch (Exception e) {
                // Any other exception stops polling after a single failed attempt, and response
                // keeps the last status that was fetched successfully.
                System.out.println("\nError during polling: " + e.getMessage());
                break;
            }
        }
        
        // Returns the last fetched status, which after a timeout, interrupt or error may still be
        // unfinished, or null if no fetch ever succeeded.
        return response;
    }
    
    private static void handleCompletedJob(PerplexityGetAsyncChatCompletionResponse asyncResponse) {
        System.out.println("\n✓ Job completed successfully!");
        
        // Show timing information
        if (asyncResponse.getCompletedAt() != null && asyncResponse.getCreatedAt() > 0) {
            // Subtracts the creation timestamp from the completion timestamp and prints the result
            // with a seconds label; the check above skips this when createdAt is zero or negative.
            long duration = asyncResponse.getCompletedAt() - asyncResponse.getCreatedAt();
            System.out.println("Total processing time: " + duration + " seconds");
        }
        
        PerplexityAsyncStatusResponseMethods.CompletedChatResponse completedResponse = 
                asyncResponse.getCompletedResponse();
        
        // If getCompletedResponse() returns null, nothing is printed beyond the success line.
        if (completedResponse != null) {
            // Print the main response
            System.out.println("\n" + "=".repeat(60));
            System.out.println("RESPONSE");
            System.out.println("=".repeat(60));
            System.out.println(completedResponse.assistantMessage());
            
            // Print sources if available
            List<SearchResult> searchResults = completedResponse.getSearchResults();
            if (!searchResults.isEmpty()) {
                System.out.println("\n" + "-".repeat(40));
                System.out.println("SOURCES (" + searchResults.size() + " found):");
                System.out.println("-".repeat(40));
                
                // Math.min caps the list at five entries; with 8 sources, entries 1 to 5 are
                // printed, followed by "... and 3 more sources".
                for (int i = 0; i < Math.min(searchResults.size(), 5); i++) {
                    SearchResult result = searchResults.get(i);
                    System.out.println((i + 1) + ". " + result.title());
                    System.out.println("   " + result.url());
                    // The date line is skipped when date() is null.
                    if (result.date() != null) {
                        System.out.println("   Date: " + result.date());
                    }
                }
                
                if (searchResults.size() > 5) {
                    System.out.println("   ... and " + (searchResults.size() - 5) + " more sources");
                }
            }
            
            // Print usage statistics
            System.out.println("\n" + "-".repeat(40));
            System.out.println("USAGE STATISTICS:");
            System.out.println("-".repeat(40));
            // All of the usage text comes from getUsageSummary() on the completed response.
            System.out.println(completedResponse.getUsageSummary());
        }
    }
    
    private static void handleFailedJob(PerplexityGetAsyncChatCompletionResponse asyncResponse) {
        System.out.println("\n✗ Job failed!");
        // Falls back to fixed text when the status carries no error message.
        System.out.println("Error message: " + 
                (asyncResponse.getErrorMessage() != null ? 
                 asyncResponse.getErrorMessage() : "No error message provided"));
        
        // Uses the same timestamp subtraction as for completed jobs, but with failedAt as the end
        // point.
        if (asyncResponse.getFailedAt() != null && asyncResponse.getCreatedAt() > 0) {
            long duration = asyncResponse.getFailedAt() - asyncResponse.getCreatedAt();
            System.out.println("Failed after: " + duration + " seconds");
        }
    }
}
