/*
 * Reads one async job entry from a list reply into fixed fields when constructed, then answers
 * status questions and formats a one-line description. Absent or JSON-null timestamps become null,
 * except created_at, which falls back to -1. The duration comes from created_at and whichever end
 * time is present, read as seconds and returned in milliseconds.
 */
package de.bradatec.perplexity4j.chat.completion;

import org.json.JSONObject;

/**
 * Zusammenfassungsinformationen für einen asynchronen Chat-Completion-Job.
 * Wird in Listen-Responses verwendet.
 */
public final class PerplexityAsyncChatCompletionSummary {
    private final String id;
    private final long createdAt;
    private final Long startedAt;
    private final Long completedAt;
    private final Long failedAt;
    private final String model;
    private final PerplexityAsyncStatus status;

    public PerplexityAsyncChatCompletionSummary(JSONObject json) {
        this.id = json.optString("id", null);
        // The -1 fallback marks a missing creation time, which getDurationMs rejects through its
        // createdAt > 0 check.
        this.createdAt = json.optLong("created_at", -1);
        // Both checks are needed so that a missing key and an explicit JSON null both give null
        // instead of throwing in getLong.
        this.startedAt = json.has("started_at") && !json.isNull("started_at") ? 
                         json.getLong("started_at") : null;
        this.completedAt = json.has("completed_at") && !json.isNull("completed_at") ? 
                           json.getLong("completed_at") : null;
        this.failedAt = json.has("failed_at") && !json.isNull("failed_at") ? 
                        json.getLong("failed_at") : null;
        this.model = json.optString("model", null);
        
        String statusString = json.optString("status", null);
        // An unrecognised status string makes fromString throw, so the whole constructor fails for
        // that entry.
        this.status = statusString != null ? PerplexityAsyncStatus.fromString(statusString) : null;
    }

    public String getId() {
        return id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public Long getStartedAt() {
        return startedAt;
    }

    public Long getCompletedAt() {
        return completedAt;
    }

    public Long getFailedAt() {
        return failedAt;
    }

    public String getModel() {
        return model;
    }

    public PerplexityAsyncStatus getStatus() {
        return status;
    }

    /**
     * Prüft, ob der Job noch läuft (CREATED oder IN_PROGRESS)
     */
    public boolean isPending() {
        // A null status satisfies none of these checks, so such a job is neither pending nor
        // finished.
        return status == PerplexityAsyncStatus.CREATED || status == PerplexityAsyncStatus.IN_PROGRESS;
    }

    /**
     * Prüft, ob der Job erfolgreich abgeschlossen wurde
     */
    public boolean isCompleted() {
        return status == PerplexityAsyncStatus.COMPLETED;
    }

    /**
     * Prüft, ob der Job fehlgeschlagen ist
     */
    public boolean isFailed() {
        return status == PerplexityAsyncStatus.FAILED;
    }

    /**
     * Prüft, ob der Job beendet ist (erfolgreich oder fehlgeschlagen)
     */
    public boolean isFinished() {
        return isCompleted() || isFailed();
    }

    /**
     * Berechnet die Verarbeitungsdauer in Millisekunden
     */
    public long getDurationMs() {
        // completed_at is preferred, and failed_at is used only when it is null.
        Long endTime = completedAt != null ? completedAt : failedAt;
        if (endTime != null && createdAt > 0) {
            // For example created_at 100 and completed_at 130 give (130 - 100) * 1000 = 30000 ms.
            return (endTime - createdAt) * 1000; // Sekunden zu Millisekunden
        }
        // -1 covers a job with no end time or with no usable creation time.
        return -1;
    }

    /**
     * Gibt eine benutzerfreundliche Status-Beschreibung zurück
     */
    public String getStatusDescription() {
        StringBuilder desc = new StringBuilder();
        desc.append("Job ").append(id).append(" (").append(model).append("): ");
        desc.append(status);
        
        if (isFinished()) {
            long duration = getDurationMs();
            // A zero or negative duration, including the -1 marker, leaves the description without
            // a time.
            if (duration > 0) {
                desc.append(" in ").append(duration).append("ms");
            }
        }
        
        return desc.toString();
    }

    @Override
    public String toString() {
        return getStatusDescription();
    }
}
