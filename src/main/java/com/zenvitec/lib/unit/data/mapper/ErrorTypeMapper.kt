/*
 * Sorts a unit fetch failure into a UnitException error type.
 */
package com.zenvitec.lib.unit.data.mapper

import com.zenvitec.lib.apiclient.ApiClientException
import com.zenvitec.lib.unit.domain.model.UnitException.ErrorType
import java.io.IOException
import java.net.HttpURLConnection

class ErrorTypeMapper {

    fun transform(error: Throwable): ErrorType {
        // The 404 case must stay above the general ApiClientException case, which would otherwise
        // match first; the mapper's missing-id error ends as UNKNOWN.
        return when {
            error is ApiClientException && error.code == HttpURLConnection.HTTP_NOT_FOUND -> ErrorType.NOT_FOUND
            error is ApiClientException -> ErrorType.SERVER
            error is IOException -> ErrorType.NETWORK
            else -> ErrorType.UNKNOWN
        }
    }
}
