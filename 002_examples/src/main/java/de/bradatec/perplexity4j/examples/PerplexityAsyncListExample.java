/*
 * Prints a console report of queued asynchronous chat completion jobs in four steps run in a fixed
 * order: a paged table of requests, a status breakdown, detail on pending jobs and detail on
 * completed jobs. Each step sends its own list request with its own page size (20, 100, none set,
 * 50), so the steps can see different snapshots. Each step catches its own exceptions, so one
 * failed request still lets the later steps run. Two shared helpers render timestamps as epoch
 * seconds and durations as milliseconds for every step.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityAsyncChatCompletionSummary;
import de.bradatec.perplexity4j.chat.completion.PerplexityAsyncChatCompletionsListResponse;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class PerplexityAsyncListExample {

    public static void main(String[] args) {
        PerplexityClient client = new PerplexityClient();

        try {
            System.out.println("=".repeat(60));
            System.out.println("PERPLEXITY ASYNC JOB MANAGER");
            System.out.println("=".repeat(60));

            listAllRequests(client);

            showStatusSummary(client);

            monitorPendingJobs(client);

            showCompletedJobs(client);

        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static void listAllRequests(PerplexityClient client) {
        System.out.println("\n📋 ALL ASYNC REQUESTS");
        System.out.println("-".repeat(40));

        try {
            PerplexityAsyncChatCompletionsListResponse response = client
                    .async()
                    .chat()
                    .completion()
                    .list()
                    .limit(20)
                    .execute();

            List<PerplexityAsyncChatCompletionSummary> requests = response.getRequests();

            if (requests.isEmpty()) {
                System.out.println("No async requests found.");
                return;
            }

            // The column widths 20+15+12+20+10 plus four separating spaces give 81 characters,
            // which the 85-dash rule below covers.
            System.out.printf("%-20s %-15s %-12s %-20s %-10s%n",
                    "Job ID", "Model", "Status", "Created", "Duration");
            System.out.println("-".repeat(85));

            for (PerplexityAsyncChatCompletionSummary request : requests) {
                // An ID longer than 18 characters is cut to its first 15 plus "...", which is 18
                // characters and fits the 20-wide column. A 30-character ID prints as 18
                // characters, and an ID of exactly 18 prints unchanged.
                String jobId = request.getId().length() > 18 ?
                        request.getId().substring(0, 15) + "..." : request.getId();

                String created = formatTimestamp(request.getCreatedAt());
                String duration = formatDuration(request);

                System.out.printf("%-20s %-15s %-12s %-20s %-10s%n",
                        jobId,
                        request.getModel(),
                        request.getStatus(),
                        created,
                        duration);
            }

            // Only the first page is read here, so this notes that more exist without fetching
            // them.
            if (response.hasNextPage()) {
                System.out.println("\n(More pages available - use next_token for pagination)");
            }

            // The count covers this page only, at most the 20 requested, not every request on the
            // account.
            System.out.println("\nTotal on this page: " + requests.size());

        } catch (Exception e) {
            System.out.println("Error listing requests: " + e.getMessage());
        }
    }

    private static void showStatusSummary(PerplexityClient client) {
        System.out.println("\n📊 STATUS SUMMARY");
        System.out.println("-".repeat(40));

        try {
            // The larger page of 100 gives the summary and the pending, completed and failed lists
            // more jobs to classify than the table above.
            PerplexityAsyncChatCompletionsListResponse response = client
                    .async()
                    .chat()
                    .completion()
                    .list()
                    .limit(100)
                    .execute();

            System.out.println(response.getStatusSummary());

            List<PerplexityAsyncChatCompletionSummary> pending = response.getPendingRequests();
            List<PerplexityAsyncChatCompletionSummary> completed = response.getCompletedRequests();
            List<PerplexityAsyncChatCompletionSummary> failed = response.getFailedRequests();

            if (!pending.isEmpty()) {
                System.out.println("\n🟡 Pending jobs (" + pending.size() + "):");
                // Taking min(3, size) keeps subList in range when fewer than three jobs are
                // pending. With 5 pending, 3 are listed and "... and 2 more" follows.
                for (PerplexityAsyncChatCompletionSummary job : pending.subList(0, Math.min(3, pending.size()))) {
                    System.out.println("  - " + job.getId() + " (" + job.getStatus() + ")");
                }
                if (pending.size() > 3) {
                    System.out.println("  ... and " + (pending.size() - 3) + " more");
                }
            }

            if (!completed.isEmpty()) {
                System.out.println("\n✅ Recently completed jobs (" + completed.size() + "):");
                for (PerplexityAsyncChatCompletionSummary job : completed.subList(0, Math.min(3, completed.size()))) {
                    System.out.println("  - " + job.getId() + " (" + formatDuration(job) + ")");
                }
            }

            if (!failed.isEmpty()) {
                System.out.println("\n❌ Failed jobs (" + failed.size() + "):");
                // Unlike the pending and completed lists, failed jobs are not capped at three, so
                // every failed job on this page is printed.
                for (PerplexityAsyncChatCompletionSummary job : failed) {
                    System.out.println("  - " + job.getId());
                }
            }

        } catch (Exception e) {
            System.out.println("Error getting status summary: " + e.getMessage());
        }
    }

    private static void monitorPendingJobs(PerplexityClient client) {
        System.out.println("\n⏳ MONITORING PENDING JOBS");
        System.out.println("-".repeat(40));

        try {
            // No limit is set here, so the page size is whatever the list builder or the service
            // uses by default. Pending jobs beyond that page are not seen.
            PerplexityAsyncChatCompletionsListResponse response = client
                    .async()
                    .chat()
                    .completion()
                    .list()
                    .execute();

            List<PerplexityAsyncChatCompletionSummary> pending = response.getPendingRequests();

            if (pending.isEmpty()) {
                System.out.println("No pending jobs to monitor.");
                return;
            }

            System.out.println("Found " + pending.size() + " pending job(s):");

            for (PerplexityAsyncChatCompletionSummary job : pending) {
                System.out.println("\n📋 Job: " + job.getId());
                System.out.println("   Model: " + job.getModel());
                System.out.println("   Status: " + job.getStatus());
                System.out.println("   Created: " + formatTimestamp(job.getCreatedAt()));

                if (job.getStartedAt() != null) {
                    System.out.println("   Started: " + formatTimestamp(job.getStartedAt()));
                    // The start time is treated as epoch seconds, matching formatTimestamp, so the
                    // current milliseconds are divided by 1000 before subtracting.
                    long runtimeSeconds = (System.currentTimeMillis() / 1000) - job.getStartedAt();
                    System.out.println("   Running for: " + runtimeSeconds + " seconds");
                }

                long ageSeconds = (System.currentTimeMillis() / 1000) - job.getCreatedAt();
                // A job created more than 300 seconds (five minutes) ago is flagged. One created
                // 301 seconds ago gets the warning, and one created 300 seconds ago does not.
                if (ageSeconds > 300) {
                    System.out.println("   ⚠️  Job is taking longer than usual");
                }
            }

        } catch (Exception e) {
            System.out.println("Error monitoring pending jobs: " + e.getMessage());
        }
    }

    private static void showCompletedJobs(PerplexityClient client) {
        System.out.println("\n✅ RECENTLY COMPLETED JOBS");
        System.out.println("-".repeat(40));

        try {
            PerplexityAsyncChatCompletionsListResponse response = client
                    .async()
                    .chat()
                    .completion()
                    .list()
                    .limit(50)
                    .execute();

            List<PerplexityAsyncChatCompletionSummary> completed = response.getCompletedRequests();

            if (completed.isEmpty()) {
                System.out.println("No completed jobs found.");
                return;
            }

            // At most five jobs are detailed, in the order the response returns them. Nothing here
            // sorts by completion time.
            int showCount = Math.min(5, completed.size());
            System.out.println("Showing " + showCount + " most recent completed jobs:");

            for (int i = 0; i < showCount; i++) {
                PerplexityAsyncChatCompletionSummary job = completed.get(i);

                System.out.println("\n" + (i + 1) + ". Job: " + job.getId());
                System.out.println("   Model: " + job.getModel());
                System.out.println("   Completed: " + formatTimestamp(job.getCompletedAt()));
                System.out.println("   Duration: " + formatDuration(job));

                long durationMs = job.getDurationMs();
                // A non-positive duration has no usable value and gets no speed label. Otherwise,
                // under 30 000 ms is fast, 30 000 to 119 999 ms is normal, and anything longer is
                // slow. For example, 45 000 ms prints "Normal completion time".
                if (durationMs > 0) {
                    if (durationMs < 30000) {
                        System.out.println("   🚀 Fast completion");
                    } else if (durationMs < 120000) {
                        System.out.println("   ⏱️  Normal completion time");
                    } else {
                        System.out.println("   🐌 Slow completion");
                    }
                }

            }

            if (completed.size() > showCount) {
                System.out.println("\n... and " + (completed.size() - showCount) + " more completed jobs");
            }

        } catch (Exception e) {
            System.out.println("Error showing completed jobs: " + e.getMessage());
        }
    }

    /**
     * A null or non-positive value prints "N/A". Any other value is read as epoch seconds and
     * shown in the JVM's default time zone as month/day and time, with no year.
     */
    private static String formatTimestamp(Long timestamp) {
        if (timestamp == null || timestamp <= 0) {
            return "N/A";
        }
        return Instant.ofEpochSecond(timestamp)
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("MM/dd HH:mm:ss"));
    }

    /**
     * A non-positive duration prints "Running..." for a pending job and "N/A" otherwise.
     * Milliseconds are truncated to whole seconds before formatting. For example, 59 999 ms prints
     * "59s", and 125 000 ms is 125 seconds, which prints "2m 5s".
     */
    private static String formatDuration(PerplexityAsyncChatCompletionSummary job) {
        long durationMs = job.getDurationMs();
        if (durationMs <= 0) {
            if (job.isPending()) {
                return "Running...";
            }
            return "N/A";
        }

        long seconds = durationMs / 1000;
        if (seconds < 60) {
            return seconds + "s";
        }

        long minutes = seconds / 60;
        long remainingSeconds = seconds % 60;
        return minutes + "m " + remainingSeconds + "s";
    }
}
