/*
 * Lists the merchant's orders live, one card each with the customer name, the total in dollars and
 * the status, or shows a placeholder text while there are none. The list follows each snapshot of
 * the orders subcollection in the order Firestore returns them, and the listener is removed when
 * the uid changes or the screen leaves.
 */
package com.quavador.comerciante

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore

// Pedidos del comerciante (merchants/{uid}/orders), en vivo.
@Composable
fun OrdersScreen(uid: String) {
    var orders by remember(uid) { mutableStateOf(emptyList<DocumentSnapshot>()) }
    DisposableEffect(uid) {
        val registration = FirebaseFirestore.getInstance().collection("merchants").document(uid)
            .collection("orders").addSnapshotListener { snap, _ -> orders = snap?.documents.orEmpty() }
        onDispose { registration.remove() }
    }
    // Also shown before the first snapshot and after a failed one, since both leave the list
    // empty.
    if (orders.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Aún no tienes pedidos.") }
        return
    }
    LazyColumn(Modifier.fillMaxSize().padding(12.dp)) {
        documentCards(orders) { order ->
            Column(Modifier.padding(12.dp)) {
                Text(order.getString("customerName") ?: "", fontWeight = FontWeight.SemiBold)
                // Any numeric total becomes two decimals, e.g. 12.5 gives $12.50, and a missing or
                // non-numeric total shows $0.00. String.format uses the device's default locale
                // for the decimal mark.
                Text("$" + String.format("%.2f", (order.get("total") as? Number)?.toDouble() ?: 0.0))
                Text(order.getString("status") ?: "", fontSize = 12.sp, color = Color.Gray)
            }
        }
    }
}
