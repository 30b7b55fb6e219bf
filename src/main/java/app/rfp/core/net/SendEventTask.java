package app.rfp.core.net;

import android.content.Context;

import app.rfp.core.model.AdTrackingInfo;
import app.rfp.core.util.AsyncJob;

/**
 * Sends an impression event for each AdTrackingInfo in the background. It records each success in
 * SentEventRegistry so callers can check wasSent. A failed send is printed and skipped, and the
 * remaining events still go out.
 */
public class SendEventTask extends AsyncJob<AdTrackingInfo, Void, Void>
{
    private Context context;

    public SendEventTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Void runInBackground(final AdTrackingInfo... infos) {
        // Nothing is sent when the array is null or its first entry is null; one RfpApi, and so
        // one timeout lookup, serves the whole batch.
        if (infos != null && infos[0] != null) {
            final RfpApi api = new RfpApi(this.context);
            for (final AdTrackingInfo info : infos) {
                try {
                    api.sendEvent(this.context, info);
                    SentEventRegistry.markSent(info);
                } catch (RequestException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }
}
