package com.dalsarix.beardcamlive.scale;

import java.lang.reflect.InvocationTargetException;

/**
 * Factory that creates new decoder instances.
 */
public interface DecoderFactory<T> {

    /**
     * The declared exceptions are those of reflective construction, so implementations may create
     * the decoder by reflection.
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
