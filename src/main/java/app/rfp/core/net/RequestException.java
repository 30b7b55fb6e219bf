/*
 * Checked exception RfpApi throws for a null response or a non-200 status.
 */
package app.rfp.core.net;

public class RequestException extends Exception {
    private static final long serialVersionUID = 1L;

    public RequestException(final String message) {
        super(message);
    }
}
