/*
 * Stops the held Firestore listener when Compose disposes the effect, ending snapshot callbacks
 * for the products screen.
 */
package com.quavador.comerciante

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class MyProductsScreenListenerDisposer(
    private val registration: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        registration.remove()
    }
}
