/*
 * Signs the current user out of the default FirebaseAuth instance when invoked.
 */
package com.quavador.comerciante

import com.google.firebase.auth.FirebaseAuth

object SignOutAction : () -> Unit {
    override fun invoke() {
        FirebaseAuth.getInstance().signOut()
    }
}
