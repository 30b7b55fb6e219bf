/*
 * Runs background work on RfpAdLoader.executor through a private AsyncTask that forwards each
 * framework callback to the matching overridable hook of its owning job. Subclasses implement
 * runInBackground and may override the hooks that run on the UI thread. execute starts the task
 * and returns the job so calls can be chained. release clears the job's reference to its task, and
 * it runs after each cancellation callback and after each progress update.
 */
package app.rfp.core.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import app.rfp.core.RfpAdLoader;

/**
 * Wraps an AsyncTask and forwards its callbacks to the overridable methods below.
 */
public abstract class AsyncJob<Params, Progress, Result> {

  private static class AsyncTaskImpl<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private AsyncJob<Params, Progress, Result> owner;

    AsyncTaskImpl(AsyncJob<Params, Progress, Result> owner) {
      this.owner = owner;
    }

    @Override
    @SafeVarargs
    protected final Result doInBackground(Params... params) {
      return owner.runInBackground(params);
    }

    @Override
    protected void onCancelled(final Result result) {
      owner.onCancelledResult(result);
      owner.release();
    }

    @Override
    protected void onPostExecute(final Result result) {
      owner.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
      owner.onPreExecute();
    }

    @Override
    @SafeVarargs
    final protected void onProgressUpdate(final Progress... progresses) {
      owner.onProgressUpdate(progresses);
      owner.release();
    }

    @Override
    protected void onCancelled() {
      owner.onCancelled();
      owner.release();
    }

  }


  public AsyncJob() {
    this.task = new AsyncTaskImpl<Params, Progress, Result>(this);
  }

  private void release(){
    this.task = null;
  }

  private AsyncTaskImpl<Params, Progress, Result> task;

  @SafeVarargs
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public final AsyncJob< Params, Progress, Result> execute(Params ... params){
    // executeOnExecutor needs API 11, which is why the method carries the TargetApi mark. An
    // AsyncTask can run only once, so a second execute throws IllegalStateException.
    task.executeOnExecutor(RfpAdLoader.executor, params);
    return this;
  }


  public boolean isCancelled() {
    return task.isCancelled();
  }

  protected abstract Result runInBackground(Params ... params);

  protected void onPreExecute(){}

  protected void onPostExecute(final Result result){}

  protected void onProgressUpdate(final Progress ... progresses){}

  protected void onCancelledResult(final Result result){}

  protected void onCancelled(){}
}
