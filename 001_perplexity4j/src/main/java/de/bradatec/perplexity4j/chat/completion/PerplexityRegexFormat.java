package de.bradatec.perplexity4j.chat.completion;

import org.json.JSONObject;

/**
 * Implementation of the regex response format: the answer is to match a regular expression.
 */
public final class PerplexityRegexFormat implements PerplexityResponseFormat {

    private final String regex;

    /**
     * Create a regex format with the given pattern.
     *
     * @param regex the regular expression pattern
     */
    public PerplexityRegexFormat(String regex) {
        this.regex = regex;
    }

    /**
     * Get the regular expression pattern.
     *
     * @return the pattern
     */
    public String getRegex() {
        return regex;
    }

    @Override
    public JSONObject toJson() {
        // Produces {"type":"regex","regex":{"regex":"<pattern>"}}.
        return new JSONObject()
                .put("type", "regex")
                .put("regex", new JSONObject().put("regex", regex));
    }

    @Override
    public String getType() {
        return "regex";
    }
}
