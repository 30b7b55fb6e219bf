package com.zenvitec.buzzad.benefit.core.extauth

import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManagerFactory
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginActionFactory

/**
 * The outside-account setup (ConfigurableFeature.EXTAUTH_PROVIDER): the login check a feed runs
 * when it opens, and the manager of the account, where the app has one.
 */
class ExtauthProviderConfig @JvmOverloads constructor(
    @JvmField val feedOpenActionFactory: CheckLoginActionFactory = CheckLoginActionFactory(),
    @JvmField val extauthProviderManagerFactory: ExtauthProviderManagerFactory? = null,
)
