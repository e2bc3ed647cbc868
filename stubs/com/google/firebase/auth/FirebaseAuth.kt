// STAND-IN for Firebase Authentication (a sign-in service, not rebuilt): accounts live in memory,
// created by the store's side with createUser; only the members the app calls, plus that one.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val accounts = mutableMapOf<String, Pair<String, FirebaseUser>>()
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    /** The store's side: makes an account that can sign in. */
    fun createUser(email: String, password: String, displayName: String? = null): FirebaseUser =
        FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email, displayName, this)
            .also { synchronized(accounts) { accounts[email] = password to it } }

    /** Like the real one, a new listener hears the current state at once. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    /**
     * Unlike the real Firebase call, which finishes later, the returned Task is already complete
     * and the current user has already changed when it returns.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = synchronized(accounts) { accounts[email] }
        if (account == null || account.first != password) {
            return Tasks.forException(FirebaseAuthException("El correo o la contraseña no son correctos."))
        }
        changeUser(account.second)
        return Tasks.forResult(AuthResult(account.second))
    }

    fun signOut() = changeUser(null)

    internal fun delete(user: FirebaseUser) {
        synchronized(accounts) { accounts.remove(user.email) }
        if (currentUser === user) changeUser(null)
    }

    private fun changeUser(user: FirebaseUser?) {
        currentUser = user
        // Listeners run here on the calling thread, whereas the real SDK delivers them on the main
        // thread.
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    private val auth: FirebaseAuth
) {
    /** Deletes the account; a signed-in user is signed out. */
    fun delete(): Task<Void> {
        auth.delete(this)
        return Tasks.forResult(null)
    }
}

class AuthResult(val user: FirebaseUser?)

class FirebaseAuthException(message: String) : Exception(message)
