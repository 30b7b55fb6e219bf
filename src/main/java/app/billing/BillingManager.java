/*
 * A lazily created process-wide singleton whose purchase flag starts false; the Context argument
 * is ignored, and getInstance is synchronized so concurrent first calls still share one instance.
 */
package app.billing;

import android.content.Context;

/**
 * Billing stand-in: no store is reached and nothing is ever purchased. Only a test's own call to
 * setPurchased changes the answer.
 */
public class BillingManager {
    private static BillingManager instance;
    private boolean purchased = false;

    private BillingManager() {
    }

    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public boolean isPurchased() {
        return purchased;
    }

    /** For tests only. */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
