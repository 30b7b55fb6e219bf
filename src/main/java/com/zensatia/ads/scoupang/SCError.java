package com.zensatia.ads.scoupang;

/** Why a product ad could not be loaded. */
public class SCError {

    private final String message;

    public SCError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SCError: " + message;
    }
}
