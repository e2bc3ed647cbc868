/*
 * Shows the signed-in merchant's business name and phone from the live merchants document, the
 * account's email from the auth user, and buttons to sign out and to delete the account. A
 * Firestore snapshot listener fills the profile map, and the screen redraws on each snapshot.
 * Fields missing from the document, or holding a value of another type, show as empty text.
 */
package com.quavador.comerciante

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

// Datos del comerciante (merchants/{uid}), cierre de sesión y borrado de la cuenta.
@Composable
fun AccountScreen(user: FirebaseUser) {
    // Keyed by uid, so another user's profile never lingers. It starts empty, so the texts stay
    // blank until the first snapshot, and a failed snapshot (null) also empties it.
    var profile by remember(user.uid) { mutableStateOf(emptyMap<String, Any?>()) }
    DisposableEffect(user.uid) {
        val registration = FirebaseFirestore.getInstance().collection("merchants").document(user.uid)
            .addSnapshotListener { snap, _ -> profile = snap?.data.orEmpty() }
        AccountScreenListenerDisposer(registration)
    }
    Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(profile["businessName"] as? String ?: "", style = MaterialTheme.typography.headlineSmall)
        Text("Teléfono: " + (profile["phone"] as? String ?: ""))
        Text("Correo: " + (user.email ?: ""))
        Button(onClick = SignOutAction, modifier = Modifier.fillMaxWidth()) { Text("Cerrar sesión") }
        OutlinedButton(onClick = DeleteAccountAction, modifier = Modifier.fillMaxWidth()) { Text("Eliminar cuenta") }
    }
}
