/*
 * Links a unit's fetch to its in-memory copy. fetchUnit maps the api's answer, saves it through
 * the local data source and wraps any failure, and getUnit only reads what a successful fetch
 * saved.
 */
package com.zenvitec.lib.unit.data

import com.zenvitec.lib.apiclient.feature.unit.UnitServiceApi
import com.zenvitec.lib.unit.data.mapper.ErrorTypeMapper
import com.zenvitec.lib.unit.data.mapper.UnitMapper
import com.zenvitec.lib.unit.domain.model.BenefitUnit
import com.zenvitec.lib.unit.domain.model.UnitException
import io.reactivex.Scheduler
import io.reactivex.Single

class UnitRepositoryImpl(
    private val unitServiceApi: UnitServiceApi,
    private val localDataSource: UnitLocalDataSource,
    private val ioScheduler: Scheduler,
    private val unitMapper: UnitMapper,
    private val errorTypeMapper: ErrorTypeMapper,
) {

    /**
     * Gets the unit from the server on each subscription and keeps it in this repository's cache;
     * a failure comes as a UnitException that says why.
     */
    fun fetchUnit(unitId: String): Single<BenefitUnit> {
        // The mapper runs inside the callable and onErrorResumeNext comes last, so api, mapping
        // and save errors all arrive as a UnitException.
        return Single.fromCallable { unitMapper.transform(unitServiceApi.getUnit(unitId)) }
            .subscribeOn(ioScheduler)
            .doOnSuccess { localDataSource.saveUnit(it) }
            .onErrorResumeNext { error: Throwable ->
                Single.error(UnitException(errorTypeMapper.transform(error), error))
            }
    }

    /** The unit this repository last fetched under that id, or null. */
    fun getUnit(unitId: String): BenefitUnit? = localDataSource.getUnit(unitId)
}
