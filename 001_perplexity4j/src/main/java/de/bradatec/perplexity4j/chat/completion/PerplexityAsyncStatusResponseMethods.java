package de.bradatec.perplexity4j.chat.completion;

import org.json.JSONObject;

/**
 * Interface für gemeinsame Methoden von asynchronen Perplexity-Responses,
 * die einen Status und Response-Daten enthalten.
 */
public interface PerplexityAsyncStatusResponseMethods {
    /**
     * Supplied by the implementing response class. Every default below reads this object again on
     * each call.
     */
    JSONObject getJson();

    default String getId() {
        return getJson().optString("id", null);
    }

    default String getModel() {
        return getJson().optString("model", null);
    }

    /**
     * Returns -1 when "created_at" is missing. The nullable timestamps below return null when the
     * field is absent or JSON null.
     */
    default long getCreatedAt() {
        return getJson().optLong("created_at", -1);
    }

    default Long getStartedAt() {
        return getJson().has("started_at") && !getJson().isNull("started_at") ?
               getJson().getLong("started_at") : null;
    }

    default Long getCompletedAt() {
        return getJson().has("completed_at") && !getJson().isNull("completed_at") ?
               getJson().getLong("completed_at") : null;
    }

    default Long getFailedAt() {
        return getJson().has("failed_at") && !getJson().isNull("failed_at") ?
               getJson().getLong("failed_at") : null;
    }

    default String getErrorMessage() {
        return getJson().has("error_message") && !getJson().isNull("error_message") ?
               getJson().getString("error_message") : null;
    }

    /**
     * Returns null when "status" is absent. An unrecognised value throws IllegalArgumentException,
     * which also propagates out of every is...() check and out of the summary methods.
     */
    default PerplexityAsyncStatus getStatus() {
        String statusString = getJson().optString("status", null);
        return statusString != null ? PerplexityAsyncStatus.fromString(statusString) : null;
    }

    /**
     * Gibt die vollständige Chat-Completion-Antwort zurück, falls der Job erfolgreich abgeschlossen wurde
     */
    default CompletedChatResponse getCompletedResponse() {
        // Returns null unless the status is COMPLETED and a "response" object is present, so
        // callers must check for null even after isCompleted().
        if (getStatus() == PerplexityAsyncStatus.COMPLETED) {
            JSONObject responseJson = getJson().optJSONObject("response");
            if (responseJson != null) {
                return new CompletedChatResponse(responseJson);
            }
        }
        return null;
    }

    /**
     * Prüft, ob der Job noch läuft (CREATED oder IN_PROGRESS)
     */
    default boolean isPending() {
        PerplexityAsyncStatus status = getStatus();
        return status == PerplexityAsyncStatus.CREATED || status == PerplexityAsyncStatus.IN_PROGRESS;
    }

    /**
     * Prüft, ob der Job erfolgreich abgeschlossen wurde
     */
    default boolean isCompleted() {
        return getStatus() == PerplexityAsyncStatus.COMPLETED;
    }

    /**
     * Prüft, ob der Job fehlgeschlagen ist
     */
    default boolean isFailed() {
        return getStatus() == PerplexityAsyncStatus.FAILED;
    }

    /**
     * Prüft, ob der Job beendet ist (erfolgreich oder fehlgeschlagen)
     */
    default boolean isFinished() {
        return isCompleted() || isFailed();
    }

    /**
     * Gibt die Antwort des Assistenten zurück, wenn der Job erfolgreich abgeschlossen wurde
     */
    default String getAssistantMessage() {
        CompletedChatResponse completedResponse = getCompletedResponse();
        return completedResponse != null ? completedResponse.assistantMessage() : null;
    }

    /**
     * Gibt die Usage-Informationen zurück, wenn verfügbar
     */
    default JSONObject getUsageInfo() {
        CompletedChatResponse completedResponse = getCompletedResponse();
        return completedResponse != null ? completedResponse.getUsageInfo() : null;
    }

    /**
     * Gibt eine benutzerfreundliche Zusammenfassung des Status zurück
     */
    default String getStatusSummary() {
        // Examples: "Async Job abc: COMPLETED (completed at 142)", or for a failure "Async Job
        // abc: FAILED (failed at 150) - timeout". A pending job shows a start time only once it
        // has one.
        StringBuilder summary = new StringBuilder();
        summary.append("Async Job ").append(getId()).append(": ");
        summary.append(getStatus());
        
        if (isCompleted()) {
            summary.append(" (completed at ").append(getCompletedAt()).append(")");
        } else if (isFailed()) {
            summary.append(" (failed at ").append(getFailedAt()).append(")");
            if (getErrorMessage() != null) {
                summary.append(" - ").append(getErrorMessage());
            }
        } else if (getStartedAt() != null) {
            summary.append(" (started at ").append(getStartedAt()).append(")");
        }
        
        return summary.toString();
    }

    /**
     * Wrapper-Klasse für die vollständige Chat-Completion-Antwort eines abgeschlossenen Jobs
     */
    final class CompletedChatResponse implements PerplexityChatCompletionResponseMethods {
        private final JSONObject responseJson;

        public CompletedChatResponse(JSONObject responseJson) {
            this.responseJson = responseJson;
        }

        @Override
        public JSONObject getResponseJson() {
            return responseJson;
        }
    }
}
