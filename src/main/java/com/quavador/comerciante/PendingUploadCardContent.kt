/*
 * Draws one row of the pending-uploads list: a 54dp thumbnail from OfflineStore, or a grey box of
 * the same size when that returns null, then the product name and a status line. The status
 * depends on the state's phase: "subiendo" shows the stage text and a progress bar, "error" shows
 * a retry warning, and any other phase, or a null state, shows the waiting-for-connection text.
 */
package com.quavador.comerciante

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Fila de una subida pendiente: miniatura, nombre y estado de la subida.
@Composable
internal fun PendingUploadCardContent(item: OfflineProduct, state: ItemUploadState?) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keyed on item.id, so the image lookup runs once per product id and is reused across
        // recompositions; a row given a different id loads its image again.
        val bmp = remember(item.id) { OfflineStore.imageFor(item) }
        if (bmp != null) {
            Image(
                bitmap = bmp.asImageBitmap(), contentDescription = null,
                modifier = Modifier.size(54.dp).clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(Modifier.size(54.dp).background(Color(0xFFE9EBEF), RoundedCornerShape(10.dp)))
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1 gives the text column all the width left after the thumbnail and the 12dp
        // spacer.
        Column(Modifier.weight(1f)) {
            // A name that is empty or only whitespace shows as "Producto".
            Text(item.name.ifBlank { "Producto" }, fontWeight = FontWeight.SemiBold)
            // Phases are matched as exact strings, so any phase other than these two falls to the
            // else branch.
            when (state?.phase) {
                "subiendo" -> {
                    Text(state.stage, fontSize = 12.sp, color = Color.Gray)
                    // Inside this branch state is non-null; the bar shows its progress (0..1).
                    LinearProgressIndicator(
                        progress = { state.progress },
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        color = ORANGE
                    )
                }
                "error" -> Text(
                    "⚠️ Error — se reintentará",
                    fontSize = 12.sp,
                    color = Color(0xFFE53935)
                )
                else -> Text("⏳ Esperando conexión", fontSize = 12.sp, color = Color.Gray)
            }
        }
    }
}
