/*
 * Closes the loading dialog of a given RewardDialog when posted to a handler, printing any
 * exception the dismiss throws.
 */
package app.reward.dialog;

class DismissRunnable implements Runnable {

    final RewardDialog owner;

    DismissRunnable(RewardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            //Dialog dismiss
            this.owner.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
