/*
 * Base for Perplexity requests: it fixes the response type to a PerplexityResponse and declares
 * every body as JSON.
 */
package de.bradatec.perplexity4j;

import de.bradatec.api.base.ApiRequest;
import de.bradatec.api.base.ApiRequestBuilderBase;

public abstract class PerplexityRequest<T extends PerplexityResponse<?>> extends ApiRequest<T> {

    protected <Y extends ApiRequestBuilderBase<?, ?>> PerplexityRequest(Y builder) {
        super(builder);
    }

    public String getContentType() {
        return "application/json";
    }
}
