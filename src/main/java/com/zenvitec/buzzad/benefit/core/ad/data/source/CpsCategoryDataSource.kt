/*
 * The contract for fetching a unit's CPS category names, delivered once as a Single.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source

import io.reactivex.Single

interface CpsCategoryDataSource {
    fun fetchCpsCategories(unitId: String): Single<List<String>>
}
