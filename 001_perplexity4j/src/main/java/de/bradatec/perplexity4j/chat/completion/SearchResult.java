package de.bradatec.perplexity4j.chat.completion;

import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * Represents a search result in the response.
 * 
 * This record encapsulates information about sources cited in the model's response,
 * including title, URL, and optional publication date.
 * 
 * Example usage:
 * <pre>{@code
 * SearchResult result = new SearchResult(
 *     "Java Programming Guide",
 *     "https://example.com/java-guide",
 *     "2024-01-15"
 * );
 * 
 * if (result.hasDate()) {
 *     LocalDate date = result.getParsedDate();
 *     System.out.println("Published: " + date);
 * }
 * }</pre>
 * 
 * @param title the title of the source page
 * @param url the URL of the source page
 * @param date the publication date as date string (YYYY-MM-DD format, optional)
 */
public record SearchResult(String title, String url, String date) {

    /**
     * Compact constructor with validation.
     * 
     * @param title the title of the source
     * @param url the URL of the source
     * @param date the publication date as date string (optional)
     */
    public SearchResult {
        // A whitespace-only title or URL is rejected as well. The URL is not checked for
        // well-formedness here.
        if (title == null || title.trim().isEmpty()) {
            throw new IllegalArgumentException("Title cannot be null or empty");
        }
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalArgumentException("URL cannot be null or empty");
        }
        // Null and blank dates are both accepted as "no date". Any other value must parse as
        // YYYY-MM-DD: "2024-01-15" passes, "2024-1-15" fails.
        if (date != null && !date.trim().isEmpty()) {
            // Validate date format if provided
            try {
                LocalDate.parse(date);
            } catch (DateTimeParseException e) {
                throw new IllegalArgumentException("Date must be in YYYY-MM-DD format, got: " + date, e);
            }
        }
    }

    /**
     * Create a search result without a date.
     * 
     * @param title the title of the source
     * @param url the URL of the source
     * @return a new search result instance
     */
    public static SearchResult withoutDate(String title, String url) {
        return new SearchResult(title, url, null);
    }

    /**
     * Check if this result has a publication date.
     * 
     * @return true if this result has a date, false otherwise
     */
    public boolean hasDate() {
        // Uses the same blank rule as the constructor, so a date of "  " counts as absent.
        return date != null && !date.trim().isEmpty();
    }

    /**
     * Get the publication date as a LocalDate object.
     * 
     * @return the parsed date or null if no date is present
     */
    public LocalDate getParsedDate() {
        if (!hasDate()) {
            return null;
        }
        // This cannot fail, because the constructor already proved this string parses.
        return LocalDate.parse(date);
    }

    /**
     * Get the domain name from the URL.
     * 
     * @return the domain name or the full URL if domain cannot be extracted
     */
    public String getDomain() {
        try {
            URL urlObj = new URL(url);
            return urlObj.getHost();
        } catch (Exception e) {
            // If URL parsing fails, return the full URL
            return url;
        }
    }

    /**
     * Create a formatted display string for this search result.
     * 
     * @return a formatted string containing title, domain, and date if available
     */
    public String toDisplayString() {
        StringBuilder sb = new StringBuilder();
        sb.append(title);
        sb.append(" (").append(getDomain()).append(")");
        // For example, "Java Programming Guide (example.com) - 2024-01-15"; without a date the " -
        // ..." part is left off.
        if (hasDate()) {
            sb.append(" - ").append(date);
        }
        return sb.toString();
    }
}
