package com.vallador.hrm.mapp.mApi;

/**
 * Thrown when a named API service cannot be created.
 */
public class MApiException extends Exception {
    public MApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
