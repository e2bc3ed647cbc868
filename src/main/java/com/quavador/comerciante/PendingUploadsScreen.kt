/*
 * Shows the phone's product queue with a connection status, one overall progress bar and a card
 * for each queued product carrying its own upload state.
 */
package com.quavador.comerciante

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Productos en la cola del teléfono, con la etapa y el progreso de cada subida.
@Composable
fun PendingUploadsScreen(onBack: () -> Unit) {
    // Copied to a plain list, so the count, the keys and items[i] all read the same snapshot of
    // the queue in this pass.
    val items = OfflineStore.items.toList()
    val progress = OfflineStore.overallProgress
    Column(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onClick = onBack) { Text("← Volver") }
        Text("Subidas pendientes", style = MaterialTheme.typography.titleLarge)
        Text(
            when {
                !OfflineStore.online -> "Sin conexión"
                OfflineStore.syncing -> "Sincronizando…"
                else -> "En línea"
            }
        )
        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
        Text("${items.size} en cola · ${(progress * 100).toInt()}%")
        LazyColumn {
            @Suppress("UNCHECKED_CAST")
            items(
                items.size,
                key = PendingUploadsKey({ it.id }, items) as (Int) -> Any,
                contentType = PendingUploadsContentType(PendingUploadsNullContentType, items)
            ) { i ->
                Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    // A product with no entry in states gives the card null.
                    PendingUploadCardContent(items[i], OfflineStore.states[items[i].id])
                }
            }
        }
    }
}
