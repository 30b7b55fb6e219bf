package app.rfp.core.net;

import android.content.Context;

import app.rfp.core.RfpAdLoader;
import app.rfp.core.util.AsyncJob;

/**
 * Sends each beacon URL as a GET in the background and records each success in SentUrlRegistry. A
 * failed beacon stays unrecorded, so wasSent keeps returning false for it, and the loop moves on.
 */
public class SendUrlTask extends AsyncJob<String, Void, Void>
{
    private Context context;

    public SendUrlTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Void runInBackground(final String... beacons) {
        // Same guard as SendEventTask: a null array or a null first beacon sends nothing.
        if (beacons != null && beacons[0] != null) {
            final RfpApi api = new RfpApi(this.context);
            for (final String beacon : beacons) {
                try {
                    api.sendBeacon(this.context, beacon);
                    SentUrlRegistry.markSent(beacon);
                } catch (RequestException ex) {
                    if (!RfpAdLoader.getDebugEnabled()) {
                        final String logMsg = "Failed to request: " + beacon;
                    }
                }
            }
        }
        return null;
    }
}
