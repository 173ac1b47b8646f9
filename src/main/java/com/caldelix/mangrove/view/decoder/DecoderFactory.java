package com.caldelix.mangrove.view.decoder;

/**
 * Provides new instances of a decoder.
 */
public interface DecoderFactory<T> {

    /**
     * Make a new instance of a decoder.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
