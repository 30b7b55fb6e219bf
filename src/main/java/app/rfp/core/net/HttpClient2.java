/*
 * Performs one HTTP GET with HttpURLConnection and sends the Cookie and User-Agent headers only
 * when they are non-empty. It returns a Response with the status code and, for status 200 only,
 * the body. Any exception while connecting or reading is swallowed and reported as a null return,
 * which RfpApi turns into a RequestException.
 */
package app.rfp.core.net;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpClient2 {
    /**
     * Milliseconds, applied to both the connect and read timeouts; RfpApi sets it from seconds.
     */
    private int timeoutMillis = 10000;

    Response execute(final Request request) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(this.timeoutMillis);
            connection.setReadTimeout(this.timeoutMillis);
            if (!TextUtils.isEmpty(request.cookie)) {
                connection.addRequestProperty("Cookie", request.cookie);
            }
            if (!TextUtils.isEmpty(request.userAgent)) {
                connection.addRequestProperty("User-Agent", request.userAgent);
            }
            connection.connect();
            final int statusCode = connection.getResponseCode();
            // Non-200 responses return without reading the body, so body stays null and toString
            // gives "".
            if (statusCode != 200) {
                return new Response(statusCode, null);
            }
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()), 8192);
            final StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators, so the body is joined without them; for example,
            // "{\n}" becomes "{}".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            final String body = sb.toString();
            return new Response(statusCode, body);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after an exception was caught above.
        return null;
    }

    void setTimeoutMillis(final int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    static class Request {
        String url;
        String cookie;
        String userAgent;

        Request(final String url) {
            this(url, null);
        }

        /**
         * A null or empty cookie both leave "", which execute treats as no Cookie header.
         */
        Request(final String url, final String cookie) {
            this.cookie = "";
            this.userAgent = "";
            this.url = url;
            if (cookie != null && cookie.length() > 0) {
                this.cookie = cookie;
            }
        }
    }

    static class Response {
        int statusCode;
        String body;

        Response(final int statusCode, final String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        boolean isSuccess() {
            return this.statusCode == 200;
        }

        @Override
        public String toString() {
            return this.isSuccess() ? this.body : "";
        }
    }
}
