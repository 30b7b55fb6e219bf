/*
 * Call parse before getResult, which returns what the last parse read; parse may throw on bad
 * input.
 */
package app.mraid.net.parser;

import android.content.Context;

import java.io.InputStream;

/**
 * Reads a response body. parse reports whether it held usable data; getResult gives what was read.
 */
public interface ResponseParser {
    boolean parse(Context context, InputStream inputStream) throws Exception;

    Object getResult();
}
