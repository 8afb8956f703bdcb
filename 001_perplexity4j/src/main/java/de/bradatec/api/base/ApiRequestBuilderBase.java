package de.bradatec.api.base;

/**
 * Base of the request builders. A builder builds its request and can send it at once through the
 * client it was made for; subclasses narrow the return types.
 *
 * @param <B> the builder type
 * @param <R> the request type
 */
public abstract class ApiRequestBuilderBase<B, R extends ApiRequest<?>> {

    /**
     * Builds the request.
     *
     * @return the request
     */
    public abstract R build();

    /**
     * Builds the request and sends it once.
     *
     * @return the response object
     */
    public abstract Object execute();

    /**
     * Builds the request and sends it, retrying the statuses registered for retry with growing
     * waits.
     *
     * @return the response object
     */
    public abstract Object executeWithExponentialBackoff();
}
