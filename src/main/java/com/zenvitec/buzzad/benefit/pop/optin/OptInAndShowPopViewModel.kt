/*
 * Relays the fragment's confirm and cancel clicks to the activity through two LiveData signals.
 * Each click sets the signal to true, and observers react to the emission, not to the value.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class OptInAndShowPopViewModel : ViewModel() {
    private val continueSignal = MutableLiveData<Boolean>()
    private val finishSignal = MutableLiveData<Boolean>()

    fun executeConfirmation() {
        continueSignal.value = true
    }

    fun executeCancellation() {
        finishSignal.value = true
    }

    fun getShouldContinue(): LiveData<Boolean> {
        return continueSignal
    }

    fun getShouldFinish(): LiveData<Boolean> {
        return finishSignal
    }
}
