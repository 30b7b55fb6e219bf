/*
 * Lets code get a PushComponent from any object that implements this, without knowing its class.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.di

/** Hands out the push component (the component's provider under "BuzzAdBenefit" is one). */
interface PushComponentProvider {
    val pushComponent: PushComponent
}
