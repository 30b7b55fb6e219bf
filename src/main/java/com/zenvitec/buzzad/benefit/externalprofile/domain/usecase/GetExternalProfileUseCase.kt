/*
 * Forwards the unit id to the repository and returns its Single as it is, adding no scheduling,
 * retries or error mapping.
 */
package com.zenvitec.buzzad.benefit.externalprofile.domain.usecase

import com.zenvitec.buzzad.benefit.externalprofile.data.repository.ExternalProfileRepositoryImpl
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import io.reactivex.Single

class GetExternalProfileUseCase(private val repository: ExternalProfileRepositoryImpl) {
    fun execute(unitId: String): Single<ExternalProfile> = repository.fetch(unitId)
}
