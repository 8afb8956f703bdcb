package de.bradatec.perplexity4j.chat.completion;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Utility class for validating and formatting dates for Perplexity AI API filters.
 * 
 * <p>Dates are produced in the format {@code MM/dd/yyyy} (MM/DD/YYYY).
 * This utility provides methods to convert common date formats and validate date inputs.</p>
 * 
 * <h3>Supported Input Formats:</h3>
 * <ul>
 *   <li>{@code MM/dd/yyyy} - US format (preferred)</li>
 *   <li>{@code yyyy-MM-dd} - ISO format</li>
 *   <li>{@code MM-dd-yyyy} - US format with dashes</li>
 *   <li>{@code dd.MM.yyyy} - European format</li>
 *   <li>{@code dd/MM/yyyy} - European format with slashes</li>
 * </ul>
 * 
 * <h3>Usage Examples:</h3>
 * <pre>{@code
 * // Convert various date formats
 * String perplexityDate = PerplexityDateValidator.validateAndFormat("2025-03-01");
 * // Returns: "03/01/2025"
 * 
 * String perplexityDate2 = PerplexityDateValidator.validateAndFormat("15.03.2025");
 * // Returns: "03/15/2025" (treated as European format)
 * 
 * // Create date from components
 * String date = PerplexityDateValidator.createDate(3, 15, 2025);
 * // Returns: "03/15/2025"
 * 
 * // Validate existing Perplexity format
 * boolean valid = PerplexityDateValidator.isValidPerplexityFormat("03/15/2025");
 * // Returns: true
 * }</pre>
 */
public final class PerplexityDateValidator {

    /**
     * The Perplexity AI date format: MM/DD/YYYY
     */
    private static final DateTimeFormatter PERPLEXITY_FORMAT = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /**
     * Supported input date formats for conversion, tried in this order
     */
    private static final DateTimeFormatter[] INPUT_FORMATS = {
        DateTimeFormatter.ofPattern("MM/dd/yyyy"),    // US format (preferred)
        DateTimeFormatter.ofPattern("yyyy-MM-dd"),    // ISO format
        DateTimeFormatter.ofPattern("MM-dd-yyyy"),    // US format with dashes
        DateTimeFormatter.ofPattern("dd.MM.yyyy"),    // European format
        DateTimeFormatter.ofPattern("dd/MM/yyyy")     // European format with slashes
    };

    /**
     * Private constructor for utility class.
     */
    private PerplexityDateValidator() {
        // Utility class - no instances needed
    }

    /**
     * Converts a date string from various supported formats to the Perplexity date format.
     * 
     * <p>This method attempts to parse the input date using multiple formats and converts
     * it to MM/DD/YYYY.</p>
     * 
     * <h4>Supported Input Formats:</h4>
     * <ul>
     *   <li>{@code "03/15/2025"} → {@code "03/15/2025"}</li>
     *   <li>{@code "2025-03-15"} → {@code "03/15/2025"}</li>
     *   <li>{@code "03-15-2025"} → {@code "03/15/2025"}</li>
     *   <li>{@code "15.03.2025"} → {@code "03/15/2025"} (treated as European)</li>
     *   <li>{@code "15/03/2025"} → {@code "03/15/2025"} (treated as European)</li>
     * </ul>
     * 
     * @param dateString the date string in any of the supported formats
     * @return the date formatted as MM/DD/YYYY
     * @throws IllegalArgumentException if the date string is null, empty, or cannot be parsed
     */
    public static String validateAndFormat(String dateString) {
        // Null or blank input is rejected. Other input is trimmed before parsing, while the error
        // message quotes the untrimmed text.
        if (dateString == null || dateString.trim().isEmpty()) {
            throw new IllegalArgumentException("Date string cannot be null or empty");
        }
        
        String trimmedDate = dateString.trim();
        
        // Try each input format
        for (DateTimeFormatter formatter : INPUT_FORMATS) {
            try {
                // ofPattern formatters resolve in SMART mode, so a day past the end of the month
                // is clamped: "02/30/2025" becomes "02/28/2025".
                LocalDate date = LocalDate.parse(trimmedDate, formatter);
                return date.format(PERPLEXITY_FORMAT);
            } catch (DateTimeParseException e) {
                // Try next format
                continue;
            }
        }
        
        throw new IllegalArgumentException(
            "Invalid date format: '" + dateString + "'. " +
            "Supported formats: MM/DD/YYYY, YYYY-MM-DD, MM-DD-YYYY, DD.MM.YYYY, DD/MM/YYYY");
    }

    /**
     * Validates if a date string is already in the Perplexity date format.
     * 
     * @param dateString the date string to validate
     * @return true if already in MM/DD/YYYY format, false otherwise
     */
    public static boolean isValidPerplexityFormat(String dateString) {
        // Null or any unparsable input gives false. SMART resolution means "02/30/2025" still
        // counts as valid.
        try {
            LocalDate.parse(dateString, PERPLEXITY_FORMAT);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates a date string in Perplexity format from month, day, and year components.
     * 
     * @param month  the month (1-12)
     * @param day    the day of the month
     * @param year   the year
     * @return the date in MM/DD/YYYY format
     * @throws IllegalArgumentException if the date components form an invalid date
     */
    public static String createDate(int month, int day, int year) {
        try {
            // LocalDate.of takes year, month, day, which is a different order from this method's
            // parameters. Unlike parsing it is strict: createDate(2, 30, 2025) throws
            // IllegalArgumentException.
            LocalDate date = LocalDate.of(year, month, day);
            return date.format(PERPLEXITY_FORMAT);
        } catch (Exception e) {
            throw new IllegalArgumentException(
                "Invalid date components: " + month + "/" + day + "/" + year, e);
        }
    }

    /**
     * Formats a LocalDate object to the Perplexity date format.
     * 
     * @param date the LocalDate to format
     * @return the date in MM/DD/YYYY format
     * @throws IllegalArgumentException if the date is null
     */
    public static String formatDate(LocalDate date) {
        if (date == null) {
            throw new IllegalArgumentException("Date cannot be null");
        }
        return date.format(PERPLEXITY_FORMAT);
    }

    /**
     * Parses a Perplexity formatted date string into a LocalDate object.
     * 
     * @param perplexityDate the date in MM/DD/YYYY format
     * @return the parsed LocalDate
     * @throws IllegalArgumentException if the date string is not in valid Perplexity format
     */
    public static LocalDate parsePerplexityDate(String perplexityDate) {
        try {
            // Only parse failures are converted to IllegalArgumentException. A null argument fails
            // with NullPointerException.
            return LocalDate.parse(perplexityDate, PERPLEXITY_FORMAT);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException(
                "Invalid Perplexity date format: " + perplexityDate, e);
        }
    }

    /**
     * Convenience methods for common date filter scenarios.
     */
    public static final class CommonDates {
        
        /**
         * Gets today's date in Perplexity format.
         * 
         * @return today's date in MM/DD/YYYY format
         */
        public static String today() {
            // LocalDate.now() uses the JVM default time zone, so the date depends on where the
            // code runs.
            return LocalDate.now().format(PERPLEXITY_FORMAT);
        }

        /**
         * Gets yesterday's date in Perplexity format.
         * 
         * @return yesterday's date in MM/DD/YYYY format
         */
        public static String yesterday() {
            return LocalDate.now().minusDays(1).format(PERPLEXITY_FORMAT);
        }

        /**
         * Gets the date from a specified number of days ago.
         * 
         * @param days the number of days to subtract from today
         * @return the date in MM/DD/YYYY format
         */
        public static String daysAgo(int days) {
            // A negative count moves forward in time, so daysAgo(-1) is tomorrow.
            return LocalDate.now().minusDays(days).format(PERPLEXITY_FORMAT);
        }

        /**
         * Gets the date from a specified number of weeks ago.
         * 
         * @param weeks the number of weeks to subtract from today
         * @return the date in MM/DD/YYYY format
         */
        public static String weeksAgo(int weeks) {
            return LocalDate.now().minusWeeks(weeks).format(PERPLEXITY_FORMAT);
        }

        /**
         * Gets the date from a specified number of months ago.
         * 
         * @param months the number of months to subtract from today
         * @return the date in MM/DD/YYYY format
         */
        public static String monthsAgo(int months) {
            // When the target month is shorter the day is clamped: from 03/31/2025, monthsAgo(1)
            // gives 02/28/2025.
            return LocalDate.now().minusMonths(months).format(PERPLEXITY_FORMAT);
        }

        /**
         * Gets the date from a specified number of years ago.
         * 
         * @param years the number of years to subtract from today
         * @return the date in MM/DD/YYYY format
         */
        public static String yearsAgo(int years) {
            // From 02/29/2024, yearsAgo(1) gives 02/28/2023.
            return LocalDate.now().minusYears(years).format(PERPLEXITY_FORMAT);
        }

        /**
         * Utility class - no instances needed.
         */
        private CommonDates() {
            // Utility class
        }
    }
}
