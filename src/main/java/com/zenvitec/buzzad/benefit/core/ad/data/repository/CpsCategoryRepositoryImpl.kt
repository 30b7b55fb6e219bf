/*
 * Passes a unit's CPS category lookup straight to its data source, so callers depend only on the
 * repository interface.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.repository

import com.zenvitec.buzzad.benefit.core.ad.data.source.CpsCategoryDataSource
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.CpsCategoryRepository

class CpsCategoryRepositoryImpl(private val dataSource: CpsCategoryDataSource) : CpsCategoryRepository {
    override fun fetchCpsCategories(unitId: String) = dataSource.fetchCpsCategories(unitId)
}
