/*
 * Compile-time constants; with these values the ads follow news rows 5, 10 and 15.
 */
package app.config;

/**
 * Native ads in the news list: one after every AD_INTERVAL news rows, AD_UNIT ads in all.
 */
public class NewsAdConfig {
    public static final int AD_INTERVAL = 5;
    public static final int AD_UNIT = 3;
}
