/*
 * Lists the merchant's uploaded products live from Firestore as cards, and shows a summary of the
 * phone's queue with a link to the pending list. While adding is true, it swaps itself for the
 * add-product form.
 */
package com.quavador.comerciante

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore

// Productos subidos por el comerciante (merchants/{uid}/uploads), en vivo, y la cola del teléfono.
@Composable
fun MyProductsScreen(uid: String, showPending: () -> Unit) {
    // Keyed on uid, so another merchant's list is dropped. A failed snapshot (null) empties the
    // list.
    var uploads by remember(uid) { mutableStateOf(emptyList<DocumentSnapshot>()) }
    var adding by remember { mutableStateOf(false) }
    DisposableEffect(uid) {
        val registration = FirebaseFirestore.getInstance().collection("merchants").document(uid)
            .collection("uploads").addSnapshotListener { snap, _ -> uploads = snap?.documents.orEmpty() }
        MyProductsScreenListenerDisposer(registration)
    }
    // The listener is registered above this return, so it keeps running while the form is shown
    // and the list is current on return.
    if (adding) {
        AddProductScreen(onDone = { adding = false })
        return
    }
    Column(Modifier.fillMaxSize().padding(12.dp)) {
        if (OfflineStore.items.isNotEmpty()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "${OfflineStore.items.size} en cola · ${(OfflineStore.overallProgress * 100).toInt()}%",
                    Modifier.weight(1f)
                )
                TextButton(onClick = showPending) { Text("Ver pendientes") }
            }
        }
        Button(onClick = { adding = true }, modifier = Modifier.fillMaxWidth()) { Text("Agregar producto") }
        LazyColumn {
            documentCards(uploads) { doc ->
                with(ProductCardContent(doc.data.orEmpty(), doc.getString("status") ?: "")) { invoke() }
            }
        }
    }
}
