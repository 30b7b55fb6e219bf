package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop

/**
 * A class provides methods for managing the opt-in state to pop.
 */
class BuzzAdPopOptInManager(private val dataStore: DataStore) {

    /**
     * Enable pop by opting-in.
     */
    fun enablePop() {
        dataStore.set(PREF_KEY_ENABLED_POP, true)
    }

    /**
     * Disable pop by opting-out.
     */
    fun disablePop() {
        dataStore.set(PREF_KEY_ENABLED_POP, false)
    }

    /**
     * @return `true` if pop is enabled. Otherwise returns `false`.
     */
    fun isPopEnabled(): Boolean {
        // A key that was never written reads as false, so pop stays off until enablePop is called.
        return dataStore.get(PREF_KEY_ENABLED_POP, Boolean::class.java) ?: false
    }

    /**
     * @return `true` if pop is enabled by opting-in and has the pop permission.
     */
    fun isPopEnabledAndHasPermission(context: Context): Boolean {
        // True only when the stored value is true and the pop permission is also held.
        return dataStore.get(PREF_KEY_ENABLED_POP, Boolean::class.java) != null &&
                dataStore.get(PREF_KEY_ENABLED_POP, Boolean::class.java) == true &&
                BuzzAdPop.hasPermission(context)
    }

    companion object {
        /**
         * Stored key for the opt-in choice; renaming it makes existing installs read as not opted
         * in.
         */
        const val PREF_KEY_ENABLED_POP = "enabled-pop"
    }

}
