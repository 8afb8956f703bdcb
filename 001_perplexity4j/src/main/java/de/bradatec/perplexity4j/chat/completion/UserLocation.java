package de.bradatec.perplexity4j.chat.completion;

import org.json.JSONObject;

/**
 * The user's location, which web search uses to find local results. Every value is optional.
 */
public final class UserLocation {

    /**
     * Each field stays null when not set, and null fields are left out of the request JSON.
     */
    private final String city;
    private final String region;
    private final String country;
    private final Double latitude;
    private final Double longitude;

    private UserLocation(Builder builder) {
        this.city = builder.city;
        this.region = builder.region;
        this.country = builder.country;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    /**
     * Create a location from a city and a country.
     *
     * @param city the city name
     * @param country the country, such as "US" or "DE"
     * @return a new user location
     */
    public static UserLocation cityCountry(String city, String country) {
        return builder().city(city).country(country).build();
    }

    /**
     * Check if this location holds any value.
     *
     * @return true if any of city, region, country, latitude and longitude is set
     */
    public boolean hasLocationInfo() {
        return city != null || region != null || country != null || latitude != null || longitude != null;
    }

    /**
     * Convert this location to JSON representation for API requests.
     *
     * @return the JSON object holding only the values that are set
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (city != null) {
            json.put("city", city);
        }
        if (region != null) {
            json.put("region", region);
        }
        if (country != null) {
            json.put("country", country);
        }
        if (latitude != null) {
            json.put("latitude", latitude);
        }
        if (longitude != null) {
            json.put("longitude", longitude);
        }
        return json;
    }

    /**
     * Create a new builder for a user location.
     *
     * @return a new builder instance
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder for user locations.
     */
    public static final class Builder {
        private String city;
        private String region;
        private String country;
        private Double latitude;
        private Double longitude;

        private Builder() {
            // Private constructor for builder pattern
        }

        /**
         * Set the city.
         *
         * @param city the city name
         * @return this builder instance
         */
        public Builder city(String city) {
            this.city = city;
            return this;
        }

        /**
         * Set the region, such as a state or province.
         *
         * @param region the region name
         * @return this builder instance
         */
        public Builder region(String region) {
            this.region = region;
            return this;
        }

        /**
         * Set the country.
         *
         * @param country the country, such as "US" or "DE"
         * @return this builder instance
         */
        public Builder country(String country) {
            this.country = country;
            return this;
        }

        /**
         * Set the coordinates.
         *
         * @param latitude the latitude in degrees
         * @param longitude the longitude in degrees
         * @return this builder instance
         */
        public Builder coordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        /**
         * Build the user location.
         *
         * @return a new immutable UserLocation instance
         */
        public UserLocation build() {
            return new UserLocation(this);
        }
    }
}
