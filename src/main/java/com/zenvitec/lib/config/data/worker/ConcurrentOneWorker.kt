/*
 * Lets concurrent callers share one in-flight run of the work. The first subscription starts the
 * work on Schedulers.single() and publishes its result through an AsyncSubject. Callers that
 * arrive while it runs attach to that same subject and get the same value or error. Once the work
 * finishes, doFinally clears the reference, so the next call starts a fresh run.
 */
package com.zenvitec.lib.config.data.worker

import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.AsyncSubject

internal class ConcurrentOneWorker<T : Any>(
    work: () -> T,
) : DefaultWorker<T>(work) {

    companion object {
        private const val TAG = "ConcurrentOneWorker"
    }

    private var worker: AsyncSubject<T>? = null
    private val compositeDisposable = CompositeDisposable()

    override fun run(): Single<T> {
        return Single.create<T> { emitter ->
            if (worker == null) {
                val subject = AsyncSubject.create<T>()
                val disposable = Completable.fromCallable {
                    subject.onNext(work())
                    subject.onComplete()
                }
                    .doFinally {
                        // Clearing here on success or failure means the next run() creates a new
                        // subject instead of replaying the old result.
                        worker = null
                    }
                    .subscribeOn(Schedulers.single())
                    .subscribe({
                        BuzzLog.d(TAG, "Work is completed")
                    }, { error ->
                        BuzzLog.d(TAG, "Work is failed")
                        // Forwards the failure so that every caller waiting on the subject gets
                        // the error.
                        subject.onError(error)
                    })

                compositeDisposable.add(disposable)
                // We are already on the single thread, so the queued work cannot reach doFinally
                // before this assignment.
                worker = subject
            }

            // 2. 기존 작업이 완료되면 emitter에 결과를 전달함
            val disposable = worker!!
                .subscribeOn(Schedulers.single())
                .subscribe(
                    {
                        emitter.onSuccess(it)
                    },
                    {
                        emitter.tryOnError(it)
                    }
                )
            compositeDisposable.add(disposable)
        }.subscribeOn(Schedulers.single())
    }
}
