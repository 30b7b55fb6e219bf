/*
 * Reads the whole stream into memory, decodes it as UTF-8 and parses it as one JSON object,
 * keeping that object for getResult until the next parse.
 */
package app.mraid.net.parser;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads an ad response: a JSON object. An empty body gives no result and reports no data.
 */
public class AdResponseParser implements ResponseParser {
    private JSONObject result;

    @Override
    public boolean parse(Context context, InputStream inputStream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = inputStream.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        String body = out.toString("UTF-8").trim();
        // Text that is not a JSON object makes the JSONObject constructor throw, and parse passes
        // that on; trimming first makes a body of only whitespace count as empty.
        result = body.isEmpty() ? null : new JSONObject(body);
        // An empty object {} is kept as the result but still reported as no usable data.
        return result != null && result.length() > 0;
    }

    @Override
    public Object getResult() {
        return result;
    }
}
