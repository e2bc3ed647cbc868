/*
 * Renders the content only while the merchant's document has approved set to true. It listens
 * live, so an approval, or its withdrawal, swaps the waiting message and the content without a
 * restart.
 */
package com.quavador.comerciante

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.firebase.firestore.FirebaseFirestore

// Muestra el contenido solo cuando la tienda aprobó al comerciante (merchants/{uid}.approved).
@Composable
fun ApprovalGate(uid: String, content: @Composable () -> Unit) {
    // False until the first snapshot and reset when uid changes. A missing document, a missing
    // field and a failed snapshot all read as not approved.
    var approved by remember(uid) { mutableStateOf(false) }
    DisposableEffect(uid) {
        val registration = FirebaseFirestore.getInstance().collection("merchants").document(uid)
            .addSnapshotListener { snap, _ -> approved = snap?.getBoolean("approved") == true }
        ApprovalGateListenerDisposer(registration)
    }
    if (approved) {
        content()
    } else {
        Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
            Text("Tu cuenta está esperando la aprobación de la tienda.", textAlign = TextAlign.Center)
        }
    }
}
