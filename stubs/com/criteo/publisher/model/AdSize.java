// Stand-in for the Criteo publisher SDK: called members only; serves no real ads.
package com.criteo.publisher.model;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
