/*
 * Adds a full-width card to a lazy list for each snapshot and hands the card's column scope that
 * snapshot to fill.
 */
package com.quavador.comerciante

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.firestore.DocumentSnapshot

// Una tarjeta por documento de Firestore, con el id del documento como clave de la lista.
fun LazyListScope.documentCards(docs: List<DocumentSnapshot>, content: @Composable ColumnScope.(DocumentSnapshot) -> Unit) {
    // Document ids are unique within one query's results, as lazy list keys must be. The cast
    // gives the key lambda the (Int) -> Any type that items expects.
    @Suppress("UNCHECKED_CAST")
    items(
        docs.size,
        key = ItemKeyLambda({ (it as DocumentSnapshot).id }, docs) as (Int) -> Any,
        contentType = ItemContentTypeLambda(NullItemContentType, docs)
    ) { i ->
        Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) { content(docs[i]) }
    }
}
