/*
 * Submits one asynchronous deep-research job, then repeatedly sleeps two seconds and fetches its
 * status until a fetched status is no longer pending, printing the status on each round. The final
 * status is then reported in one of three ways: completed with the answer and token usage, failed
 * with its error, or never fetched. No time limit applies, so the loop ends only on a non-pending
 * status, an interrupt or an exception, and the outer catch prints any exception.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityAsyncChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityGetAsyncChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;

/**
 * Basic example demonstrating asynchronous chat completion with the Perplexity API.
 * Shows how to create a job and poll for results.
 */
public class PerplexityAsyncChatCompletionBasicExample {
    
    public static void main(String[] args) {
        PerplexityClient client = new PerplexityClient();
        
        try {
            // Create async chat completion request using the builder pattern
            System.out.println("Creating async chat completion request...");
            
            PerplexityAsyncChatCompletionResponse asyncResponse = client.async().chat().completion()
                    .create()
                    .model(PerplexityModel.SONAR_DEEP_RESEARCH)
                    .addUserMessage("What are the latest developments in quantum computing?")
                    .temperature(0.2)
                    .maxTokens(500)
                    .execute();
            
            String jobId = asyncResponse.getId();
            System.out.println("Async job created with ID: " + jobId);
            System.out.println("Status: " + asyncResponse.getStatus());
            
            // Poll for completion
            PerplexityGetAsyncChatCompletionResponse asyncUpdateResponse = null;
            System.out.println("\nPolling for completion...");
            
            // The loop always runs at least once because no status has been fetched yet; on the
            // first round the printed status comes from the create response.
            while (asyncUpdateResponse == null || asyncUpdateResponse.isPending()) {
                System.out.println("Status: " + (asyncUpdateResponse != null
                        ? asyncUpdateResponse.getStatus() : asyncResponse.getStatus()) + " - waiting...");
                
                try {
                    Thread.sleep(2000); // Wait 2 seconds between polls
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // An interrupt during the sleep leaves the loop. If it happens before the
                    // first fetch the status stays null; otherwise the status is the last pending
                    // one, and none of the branches below prints anything for it.
                    break;
                }
                // Retrieve job status
                asyncUpdateResponse = client.async().chat().completion()
                        .get(jobId)
                        .execute();
            }
            
            // Check final status
            if (asyncUpdateResponse == null) {
                System.out.println("\nPolling interrupted before the first status was fetched");
            } else if (asyncUpdateResponse.isCompleted()) {
                System.out.println("\n✓ Job completed successfully!");
                // The answer text is read straight from the status response through
                // getAssistantMessage().
                System.out.println("Response: " + asyncUpdateResponse.getAssistantMessage());
                
                if (asyncUpdateResponse.getUsageInfo() != null) {
                    System.out.println("\nUsage Information:");
                    // optInt returns 0 for a missing key, so an absent count prints as 0 instead
                    // of throwing.
                    System.out.println("- Total tokens: " + asyncUpdateResponse.getUsageInfo().optInt("total_tokens"));
                    System.out.println("- Prompt tokens: " + asyncUpdateResponse.getUsageInfo().optInt("prompt_tokens"));
                    System.out.println("- Completion tokens: " + asyncUpdateResponse.getUsageInfo().optInt("completion_tokens"));
                }
            } else if (asyncUpdateResponse.isFailed()) {
                System.out.println("\n✗ Job failed!");
                System.out.println("Error: " + asyncUpdateResponse.getErrorMessage());
            }
            
        } catch (Exception e) {
            // Catches failures from creating the job or from any status fetch, since the loop
            // itself catches only interrupts.
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
