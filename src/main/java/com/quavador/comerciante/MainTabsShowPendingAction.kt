/*
 * Invoking it sets the shared showPending flag to true; repeated calls change nothing.
 */
package com.quavador.comerciante

import androidx.compose.runtime.MutableState

class MainTabsShowPendingAction(
    private val showPending: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPending.value = true
    }
}
