package com.valnodex.headline.error;

/**
 * A failed third-party authorisation.
 */
public class OauthError extends Exception {

    public OauthError(String message) {
        super(message);
    }
}
