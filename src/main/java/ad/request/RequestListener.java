/*
 * Request calls onRequest from start and onResult for each outcome, passing itself and its
 * Message.
 */
package ad.request;

import android.content.Context;
import android.os.Message;

public interface RequestListener {
	public void onRequest(Context context , Request invoke, Message message);
	public void onResult(Context context , Request.ResultType resultType, Request invoke, Message message);

}
