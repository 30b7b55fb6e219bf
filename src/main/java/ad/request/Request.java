/*
 * Describes one network request and turns its outcome into a callback. Callers set the context,
 * URL, method, AdData, message, parser and listener. start hands the request to the listener's
 * onRequest, and handleResult later takes the response stream with a ResultType. handleResult
 * either parses the stream or reports a failure. Each outcome is posted to the given handler and
 * reaches listener.onResult together with this Request and its Message.
 */
package ad.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mmc.man.data.AdData;

import app.mraid.Logger;
import app.mraid.net.parser.ResponseParser;

import java.io.InputStream;
import java.net.URL;

public class Request {

	/**
	 * handleResult checks only for NETWORK_SUCCESS and TIMEOUT on input; any other value given to
	 * it is reported as SERVER_FAIL.
	 */
	public enum ResultType{
		NETWORK_SUCCESS, // 네트워크 연결 성공
		NETWORK_FAIL,    // 네트워크 연결 실패
		SERVER_FAIL,     // 서버 연결 실패
		NETWORK_DATA_NULL,  // 데이터가 null 임
		CODE_ERROR,     // 코드에 에러가 있음.
		TIMEOUT         // 타임아웃 에러
	}
	private String url;
	private String method = "POST";
	private Context context;
	private Object responseData;
	private Message message;
	private RequestListener listener;
	private String body;
	private ResponseParser parser;
	private AdData adData = null;

	public String getBody() {
		return body;
	}



	public RequestListener getListener() {
		return listener;
	}



	public Context getContext() {
		return context;
	}



	/**
	 * Server mode "dev" forces GET whatever method was set. adData must be set before this or
	 * toString is called, because it is read without a null check.
	 */
	public String getMethod() {
		if("dev".equals(adData.getServerMode())){
			return "GET";
		}
		return method;
	}

	public Message getMessage() {
		return message;
	}

	public ResponseParser getParser() {
		return parser;
	}

	/**
	 * Fixed value; toString prints the same 3000 as a literal rather than calling this.
	 */
	public int getTimeout(){
		return 3000;
	}

	public Object getResponseData() {
		return responseData;
	}

	/**
	 * Returns null and logs the stack trace when url is null or malformed, so callers and toString
	 * must allow for a null URL.
	 */
	public URL createUrl() {
		URL url = null;
		try
		{
			url = new URL(this.url);
		}
		catch (Exception e)
		{
			Logger.logError("RequestNTCommon getUrl: " + Log.getStackTraceString(e));
		}
		return url;
	}
	public String getUrl() {
		return url;
	}

	public int getRetryDelay(){
		return 1500;
	}

	/**
	 * Does nothing when no listener is set.
	 */
	public void start(){
		if(getListener() != null){
			getListener().onRequest(getContext(),this, getMessage());
		}
	}

	/**
	 * A NETWORK_SUCCESS with a stream is parsed. A null stream, or any result type other than
	 * TIMEOUT, becomes SERVER_FAIL. Exceptions from parsing are caught here and reported as a
	 * failure, so callers of this method never see them.
	 */
	public void handleResult(final Context context, final InputStream inputStream, final Handler handler, final boolean reportError, final ResultType resultType){
		if(resultType == ResultType.NETWORK_SUCCESS) {
			if (inputStream != null) {
				try {
					parseStream(context, inputStream, handler, reportError);
				} catch (Exception exception) {
					exception.printStackTrace();
					postFailure(handler, reportError, "eeeeNETWORK_FAIL");
				}
			} else {
				postFailure(handler, reportError, "SERVER_FAIL");
			}
		}  else if(resultType == ResultType.TIMEOUT){
			postFailure(handler, reportError, "TIMEOUT");
		} else{
			postFailure(handler, reportError, "SERVER_FAIL");
		}
	}

	public void setAdData(AdData adData) {
		this.adData = adData;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setContext(Context context){
		this.context = context;
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Request : [");
		builder.append("url: " + createUrl() + "\n");
		builder.append("Method: " + getMethod() + "\n");
		builder.append("TimeOut: 3000\n");
		builder.append("Body: " + getBody() + "]\n");
		return builder.toString();
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Parsing runs on the calling thread, and the parser's result is stored before the post, so
	 * getResponseData already holds it when the listener runs. A false parse result gives
	 * NETWORK_DATA_NULL, and a missing parser gives CODE_ERROR.
	 */
	private void parseStream(final Context context, InputStream inputstream, final Handler handler,
							 final boolean reportError) throws Exception {
		if(getParser() != null) {
			final boolean success = getParser().parse(context, inputstream);
			setResponseData(getParser().getResult());
			handler.post(new Runnable() {
				public void run() {
					if(getListener() != null) {
						if( success ){
							Logger.logDebug("NETWORK_SUCCESS");
							getListener().onResult(context,
									ResultType.NETWORK_SUCCESS, Request.this,getMessage());
						} else{
							Logger.logDebug("NETWORK_SUCCESS but data is null");
							if(reportError){
								reportError("Parser Error");
							}
							getListener().onResult(context,
									ResultType.NETWORK_DATA_NULL, Request.this,getMessage());
						}
					}

				}
			});

		} else {
			if(reportError){
				reportError("code Error");
			}
			handler.post(new Runnable() {
				public void run() {
					getListener().onResult(context,
							ResultType.CODE_ERROR, Request.this, getMessage());
				}
			});
		}
	}
	public void setMessage(Message message) {
		this.message = message;
	}

	public void setParser(ResponseParser parser) {
		this.parser = parser;
	}

	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}

	/**
	 * Maps the message to a ResultType. Only an exact "NETWORK_FAIL" or "TIMEOUT" keeps its own
	 * type, and anything else is sent as SERVER_FAIL. Logging and the listener call both happen on
	 * the handler's thread.
	 */
	private void postFailure(final Handler handler, final boolean reportError, final String message) {
		handler.post(new Runnable() {
			public void run() {
				Logger.logError("networkFail " + message);
				if(reportError){
					reportError(message);
				}
				if (getListener() != null) {
					if("NETWORK_FAIL".equals(message)){
						getListener().onResult(getContext(),ResultType.NETWORK_FAIL, Request.this, getMessage());
					}else if ("TIMEOUT".equals(message)){
						getListener().onResult(getContext(),ResultType.TIMEOUT, Request.this, getMessage());
					}else{
						getListener().onResult(getContext(),ResultType.SERVER_FAIL, Request.this, getMessage());
					}
				}
			}
		});
	}

	public void setUrl(String url) {
		Logger.logDebug("request url : " + url );
		this.url = url;
	}

	private void reportError(String message){

	}
}
