package de.bradatec.api.base;

import java.util.Optional;

/**
 * Immutable settings of an {@link ApiClient}. New settings are made with {@link #builder()}, and
 * changed copies with {@link #toBuilder()}.
 */
public final class ApiClientSettings {

    private final String bearerAuthenticationKey;

    private ApiClientSettings(Builder builder) {
        this.bearerAuthenticationKey = builder.bearerAuthenticationKey;
    }

    /**
     * Creates a builder for settings that hold no value yet.
     *
     * @return a new builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a builder that starts from the values of these settings.
     *
     * @return a new builder holding these values
     */
    public Builder toBuilder() {
        return new Builder().setBearerAuthenticationKey(bearerAuthenticationKey);
    }

    /**
     * Gets the key sent as {@code Authorization: Bearer <key>}.
     *
     * @return the key, or an empty Optional when no key is set
     */
    public Optional<String> getBearerAuthenticationKey() {
        return Optional.ofNullable(bearerAuthenticationKey);
    }

    /**
     * Builder for {@link ApiClientSettings}.
     */
    public static final class Builder {
        private String bearerAuthenticationKey;

        private Builder() {
            // Created through ApiClientSettings.builder() or toBuilder()
        }

        /**
         * Sets the key sent as a Bearer token with every request.
         *
         * @param bearerAuthenticationKey the key, or null for none
         * @return this builder
         */
        public Builder setBearerAuthenticationKey(String bearerAuthenticationKey) {
            this.bearerAuthenticationKey = bearerAuthenticationKey;
            return this;
        }

        /**
         * Builds the settings.
         *
         * @return new immutable settings
         */
        public ApiClientSettings build() {
            return new ApiClientSettings(this);
        }
    }
}
