/*
 * Runs HTTP GET requests and returns the response body as text, by one of two routes. As an
 * AsyncTask, it builds a URL from a host plus the path segments and query parameters collected
 * beforehand. It fetches that URL off the main thread and passes the body to an ItemCallback on
 * the main thread. fetchBody instead fetches a full host-and-path string synchronously on the
 * calling thread. Both routes pass the address through toLocalServer, and any failure yields null
 * rather than an exception.
 */
package app.net;

import android.net.Uri;
import android.os.AsyncTask;

import app.util.WidgetUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpFetchTask extends AsyncTask<String, String, String> {
    private String host;
    private List<String> pathSegments = new ArrayList<>();
    private Map<String, String> queryParams = new HashMap<>();

    private final ItemCallback<String> callback;

    /**
     * System property naming a server on this machine (e.g. "127.0.0.1:8080"). When set, every
     * request goes there over http, keeping the path and query of the address written in the code.
     */
    public static final String LOCAL_SERVER = "app.local.server";

    static String toLocalServer(String host) {
        String local = System.getProperty(LOCAL_SERVER);
        if (local == null || host == null) return host;
        int slash = host.indexOf('/');
        return slash < 0 ? local : local + host.substring(slash);
    }

    public HttpFetchTask(String host, ItemCallback<String> callback) {
        this.host = host;
        this.callback = callback;
    }

    /**
     * Must be called before execute, because doInBackground reads the map. The map is a HashMap,
     * so a repeated key replaces the earlier value, and parameter order in the URL is not
     * insertion order.
     */
    public HttpFetchTask addQueryParam(String key, String value) {
        queryParams.put(key, value);
        return this;
    }
    /**
     * Segments are joined with no separator, so callers supply their own slashes: "/a" and "/b"
     * give "/a/b".
     */
    public HttpFetchTask addPathSegment(String segment) {
        pathSegments.add(segment);
        return this;
    }

    @Override
    protected String doInBackground(String... strings) {
        String body = null;
        try {
            // The host goes in unencoded as the authority, and this route always uses http.
            Uri.Builder builder = new Uri.Builder().scheme("http").encodedAuthority(toLocalServer(host));
            String path = "";
            for (String segment : pathSegments) {
                path += segment;
            }
            // The path is set only when at least one non-empty segment was added.
            if(!WidgetUtils.isEmpty(path)) {
                builder = builder.path(path);
            }
            for (String key : queryParams.keySet()) {
                builder = builder.appendQueryParameter(key, queryParams.get(key));
            }
            String urlStr = builder.build().toString();

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urlStr);
            request.setHeader("Content-Type", "application/json");
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            body = EntityUtils.toString(entity, "UTF-8");
        } catch (Exception e) {
        }
        return body;
    }

    @Override
    protected void onPostExecute(String json) {
        // A cancelled task delivers nothing, and a null callback is allowed.
        if(!this.isCancelled()) {
            if (callback != null) callback.callback(json);
        }
        super.onPostExecute(json);
    }

    /**
     * Blocks the calling thread and uses its host argument, not the host field given to the
     * constructor.
     */
    public String fetchBody(String host)
    {
        try {
            // Normally uses https; it switches to http only when a local server is configured.
            String url = (System.getProperty(LOCAL_SERVER) == null ? "https://" : "http://") + toLocalServer(host);//Request URL
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");//Request Type
            connection.setRequestProperty("Accept","*/*");//set any Header info
            int resCode = connection.getResponseCode();
            System.out.println("resCode : " + resCode);
            // Any status other than 200 falls through to return null.
            if(resCode == HttpURLConnection.HTTP_OK){//check for success (HTTP_OK is returned if the response was received successfully)
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer response = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so the lines are concatenated without newlines.
                while ((line=bufferedReader.readLine()) != null){
                    response.append(line);
                }

                return response.toString();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
}
