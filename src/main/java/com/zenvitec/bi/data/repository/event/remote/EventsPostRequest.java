/*
 * Sends a JSON body as an HTTP POST through Volley, delivering the parsed JSONObject response to
 * the listener and failures to the error listener, and adds the caller's headers on top of the
 * ones the base request sends.
 */
package com.zenvitec.bi.data.repository.event.remote;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventsPostRequest extends JsonObjectRequest {
    private final Map<String, String> extraHeaders;

    public EventsPostRequest(String url,
                             Map<String, String> apiHeaders,
                             JSONObject body,
                             Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, body, listener, errorListener);
        this.extraHeaders = apiHeaders;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copies the base headers into a new map so the merge never changes the base map; a caller
        // header with the same name replaces the base one, and a null extraHeaders sends only the
        // base headers.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        return headers;
    }
}
