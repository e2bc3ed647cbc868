/*
 * Draws a Compose row for one uploaded product described by a string-keyed map. It shows a
 * thumbnail decoded from an optional base64 image, or a gray placeholder icon, followed by the
 * name and the formatted USD price, with a status badge at the end. The decoded bitmap is cached
 * across recompositions.
 */
package com.quavador.comerciante

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material3.Icon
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

/**
 * Renders one product row from the map upload; status selects the badge shown at the end of the row.
 */
class ProductCardContent(private val upload: Map<String, Any?>, private val status: String) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            val b64 = upload["imageBase64"] as? String
            // Keyed on the base64 string, so decoding runs again only when that string changes,
            // not on every recomposition.
            val bmp = remember(b64) {
                if (b64 != null) {
                    try {
                        val bytes = Base64.decode(b64, Base64.DEFAULT)
                        // Invalid base64 throws and is caught as null, and bytes that are not a
                        // decodable image make decodeByteArray return null.
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    } catch (e: Exception) { null }
                } else null
            }
            // The bitmap is null when the key is missing, the value is not a String, or decoding
            // failed, so all of these fall back to the icon.
            if (bmp != null) {
                Image(bitmap = bmp.asImageBitmap(), contentDescription = null,
                    modifier = Modifier.size(52.dp).clip(RoundedCornerShape(8.dp)), contentScale = ContentScale.Crop)
            } else {
                Icon(Icons.Filled.Inventory2, null, modifier = Modifier.size(52.dp), tint = Color.LightGray)
            }
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives this column the leftover width, which pushes the status badge to the
            // row's end.
            Column(Modifier.weight(1f)) {
                Text(upload["name"] as? String ?: "", fontWeight = FontWeight.SemiBold)
                // Any Number is accepted, so Int 5 shows "$5.00" and a missing price shows
                // "$0.00". The format uses the default locale, so some locales print a comma
                // separator.
                val price = "$" + String.format("%.2f", (upload["priceUSD"] as? Number)?.toDouble() ?: 0.0)
                Text(price, fontSize = 12.sp, color = Color.Gray)
            }
            // Only "created" and "error" get their own badges, and any other status string shows
            // the uploading badge.
            when (status) {
                "created" -> Text("✅ En la tienda", fontSize = 12.sp, color = GREEN)
                "error"   -> Text("⚠️ Error", fontSize = 12.sp, color = Color(0xFFE53935))
                else      -> Text("⏳ Subiendo…", fontSize = 12.sp, color = ORANGE)
            }
        }
    }
}
