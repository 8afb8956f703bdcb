/*
 * Configures the entry point for Perplexity API calls and hands out fluent request builders that
 * all share this client. Construction settles the base URL and bearer key, then maps selected HTTP
 * error codes to exception types. The nested classes only carry the client along a call path:
 * chat().completion() leads to a synchronous completion builder, and async().chat().completion()
 * leads to create(), get(id) and list() builders for async jobs. Each of those builders later
 * sends its request through this same client.
 */
package de.bradatec.perplexity4j;

import de.bradatec.api.base.ApiClient;
import de.bradatec.api.base.ApiClientSettings;
import de.bradatec.perplexity4j.chat.completion.PerplexityAsyncChatCompletionRequest;
import de.bradatec.perplexity4j.chat.completion.PerplexityChatCompletionRequest;
import de.bradatec.perplexity4j.chat.completion.PerplexityGetAsyncChatCompletionRequest;
import de.bradatec.perplexity4j.chat.completion.PerplexityListAsyncChatCompletionsRequest;

import java.util.Objects;

public final class PerplexityClient extends ApiClient {

    public PerplexityClient() {
        this(ApiClientSettings.builder().build());
    }

    /**
     * Sends to the URL in the environment variable PERPLEXITY_BASE_URL when it is set, else to
     * https://api.perplexity.ai.
     */
    public PerplexityClient(ApiClientSettings settings) {
        // requireNonNullElse keeps the default URL only when the variable is absent, so a set but
        // empty PERPLEXITY_BASE_URL is still used as given.
        this(settings, Objects.requireNonNullElse(System.getenv("PERPLEXITY_BASE_URL"), "https://api.perplexity.ai"));
    }

    public PerplexityClient(ApiClientSettings settings, String customBaseUrl) {
        super(settings);
        setBaseUrl(customBaseUrl);
        // The environment key fills in only when the supplied settings carry no key, so an
        // explicitly configured key always takes precedence; the settings are rebuilt rather than
        // changed in place.
        if (settings.getBearerAuthenticationKey().isEmpty() && System.getenv("PERPLEXITY_API_KEY") != null) {
            this.settings = this.settings.toBuilder().setBearerAuthenticationKey(System.getenv("PERPLEXITY_API_KEY")).build();
        }

        // Six codes are registered, each with its own exception type and message prefix; the final
        // flag is true only for 429, 500 and 503.
        registerStatusCodeException(
            400,
            HTTP_400_RequestRejectedException.class,
            "Invalid format (HTTP 400):", false
        );
        registerStatusCodeException(
            401,
            HTTP_401_AuthorizationException.class,
            "Authentication failed (HTTP 401):", false
        );
        registerStatusCodeException(
            403,
            HTTP_403_PermissionDeniedException.class,
            "Permission denied (HTTP 403):", false
        );
        registerStatusCodeException(
            429,
            HTTP_429_RateLimitOrQuotaException.class,
            "Rate limit or quota exceeded (HTTP 429):", true
        );
        registerStatusCodeException(
            500,
            HTTP_500_ServerErrorException.class,
            "Server encountered an issue (HTTP 500):", true
        );
        registerStatusCodeException(
            503,
            HTTP_503_ServerUnavailableException.class,
            "Server overloaded (HTTP 503):", true
        );
    }

    public PerplexityChat chat() {
        return new PerplexityChat(this);
    }

    public PerplexityAsync async() {
        return new PerplexityAsync(this);
    }

    public ApiClientSettings getSettings() {
        return settings;
    }

    /**
     * Each of the nested holder classes keeps just the client reference and builds nothing until
     * its leaf method is called.
     */
    public static class PerplexityChat {
        private final PerplexityClient client;
        public PerplexityChat(PerplexityClient client) {
            this.client = client;
        }
        public PerplexityChatCompletionRequest.Builder completion() {
            return PerplexityChatCompletionRequest.builder(client);
        }
    }

    public static class PerplexityAsync {
        private final PerplexityClient client;
        public PerplexityAsync(PerplexityClient client) {
            this.client = client;
        }
        public PerplexityAsyncChat chat() {
            return new PerplexityAsyncChat(client);
        }
    }

    public static class PerplexityAsyncChat {
        private final PerplexityClient client;
        public PerplexityAsyncChat(PerplexityClient client) {
            this.client = client;
        }
        public PerplexityAsyncChatCompletion completion() {
            return new PerplexityAsyncChatCompletion(client);
        }
    }

    public static class PerplexityAsyncChatCompletion {
        private final PerplexityClient client;
        public PerplexityAsyncChatCompletion(PerplexityClient client) {
            this.client = client;
        }
        public PerplexityAsyncChatCompletionRequest.Builder create() {
            return PerplexityAsyncChatCompletionRequest.builder(client);
        }
        public PerplexityGetAsyncChatCompletionRequest.Builder get(String requestId) {
            // The request id is set on the builder immediately, so callers only add options before
            // executing.
            return PerplexityGetAsyncChatCompletionRequest.builder(client).requestId(requestId);
        }
        public PerplexityListAsyncChatCompletionsRequest.Builder list() {
            return PerplexityListAsyncChatCompletionsRequest.builder(client);
        }
    }

    @Override
    public String getBaseUrl() {
        return super.getBaseUrl();
    }

}
