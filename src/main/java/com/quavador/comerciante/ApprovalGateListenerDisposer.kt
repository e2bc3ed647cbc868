/*
 * Detaches its Firestore listener when the owning effect is disposed, so no snapshot updates
 * arrive after it leaves composition.
 */
package com.quavador.comerciante

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class ApprovalGateListenerDisposer(
    private val registration: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        registration.remove()
    }
}
