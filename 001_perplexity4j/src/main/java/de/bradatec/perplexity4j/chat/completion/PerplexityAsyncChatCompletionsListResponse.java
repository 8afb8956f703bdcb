/*
 * Reads a page of async job summaries from a list reply and offers filtered views and a text
 * summary. Every accessor rebuilds the summaries from the stored JSON via getRequests, so repeated
 * calls parse again and return new lists. Entries that fail to parse are left out. Pagination is
 * exposed only as the next_token value; fetching the next page is up to the caller.
 */
package de.bradatec.perplexity4j.chat.completion;

import de.bradatec.perplexity4j.PerplexityResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PerplexityAsyncChatCompletionsListResponse extends PerplexityResponse<PerplexityListAsyncChatCompletionsRequest> {

    public PerplexityAsyncChatCompletionsListResponse(JSONObject json, PerplexityListAsyncChatCompletionsRequest request) {
        super(json, request);
    }

    /**
     * Gibt eine Liste aller Requests zurück
     */
    public List<PerplexityAsyncChatCompletionSummary> getRequests() {
        // A new list is built on each call, so callers may modify the result without affecting
        // later calls.
        List<PerplexityAsyncChatCompletionSummary> requests = new ArrayList<>();
        JSONArray requestsArray = getJson().optJSONArray("requests");
        
        if (requestsArray != null) {
            for (int i = 0; i < requestsArray.length(); i++) {
                // Any failure for one entry, whether it is not an object or has an unknown status,
                // drops only that entry; the rest of the page is still returned.
                try {
                    JSONObject requestJson = requestsArray.getJSONObject(i);
                    requests.add(new PerplexityAsyncChatCompletionSummary(requestJson));
                } catch (Exception e) {
                    // Ungültige Request-Daten werden ignoriert
                }
            }
        }
        
        return requests;
    }

    /**
     * Gibt das Token für die nächste Seite zurück, falls Pagination verfügbar ist
     */
    public String getNextToken() {
        // Both a missing next_token and a JSON null mean there is no further page.
        return getJson().has("next_token") && !getJson().isNull("next_token") ?
               getJson().getString("next_token") : null;
    }

    /**
     * Prüft, ob weitere Seiten verfügbar sind
     */
    public boolean hasNextPage() {
        return getNextToken() != null;
    }

    /**
     * Gibt die Anzahl der Requests in dieser Response zurück
     */
    public int getRequestCount() {
        // This parses the whole array again just to count it, and skipped entries are not counted.
        return getRequests().size();
    }

    /**
     * Gibt Requests nach Status gefiltert zurück
     */
    public List<PerplexityAsyncChatCompletionSummary> getRequestsByStatus(PerplexityAsyncStatus status) {
        List<PerplexityAsyncChatCompletionSummary> filtered = new ArrayList<>();
        for (PerplexityAsyncChatCompletionSummary request : getRequests()) {
            // Passing null selects the entries that carry no status.
            if (request.getStatus() == status) {
                filtered.add(request);
            }
        }
        return filtered;
    }

    /**
     * Gibt alle noch laufenden Requests zurück (CREATED und IN_PROGRESS)
     */
    public List<PerplexityAsyncChatCompletionSummary> getPendingRequests() {
        List<PerplexityAsyncChatCompletionSummary> pending = new ArrayList<>();
        for (PerplexityAsyncChatCompletionSummary request : getRequests()) {
            if (request.isPending()) {
                pending.add(request);
            }
        }
        return pending;
    }

    /**
     * Gibt alle erfolgreich abgeschlossenen Requests zurück
     */
    public List<PerplexityAsyncChatCompletionSummary> getCompletedRequests() {
        return getRequestsByStatus(PerplexityAsyncStatus.COMPLETED);
    }

    /**
     * Gibt alle fehlgeschlagenen Requests zurück
     */
    public List<PerplexityAsyncChatCompletionSummary> getFailedRequests() {
        return getRequestsByStatus(PerplexityAsyncStatus.FAILED);
    }

    /**
     * Gibt eine benutzerfreundliche Zusammenfassung aller Status zurück
     */
    public String getStatusSummary() {
        List<PerplexityAsyncChatCompletionSummary> requests = getRequests();
        
        int created = 0, inProgress = 0, completed = 0, failed = 0;
        
        for (PerplexityAsyncChatCompletionSummary request : requests) {
            // Entries without a status still count in the total but in no category, so the four
            // counts can add up to less than the total.
            if (request.getStatus() == null) {
                continue;
            }
            switch (request.getStatus()) {
                case CREATED: created++; break;
                case IN_PROGRESS: inProgress++; break;
                case COMPLETED: completed++; break;
                case FAILED: failed++; break;
            }
        }
        
        StringBuilder summary = new StringBuilder();
        // For example two completed jobs and one failed one give "Total: 3 (Created: 0, In
        // Progress: 0, Completed: 2, Failed: 1)".
        summary.append("Total: ").append(requests.size());
        summary.append(" (Created: ").append(created);
        summary.append(", In Progress: ").append(inProgress);
        summary.append(", Completed: ").append(completed);
        summary.append(", Failed: ").append(failed).append(")");
        
        if (hasNextPage()) {
            summary.append(" - More pages available");
        }
        
        return summary.toString();
    }
}
