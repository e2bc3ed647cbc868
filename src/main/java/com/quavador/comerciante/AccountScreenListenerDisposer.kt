/*
 * Removes the held Firestore listener registration when Compose disposes the effect, so that
 * screen stops receiving snapshot updates.
 */
package com.quavador.comerciante

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class AccountScreenListenerDisposer(
    private val registration: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        registration.remove()
    }
}
