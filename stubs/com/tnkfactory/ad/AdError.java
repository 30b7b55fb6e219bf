// Stand-in for the TNK ad SDK: called members only; serves no real ads.
package com.tnkfactory.ad;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
