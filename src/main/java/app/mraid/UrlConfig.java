/*
 * Holds endpoint settings as mutable statics shared across the process: a server address, HTTP
 * prefixes, content page URLs, and default browser entries in the "package^activity" form that
 * BrowserLauncher.addBrowser accepts.
 */
package app.mraid;

public class UrlConfig {

	public static String serverUrl = "http://203.0.113.10:3400";
	public static String fallbackHttpUrl = "http://";
	public static String defaultHttpUrl = "http://";
	public static String contentsUrl = "http://ads.example/sdk/test/200T/contents.html";
	public static String movieContentsUrl = "http://ads.example/sdk/test/200T/contents_movie.html";
	public static String pendingUrl = "";
	
	public final static String[] browserCandidates = new String[] { "com.android.chrome" + "^" + "com.google.android.apps.chrome.Main" };

}
