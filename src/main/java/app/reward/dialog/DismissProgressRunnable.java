/*
 * Closes the owning fragment's loading dialog when run, printing the stack trace if the dismiss
 * call throws.
 */
package app.reward.dialog;

class DismissProgressRunnable implements Runnable {
    final QuizListDialogFragment owner;

    DismissProgressRunnable(QuizListDialogFragment owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        try {
            owner.progressDialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
