package de.bradatec.perplexity4j.chat.completion;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Configuration options for web search functionality in Perplexity chat completions.
 * 
 * This class encapsulates the search context size, user location information and
 * image search relevance setting to customize web search behavior during chat completions.
 */
public final class WebSearchOptions {
    
    /**
     * Each field stays null when not set, and null fields are left out of the request JSON.
     */
    private final SearchContextSize searchContextSize;
    private final UserLocation userLocation;
    /**
     * This is Boolean rather than boolean so that "not specified" (null) stays distinct from
     * false; false is still sent explicitly.
     */
    private final Boolean imageSearchRelevanceEnhanced;
    
    /**
     * Create web search options with the given configuration.
     * 
     * @param builder the builder containing configuration values
     */
    private WebSearchOptions(Builder builder) {
        this.searchContextSize = builder.searchContextSize;
        this.userLocation = builder.userLocation;
        this.imageSearchRelevanceEnhanced = builder.imageSearchRelevanceEnhanced;
    }
    
    /**
     * Get the search context size.
     * 
     * @return the search context size or null if not specified
     */
    public SearchContextSize getSearchContextSize() {
        return searchContextSize;
    }
    
    /**
     * Get the user location configuration.
     * 
     * @return the user location or null if not specified
     */
    public UserLocation getUserLocation() {
        return userLocation;
    }
    
    /**
     * Get whether enhanced image search relevance is enabled.
     * 
     * @return true if enhanced image search relevance is enabled, false if disabled, null if not specified
     */
    public Boolean getImageSearchRelevanceEnhanced() {
        return imageSearchRelevanceEnhanced;
    }
    
    /**
     * Convert this web search options to JSON representation for API requests.
     * 
     * @return the JSON representation of the web search options
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        
        if (searchContextSize != null) {
            json.put("search_context_size", searchContextSize.getValue());
        }
        
        // A location without any info is dropped, so an empty user_location object is never sent.
        if (userLocation != null && userLocation.hasLocationInfo()) {
            json.put("user_location", userLocation.toJson());
        }
        
        if (imageSearchRelevanceEnhanced != null) {
            json.put("image_search_relevance_enhanced", imageSearchRelevanceEnhanced);
        }
        
        return json;
    }
    
    /**
     * Check if these web search options contain any configuration.
     * 
     * @return true if any options are configured, false if all are null
     */
    public boolean hasOptions() {
        // This must mirror the conditions in toJson: it is true exactly when toJson would produce
        // a non-empty object.
        return searchContextSize != null || 
               (userLocation != null && userLocation.hasLocationInfo()) ||
               imageSearchRelevanceEnhanced != null;
    }
    
    @Override
    public String toString() {
        return "WebSearchOptions{" +
                "searchContextSize=" + searchContextSize +
                ", userLocation=" + userLocation +
                ", imageSearchRelevanceEnhanced=" + imageSearchRelevanceEnhanced +
                '}';
    }
    
    /**
     * Create a new builder for web search options.
     * 
     * @return a new builder instance
     */
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Builder for web search options.
     */
    public static final class Builder {
        private SearchContextSize searchContextSize;
        private UserLocation userLocation;
        private Boolean imageSearchRelevanceEnhanced;
        
        private Builder() {
            // Private constructor for builder pattern
        }
        
        /**
         * Set the search context size.
         * 
         * @param searchContextSize the search context size
         * @return this builder instance
         */
        public Builder searchContextSize(SearchContextSize searchContextSize) {
            this.searchContextSize = searchContextSize;
            return this;
        }
        
        /**
         * Set the user location configuration.
         * 
         * @param userLocation the user location
         * @return this builder instance
         */
        public Builder userLocation(UserLocation userLocation) {
            // Passing null clears any previously set location.
            this.userLocation = userLocation;
            return this;
        }
        
        /**
         * Configure the user location using a lambda function.
         * 
         * @param locationConfigurer function that configures the user location builder
         * @return this builder instance
         */
        public Builder userLocation(Consumer<UserLocation.Builder> locationConfigurer) {
            // This starts from a fresh UserLocation builder, so it replaces any earlier location
            // instead of merging with it. Exceptions from the configurer or build() propagate.
            UserLocation.Builder locationBuilder = UserLocation.builder();
            locationConfigurer.accept(locationBuilder);
            this.userLocation = locationBuilder.build();
            return this;
        }
        
        /**
         * Enable or disable enhanced image search relevance.
         * 
         * @param enhanced true to enable enhanced image search relevance, false to disable
         * @return this builder instance
         */
        public Builder imageSearchRelevanceEnhanced(boolean enhanced) {
            // This takes a primitive, so once set, the value cannot be returned to null (unset)
            // through this builder.
            this.imageSearchRelevanceEnhanced = enhanced;
            return this;
        }
        
        /**
         * Set low search context size.
         * 
         * @return this builder instance
         */
        public Builder lowContext() {
            // These shortcuts and searchContextSize(...) overwrite each other; the last call wins.
            this.searchContextSize = SearchContextSize.LOW;
            return this;
        }
        
        /**
         * Set medium search context size.
         * 
         * @return this builder instance
         */
        public Builder mediumContext() {
            this.searchContextSize = SearchContextSize.MEDIUM;
            return this;
        }
        
        /**
         * Set high search context size.
         * 
         * @return this builder instance
         */
        public Builder highContext() {
            this.searchContextSize = SearchContextSize.HIGH;
            return this;
        }
        
        /**
         * Enable enhanced image search relevance.
         * 
         * This is a convenience method for {@code imageSearchRelevanceEnhanced(true)}.
         * 
         * @return this builder instance
         */
        public Builder enhancedImages() {
            this.imageSearchRelevanceEnhanced = true;
            return this;
        }
        
        /**
         * Build the web search options.
         * 
         * @return a new immutable WebSearchOptions instance
         */
        public WebSearchOptions build() {
            // Builder fields are copied into final fields, so later calls on this builder do not
            // change an already built instance, and the builder can be reused.
            return new WebSearchOptions(this);
        }
    }
    
    /**
     * Predefined web search options for common scenarios.
     */
    public static final class Presets {
        
        /**
         * Low context configuration for basic searches.
         */
        public static final WebSearchOptions LOW_COST = WebSearchOptions.builder()
                .lowContext()
                .build();
        
        /**
         * Balanced configuration for general use.
         */
        public static final WebSearchOptions BALANCED = WebSearchOptions.builder()
                .mediumContext()
                .build();
        
        /**
         * Comprehensive configuration for thorough research.
         */
        public static final WebSearchOptions COMPREHENSIVE = WebSearchOptions.builder()
                .highContext()
                .enhancedImages()
                .build();
        
        /**
         * High-context configuration for research with images.
         */
        public static final WebSearchOptions RESEARCH = WebSearchOptions.builder()
                .highContext()
                .enhancedImages()
                .build();
        
        /**
         * Each preset is a single shared instance built when Presets is first loaded. None of them
         * holds a user location, and all fields are final, so they can be reused across requests.
         */
        private Presets() {
            // Utility class - no instances
        }
    }
}
