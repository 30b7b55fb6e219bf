/*
 * Passes the unit id straight to the remote source, with no cache or local copy in between.
 */
package com.zenvitec.buzzad.benefit.externalprofile.data.repository

import com.zenvitec.buzzad.benefit.externalprofile.data.source.remote.ExternalProfileDataSourceRetrofit

class ExternalProfileRepositoryImpl(private val remote: ExternalProfileDataSourceRetrofit) {
    fun fetch(unitId: String) = remote.fetch(unitId)
}
