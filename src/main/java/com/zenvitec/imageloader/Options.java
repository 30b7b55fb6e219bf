/*
 * imageOptions runs the given function on the one ImageOptions this object owns and returns this,
 * so calls chain. Calling it twice configures the same object, so a later setter overwrites an
 * earlier value, and fields never set stay 0.
 */
package com.zenvitec.imageloader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * How the component's image loader loads an image: its image options name the drawables shown
 * while loading, on failure and for an empty URL (0: none).
 */
public class Options {
    private final ImageOptions imageOptions = new ImageOptions();

    public Options imageOptions(Function1<? super ImageOptions, Unit> configure) {
        configure.invoke(imageOptions);
        return this;
    }

    /**
     * Holds three drawable resource ids, each 0 until its setter runs.
     */
    public static class ImageOptions {
        private int loadingImageResourceId;
        private int errorImageResourceId;
        private int emptyUrlImageResourceId;

        public void setLoadingImageResourceId(int loadingImageResourceId) {
            this.loadingImageResourceId = loadingImageResourceId;
        }

        public void setErrorImageResourceId(int errorImageResourceId) {
            this.errorImageResourceId = errorImageResourceId;
        }

        public void setEmptyUrlImageResourceId(int emptyUrlImageResourceId) {
            this.emptyUrlImageResourceId = emptyUrlImageResourceId;
        }
    }
}
