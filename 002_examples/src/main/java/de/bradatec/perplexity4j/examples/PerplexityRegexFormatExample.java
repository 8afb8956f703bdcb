/*
 * Sends seven single-question requests to the SONAR model, each restricted with
 * regexFormat(pattern) to one text shape, and prints each trimmed answer. The shapes are email,
 * phone number, URL, ISO date, dollar price, IPv4 address and version number. The closing section
 * prints a fixed note, the example count, the last response's token usage and a reference list of
 * patterns.
 */
package de.bradatec.perplexity4j.examples;

import de.bradatec.perplexity4j.PerplexityClient;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionResponse;
import de.bradatec.perplexity4j.chat.completion.PerplexityModel;

public class PerplexityRegexFormatExample {

    public static void main(String[] args) {
        PerplexityClient client = new PerplexityClient();

        System.out.println("=== EMAIL EXTRACTION EXAMPLE ===");
        // In the Java literal, \\. becomes the regex \. (a literal dot), and {2,} requires at
        // least two letters after the last dot.
        PerplexityChatCompletionResponse emailResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("You are a data extraction assistant. Return only the requested data pattern, nothing else.")
                .addUserMessage("Find the official investor relations email address for Tesla Inc.")
                .regexFormat("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}")  // Email-Regex
                .maxTokens(100)
                .temperature(0.1)
                .execute();

        System.out.println("Extracted email: " + emailResponse.assistantMessage().trim());

        System.out.println("\n=== PHONE NUMBER EXTRACTION ===");
        // The area-code parentheses and each separator are optional, so ten digits split by
        // spaces, dots, dashes or nothing all fit.
        PerplexityChatCompletionResponse phoneResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("Extract only the phone number in the requested format.")
                .addUserMessage("What is the customer service phone number for Apple Inc?")
                .regexFormat("\\(?\\d{3}\\)?[\\s.-]?\\d{3}[\\s.-]?\\d{4}")  // US Telefonnummer
                .maxTokens(50)
                .temperature(0.1)
                .execute();

        System.out.println("Extracted phone: " + phoneResponse.assistantMessage().trim());

        System.out.println("\n=== URL EXTRACTION ===");
        // Matches http or https, a host ending in a dot and at least two letters, then an optional
        // path running up to the first whitespace.
        PerplexityChatCompletionResponse urlResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("Return only the primary official website URL.")
                .addUserMessage("What is the official website for the Python programming language?")
                .regexFormat("https?://[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}(?:/[^\\s]*)?")  // URL-Regex
                .maxTokens(100)
                .temperature(0.1)
                .execute();

        System.out.println("Extracted URL: " + urlResponse.assistantMessage().trim());

        System.out.println("\n=== DATE EXTRACTION ===");
        // Only digit counts are checked (four, two, two, joined by dashes), so an out-of-range
        // month or day is not rejected.
        PerplexityChatCompletionResponse dateResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("Return only the date in YYYY-MM-DD format.")
                .addUserMessage("When was the first iPhone released? Provide the exact release date.")
                .regexFormat("\\d{4}-\\d{2}-\\d{2}")  // Datum im ISO-Format
                .maxTokens(50)
                .temperature(0.1)
                .execute();

        System.out.println("Extracted date: " + dateResponse.assistantMessage().trim());

        System.out.println("\n=== CUSTOM REGEX: STOCK PRICE EXTRACTION ===");
        // The cents group is optional but needs exactly two digits: $189.50 matches whole, while
        // for $189.5 only $189 fits.
        String stockPriceRegex = "\\$[0-9]+(?:\\.[0-9]{2})?";  // US-Dollar Preis
        PerplexityChatCompletionResponse stockResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("Return only the current stock price in the format $XXX.XX")
                .addUserMessage("What is the current stock price of Apple Inc (AAPL)?")
                .regexFormat(stockPriceRegex)
                .maxTokens(50)
                .temperature(0.1)
                .execute();

        System.out.println("Extracted stock price: " + stockResponse.assistantMessage().trim());

        System.out.println("\n=== IP ADDRESS EXTRACTION ===");
        // Each group allows one to three digits with no range check, so a group like 999 fits.
        PerplexityChatCompletionResponse ipResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("Return only the IP address in IPv4 format.")
                .addUserMessage("What is the primary public DNS server IP address provided by Google?")
                .regexFormat("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")  // IPv4-Adresse
                .maxTokens(50)
                .temperature(0.1)
                .execute();

        System.out.println("Extracted IP: " + ipResponse.assistantMessage().trim());

        System.out.println("\n=== VERSION NUMBER EXTRACTION ===");
        // An optional v, then two or three dot-separated numbers: v18.17.1 and 18.17 fit, while a
        // lone 18 does not.
        String versionRegex = "v?[0-9]+\\.[0-9]+(?:\\.[0-9]+)?";  // Semantic Versioning
        PerplexityChatCompletionResponse versionResponse = client.chat()
                .completion()
                .model(PerplexityModel.SONAR)
                .addSystemMessage("Return only the latest version number.")
                .addUserMessage("What is the latest stable version of Node.js?")
                .regexFormat(versionRegex)
                .maxTokens(50)
                .temperature(0.1)
                .execute();

        System.out.println("Extracted version: " + versionResponse.assistantMessage().trim());

        System.out.println("\n=== USAGE SUMMARY ===");
        System.out.println("Note: Regex format is only supported by the SONAR model");
        // The count is hard-coded to match the seven execute() calls above, so adding or removing
        // an example means editing it.
        System.out.println("Total examples executed: 7");
        // Only the version request's usage is printed; the other responses' tokens are not summed.
        System.out.println("Last response tokens: " + versionResponse.getTotalTokens());

        System.out.println("\n=== AVAILABLE COMMON REGEX PATTERNS ===");
        System.out.println("EMAIL: [a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}");
        System.out.println("PHONE_US: \\(?\\d{3}\\)?[\\s.-]?\\d{3}[\\s.-]?\\d{4}");
        System.out.println("URL: https?://[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}(?:/[^\\s]*)?");
        System.out.println("DATE_ISO: \\d{4}-\\d{2}-\\d{2}");
        System.out.println("IPV4: \\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        // Listed for reference only; no request above uses it.
        System.out.println("HEX_COLOR: #[0-9A-Fa-f]{6}");
    }
}
