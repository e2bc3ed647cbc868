/*
 * Unregisters the held auth state listener from FirebaseAuth when Compose disposes the effect, so
 * it stops receiving sign-in changes.
 */
package com.quavador.comerciante

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.auth.FirebaseAuth

class AppRootAuthStateDisposer(
    private val auth: FirebaseAuth,
    private val listener: FirebaseAuth.AuthStateListener
) : DisposableEffectResult {
    override fun dispose() {
        auth.removeAuthStateListener(listener)
    }
}
