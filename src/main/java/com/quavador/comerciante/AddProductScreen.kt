/*
 * Collects a product's name, type, price, quantity, unit, suggested categories and a camera photo.
 * On save it checks the name and the photo, queues the product with its picture for a later
 * upload, and then calls onDone. Category suggestions are worked out again from the current name
 * on every recomposition, while the chosen ids live in a separate list, so a choice counts only
 * while the name still suggests it. Price, amount and unit are kept as trimmed text, as typed.
 */
package com.quavador.comerciante

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

// Formulario de un producto nuevo: se guarda en la cola del teléfono (OfflineStore) y se sube luego.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AddProductScreen(onDone: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var type by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var unit by remember { mutableStateOf("") }
    // Holds the category ids the user toggled. It may keep ids that are no longer suggested, and
    // the save step drops those.
    val picked = remember { mutableStateListOf<String>() }
    var photo by remember { mutableStateOf<Bitmap?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    // TakePicturePreview delivers a Bitmap, or null when the user backs out, and null keeps the
    // previous photo rather than clearing it.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { photo = it ?: photo }
    val suggestions = WebflowCategories.suggestions(name)

    Column(Modifier.fillMaxWidth().padding(12.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Nuevo producto", style = MaterialTheme.typography.titleLarge)
        OutlinedTextField(name, { name = it }, label = { Text("Nombre") }, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(type, { type = it }, label = { Text("Tipo") }, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(price, { price = it }, label = { Text("Precio (USD)") }, modifier = Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(amount, { amount = it }, label = { Text("Cantidad") }, modifier = Modifier.weight(1f))
            OutlinedTextField(unit, { unit = it }, label = { Text("Unidad") }, modifier = Modifier.weight(1f))
        }
        if (suggestions.isNotEmpty()) Text("Categorías sugeridas")
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            suggestions.forEach { cat ->
                FilterChip(
                    selected = cat.id in picked,
                    onClick = { if (!picked.remove(cat.id)) picked += cat.id },
                    label = { Text(cat.name) }
                )
            }
        }
        photo?.let { Image(it.asImageBitmap(), contentDescription = "Foto", modifier = Modifier.size(120.dp)) }
        // TakePicturePreview takes a null input, and the label changes once a photo exists.
        OutlinedButton(onClick = { camera.launch(null) }) { Text(if (photo == null) "Tomar foto" else "Cambiar foto") }
        message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(bottom = 12.dp)) {
            OutlinedButton(onClick = onDone) { Text("Cancelar") }
            Button(onClick = {
                val image = photo
                when {
                    // The checks run in order, so when both are missing only the name message
                    // shows. A name made only of spaces counts as missing.
                    name.isBlank() -> message = "Escribe el nombre del producto."
                    image == null -> message = "Toma una foto del producto."
                    else -> {
                        // Only the categories still suggested for the final name are kept.
                        val ids = suggestions.map { it.id }.filter { it in picked }
                        // For example, picking a chip suggested for one name and then changing the
                        // name so that chip disappears saves no id for it. The image is passed to
                        // OfflineStore apart from the product, and onDone runs right after
                        // queuing, without waiting for any upload.
                        OfflineStore.enqueue(NewProduct(name.trim(), type.trim(), price.trim(), amount.trim(), unit.trim(), ids), image)
                        onDone()
                    }
                }
            }) { Text("Guardar") }
        }
    }
}
