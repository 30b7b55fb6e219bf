/*
 * Thin use cases over UserContextModule for reading, saving and clearing the point name and unit.
 * invoke runs on the calling thread; only GetUserContextUsecase.execute moves the read to the io
 * scheduler.
 */
package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** The point name and unit the host app shows its users, or null where none was set. */
data class UserContext(val pointName: String?, val pointUnit: String?)

class GetUserContextUsecase(private val module: UserContextModule) {
    operator fun invoke(): UserContext = module.load()

    /** The same, read off the main thread. */
    fun execute(): Single<UserContext> = Single.fromCallable { module.load() }.subscribeOn(Schedulers.io())
}

class SetPointInfoUsecase(private val module: UserContextModule) {
    /**
     * Either value may be null, which removes it from storage.
     */
    operator fun invoke(pointName: String?, pointUnit: String?) = module.savePointInfo(pointName, pointUnit)
}

/** Forgets the user's context, as when another user signs in. */
class ClearUserContextUsecase(private val module: UserContextModule) {
    operator fun invoke() = module.clear()
}
