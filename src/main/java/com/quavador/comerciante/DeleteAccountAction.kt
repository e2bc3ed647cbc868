/*
 * Deletes the signed-in Firebase user when invoked; with no user signed in, nothing happens.
 */
package com.quavador.comerciante

import com.google.firebase.auth.FirebaseAuth

object DeleteAccountAction : () -> Unit {
    override fun invoke() {
        FirebaseAuth.getInstance().currentUser?.delete()
    }
}
