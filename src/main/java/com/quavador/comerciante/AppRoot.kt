/*
 * Picks the top-level screen from the Firebase sign-in state: the email and password form when
 * nobody is signed in, and otherwise the tabs behind the approval gate for that user's uid. An
 * auth-state listener copies the current user into Compose state, so a sign-in or sign-out
 * switches screens without any call from the form itself.
 */
package com.quavador.comerciante

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth

// Sin sesión: el formulario de entrada. Con sesión: las pestañas, tras la aprobación de la tienda.
@Composable
fun AppRoot() {
    val auth = remember { FirebaseAuth.getInstance() }
    // Seeded with the user who is already signed in, so a returning merchant skips the form before
    // the listener's first call.
    var user by remember { mutableStateOf(auth.currentUser) }
    DisposableEffect(auth) {
        val listener = FirebaseAuth.AuthStateListener { user = it.currentUser }
        auth.addAuthStateListener(listener)
        AppRootAuthStateDisposer(auth, listener)
    }
    // Copied to a local so the smart cast to non-null holds inside the else branch.
    val current = user
    if (current == null) {
        SignInForm(auth)
    } else {
        ApprovalGate(current.uid) { MainTabs(current) }
    }
}

/**
 * Only starts the sign-in. Success is picked up by AppRoot's listener, and only a failure is
 * reported here, with the exception's message appended.
 */
@Composable
private fun SignInForm(auth: FirebaseAuth) {
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        Text("Iniciar sesión", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(
            email, { email = it }, label = { Text("Correo") }, singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            password, { password = it }, label = { Text("Contraseña") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth()
        )
        message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            onClick = {
                if (email.isBlank() || password.isBlank()) {
                    message = "Escribe tu correo y tu contraseña."
                } else {
                    message = null
                    // The email is trimmed but the password is sent as typed, so spaces in it
                    // count. Clearing the message first hides an old error while the attempt runs.
                    auth.signInWithEmailAndPassword(email.trim(), password)
                        .addOnFailureListener { message = "No se pudo entrar: ${it.message}" }
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("Entrar") }
    }
}
