/*
 * Sends a series of chat-completion requests through one shared client, each limiting the web
 * search by dates, and prints every answer. Date limits come from two sources:
 * PerplexityDateValidator.CommonDates.daysAgo for relative dates, or literal date strings. They
 * are applied through searchAfterDate, searchBeforeDate and lastUpdatedAfter, alone or in
 * combination. Responses are kept in local variables so the token comparison near the end can read
 * getTotalTokens from four of them after every request has run. Only the date-format section sits
 * inside a try block, so a failure in any other request ends main.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityDateValidator;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;
import de.bradatec.perplexity4j.chat.completion.SearchResult;
import de.bradatec.perplexity4j.chat.completion.WebSearchOptions;

import java.util.List;

public class PerplexityDateFiltersExample {

    public static void main(String[] args) {
        // One client instance serves every section; each section starts its own request chain from
        // client.chat().completion() and ends it with execute().
        PerplexityClient client = new PerplexityClient();

        // 1. Recent developments (last 30 days)
        System.out.println("=== RECENT NEWS (Last 30 Days) ===");
        // daysAgo(30) is evaluated when this line runs, so the date sent moves forward by one day
        // for each day later the example is started. This is also the only section that adds a
        // WebSearchOptions preset on top of the date filter.
        var recentNewsResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("You are a news analyst focused on recent developments.")
                .addUserMessage("What are the latest developments in artificial intelligence regulation?")
                .searchAfterDate(PerplexityDateValidator.CommonDates.daysAgo(30))
                .webSearchOptions(WebSearchOptions.Presets.RESEARCH)
                .maxTokens(1500)
                .temperature(0.3)
                .execute();

        System.out.println("Recent AI regulation news (last 30 days):");
        System.out.println(recentNewsResponse.assistantMessage());

        // Show recent sources
        List<SearchResult> recentSources = recentNewsResponse.getSearchResults();
        // The count is printed before the list, so an empty result list shows "(0)" followed by no
        // entries.
        System.out.println("\nRecent sources (" + recentSources.size() + "):");
        recentSources.forEach(source ->
                System.out.println("- " + source.toDisplayString()));

        System.out.println("\n" + "=".repeat(60));

        // 2. Historical analysis (specific time period)
        System.out.println("=== HISTORICAL ANALYSIS (2020-2022) ===");
        // Setting both bounds gives a closed window; the literals are written month/day/year, so
        // "12/31/2022" is the 31st of December and the window spans three calendar years.
        var historicalResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Analyze historical trends and developments.")
                .addUserMessage("How did remote work policies evolve during the pandemic? Focus on corporate policy changes.")
                .searchAfterDate("01/01/2020")
                .searchBeforeDate("12/31/2022")
                .maxTokens(2000)
                .temperature(0.2)
                .execute();

        System.out.println("Remote work evolution 2020-2022:");
        System.out.println(historicalResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // 3. Quarterly earnings analysis
        System.out.println("=== Q4 2024 EARNINGS ANALYSIS ===");
        // The window runs from the first day of the quarter to a date about six weeks after it
        // closes. It therefore covers the quarter itself and the following weeks.
        var earningsResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("You are a financial analyst focused on recent earnings reports.")
                .addUserMessage("Analyze the Q4 2024 earnings reports from major tech companies (Apple, Google, Microsoft, Amazon). Compare performance and highlight key trends.")
                .searchAfterDate("10/01/2024")
                .searchBeforeDate("02/15/2025")
                .maxTokens(2500)
                .temperature(0.2)
                .execute();

        System.out.println("Q4 2024 tech earnings analysis:");
        System.out.println(earningsResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // 4. Compare past vs present developments in technology
        System.out.println("=== TECHNOLOGY EVOLUTION: PAST VS PRESENT ===");

        // Past trends (2020-2022)
        var pastResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Focus on historical developments and early implementations.")
                .addUserMessage("What were the key developments in electric vehicle technology and market adoption?")
                .searchAfterDate("01/01/2020")
                .searchBeforeDate("12/31/2022")
                .maxTokens(1200)
                .temperature(0.3)
                .execute();

        // Current trends (2023-2024)
        var currentResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Focus on current trends and latest developments.")
                .addUserMessage("What were the key developments in electric vehicle technology and market adoption?")
                .searchAfterDate("01/01/2023")
                .maxTokens(1200)
                .temperature(0.3)
                .execute();

        // Both EV requests above send the same user text and differ only in system message and
        // date window. The second sets no searchBeforeDate, so its window stays open up to the day
        // of the run. Nothing is printed until both requests have completed.
        System.out.println("EV DEVELOPMENTS 2020-2022:");
        System.out.println(pastResponse.assistantMessage());

        System.out.println("\nEV DEVELOPMENTS 2023-2024:");
        System.out.println(currentResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // 5. Recently updated content only
        System.out.println("=== RECENTLY UPDATED CONTENT ONLY ===");
        // This request sets no searchAfterDate or searchBeforeDate, so the seven-day
        // lastUpdatedAfter value is its only date constraint.
        var updatedContentResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Focus on the most current and recently updated information.")
                .addUserMessage("What are the current cryptocurrency prices and market trends? Include Bitcoin, Ethereum, and major altcoins.")
                .lastUpdatedAfter(PerplexityDateValidator.CommonDates.daysAgo(7)) // Last week only
                .maxTokens(1500)
                .temperature(0.2)
                .execute();

        System.out.println("Recently updated crypto market information:");
        System.out.println(updatedContentResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // 6. Seasonal analysis with specific date ranges
        System.out.println("=== SEASONAL BUSINESS TRENDS ANALYSIS ===");
        // This window crosses a year boundary, from the 1st of November 2024 to the 15th of
        // January 2025, in the same month/day/year layout.
        var holidayResponse = client.chat().completion()
                .model(PerplexityModel.SONAR_PRO)
                .addSystemMessage("Analyze seasonal business trends and consumer behavior.")
                .addUserMessage("What were the e-commerce trends and consumer spending patterns during the holiday shopping season?")
                .searchAfterDate("11/01/2024")
                .searchBeforeDate("01/15/2025")
                .maxTokens(1800)
                .temperature(0.3)
                .execute();

        System.out.println("Holiday season e-commerce trends:");
        System.out.println(holidayResponse.assistantMessage());

        System.out.println("\n" + "=".repeat(60));

        // 7. Date format flexibility demonstration
        System.out.println("=== DATE FORMAT FLEXIBILITY DEMO ===");
        // Any exception from validateAndFormat or from the request below jumps to the catch. The
        // rest of this section is skipped, and execution then continues with the token comparison.
        try {
            // Mix different date formats - library will handle conversion
            String[] inputDates = {"2024-01-15", "01/15/2024", "15.01.2024", "01-15-2024"};

            System.out.println("Date format conversion examples:");
            // All four inputs name the same calendar day in different layouts: year-month-day,
            // month/day/year, day.month.year and month-day-year. Each line prints the input next
            // to what validateAndFormat returned for it; if one input throws, the later ones are
            // never printed.
            for (String inputDate : inputDates) {
                String normalized = PerplexityDateValidator.validateAndFormat(inputDate);
                System.out.println(inputDate + " \u2192 " + normalized);
            }

            // Use mixed date formats in a single request
            var flexibleDateResponse = client.chat().completion()
                    .model(PerplexityModel.SONAR)
                    .addSystemMessage("Provide a brief summary of developments.")
                    .addUserMessage("What happened in the tech industry?")
                    .searchAfterDate("2024-01-01")    // ISO format
                    .searchBeforeDate("15.01.2024")   // European format
                    .maxTokens(800)
                    .temperature(0.3)
                    .execute();

            // The request above mixes a year-month-day bound with a day.month.year bound in one
            // chain, giving a window from the 1st to the 15th of January 2024.
            System.out.println("\nQuery with mixed date formats:");
            System.out.println(flexibleDateResponse.assistantMessage());

        } catch (Exception e) {
            // Only the exception message is printed; the stack trace is dropped.
            System.err.println("Date validation error: " + e.getMessage());
        }

        // 8. Show token usage differences
        System.out.println("\n=== TOKEN USAGE COMPARISON ===");
        // Four responses are compared. flexibleDateResponse is declared inside the try block and
        // is out of scope here, and the EV and holiday responses are not listed.
        System.out.println("Recent news (30 days): " + recentNewsResponse.getTotalTokens() + " tokens");
        System.out.println("Historical analysis (2 years): " + historicalResponse.getTotalTokens() + " tokens");
        System.out.println("Q4 earnings: " + earningsResponse.getTotalTokens() + " tokens");
        System.out.println("Updated content (7 days): " + updatedContentResponse.getTotalTokens() + " tokens");

        // The tips below are fixed text; nothing in this method checks them against the calls made
        // above, including the format stated in tip 5.
        System.out.println("\n=== DATE FILTER BEST PRACTICES ===");
        System.out.println("1. Use searchAfterDate() for recent developments and trends");
        System.out.println("2. Use searchBeforeDate() for historical analysis");
        System.out.println("3. Combine both for specific time period analysis");
        System.out.println("4. Use lastUpdatedAfter() for dynamic content (prices, stats)");
        System.out.println("5. Support multiple date formats - library auto-converts to MM/DD/YYYY");
        System.out.println("6. Use CommonDates utility for relative dates (daysAgo, weeksAgo, etc.)");
        System.out.println("7. Consider seasonal patterns for business and market analysis");
    }
}
