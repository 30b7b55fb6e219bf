package com.zenvitec.buzzad.benefit.profile.domain.model

/** What the profile form collects: the birth year and the gender ("MALE" or "FEMALE"). */
internal data class ProfileInformation(val birthYear: Int, val gender: String)
