/*
 * Configures a Request for an ad call: POST when the AdData's server mode is "real" and GET
 * otherwise, with an AdResponseParser for the response. adData must be non-null.
 */
package ad.request;

import android.content.Context;
import android.os.Message;

import com.mmc.man.data.AdData;

import app.mraid.net.parser.AdResponseParser;

public class AdRequest2 extends Request {

	public AdRequest2(Context context, String url, Message message, AdData adData) {
		setContext(context);
		if("real".equals(adData.getServerMode())){
			setMethod("POST");
		} else{
			setMethod("GET");
		}
		setAdData(adData);
		setMessage(message);
		setUrl(url);
		setParser(new AdResponseParser());
	} 
}
