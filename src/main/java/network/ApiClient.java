/*
 * Sends GET or JSON-body POST requests to one base URL through OkHttp, runs each on an AsyncTask
 * and hands the response text and an ErrorCode to a ResultCallback. Query params, headers and the
 * body live in instance fields. execute copies the params and builds the URL at once, but
 * RequestTask reads body and headers only when it runs in the background. A call that changes them
 * in between therefore changes what a queued request sends.
 */
package network;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    /**
     * Handler created with the no-argument constructor, so it is tied to the looper of the thread
     * that loads the class; it is used only to report a request that could not be started.
     */
    private static android.os.Handler mainHandler = new Handler();

    private OkHttpClient httpClient = null;

    private String baseUrl = null;
    private Map<String, Object> params = new HashMap<String, Object>();
    private Map<String, Object> headers = new HashMap<String, Object>();
    /**
     * Null makes the request a GET; any other value makes it a POST with this text as the JSON
     * body.
     */
    private String body = null;

    public ApiClient(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);

        httpClient = builder.build();
        this.baseUrl = baseUrl;
    }

    /**
     * UTF-8 is always supported, so the checked exception is only rethrown unchecked; encoding is
     * form-style, turning a space into "+".
     */
    static String urlEncode(final String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * A null map keeps the previous params, while a non-null map replaces them completely.
     */
    private void execute(ResultCallback<String> callback, final Map<String, Object> _params) {
        if (_params != null) {
            params.clear();
            params.putAll(_params);
        }
        try {
            RequestTask task = new RequestTask(baseUrl, buildQueryString(), callback);
            // Runs on the shared thread pool, so several requests can be in flight at once.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onResult(null, ErrorCode.UNKNOWN_ERROR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    }

    /**
     * Returns null when there are no params, so no "?" is added; null keys or values are skipped,
     * and a list value repeats its key, e.g. q="x y", ids=[1,2] gives "q=x+y&ids=1&ids=2", with
     * entries in HashMap order.
     */
    public String buildQueryString() {
        if (params.size() <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            boolean key_empty = entry.getKey() == null;
            boolean value_empty = entry.getValue() == null;
            if ((!key_empty) && (!value_empty)) {

                if (entry.getValue() instanceof List) {
                    for (Object v : (List) entry.getValue()) {
                        if (sb.length() > 0) {
                            sb.append("&");
                        }
                        sb.append(
                                String.format("%s=%s", urlEncode(entry.getKey().toString()),
                                        urlEncode(v.toString())));
                    }
                } else {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }

                    sb.append(
                            String.format("%s=%s", urlEncode(entry.getKey().toString()),
                                    urlEncode(entry.getValue().toString())));
                }
            }
        }

        return sb.toString();
    }

    public void get(ResultCallback<String> callback) {
        body = null;
        execute(callback, null);
    }

    public void post(ResultCallback<String> callback, Map<String, Object> params, String _body) {
        // Any non-null body, even an empty one, turns the request into a JSON-body request. The
        // params argument is applied as the query, and a null map keeps the previous params.
        this.body = (_body == null ? "" : _body);
            execute(callback, params);
    }

    /**
     * Replaces every header; values must be Strings because the task casts them when building the
     * request.
     */
    public void setHeaders(Map<String, Object> _headers) {
        headers.clear();
        headers.putAll(_headers);
    }

    public void getWithParams(ResultCallback<String> callback, final Map<String, Object> params) {
        body = null;
        execute(callback, params);
    }

    class RequestTask extends AsyncTask<String, Integer, String> {
        private String url;
        private ResultCallback<String> callback;
        /**
         * Set by doInBackground on a failure and read by onPostExecute on the main thread, where
         * it takes priority over the body check.
         */
        private ErrorCode status = ErrorCode.SUCCESS;

        /**
         * The full URL, including the query string, is fixed here when the task is created.
         */
        RequestTask(String url, String queryString, ResultCallback<String> cb) {
            this.url = url;
            if (queryString != null) {
                this.url += "?" + queryString;
            }
            callback = cb;
        }

        @Override
        protected String doInBackground(String... maps) {
            String responseStr = null;
            try {
                Request.Builder builder = new Request.Builder();

                if (body == null) {
                    builder.url(url);
                    builder.get();
                } else {

                    builder .url(url);
                    // set JSON body
                    builder.post(RequestBody.create(MediaType.parse("application/json"), body));
                }

                // Headers are read from the client now, not when the task was queued.
                if (!headers.isEmpty()) {
                    Iterator<String> iter = headers.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        builder.addHeader(key, (String) headers.get(key));
                    }
                }

                Request request = builder.build();

                Response response = httpClient.newCall(request).execute();
                // An error status still hands its body on as the result: the quiz server puts its
                // code there (e.g. 422 for a region it doesn't serve, see SdkApp).

                responseStr = response.body().string();

            } catch (IllegalArgumentException e) {
                // OkHttp raises this for a URL it cannot parse, so the request is reported as an
                // internal error.
                e.printStackTrace();
                status = ErrorCode.INTERNAL_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                // Every IOException is reported as a timeout, including connection failures.
                status = ErrorCode.NETWORK_TIMEOUT;

            }
            return responseStr;
        }

        @Override
        protected void onCancelled(String responseStr) {
            try {
                if (callback != null) {
                    callback.onResult(responseStr, ErrorCode.CANCELLED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String responseStr) {
            ErrorCode code = ErrorCode.SUCCESS;
            try {
                if (status != code) {
                    code = status;
                } else {
                    boolean empty = (responseStr == null || responseStr.trim().length() == 0);
                    if (empty) {
                        code = ErrorCode.UNKNOWN_ERROR;
                    }
                }

                if (callback != null) {
                    callback.onResult(responseStr, code);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
