package com.zenvitec.buzzad.benefit.externalprofile.domain.model

/** The user as the host app's server knows them. */
data class ExternalProfile(val userId: String, val gender: String, val birthYear: Int)
