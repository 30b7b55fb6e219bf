// Stand-in for the Criteo publisher SDK: called members only; serves no real ads.
package com.criteo.publisher;

import android.app.Application;

public class Criteo {
    private static Criteo instance;

    public static Criteo getInstance() {
        // Null before init here; Criteo throws instead.
        return instance;
    }

    public static class Builder {
        public Builder(Application application, String publisherId) {
        }

        public Criteo init() {
            if (instance == null) instance = new Criteo();
            return instance;
        }
    }
}
