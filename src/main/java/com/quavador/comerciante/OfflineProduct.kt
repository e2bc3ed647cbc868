package com.quavador.comerciante

import java.util.UUID

/** Producto en la cola del teléfono; imageFile es el nombre de su foto en la carpeta de la cola. */
data class OfflineProduct(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val type: String,
    val priceUSD: String,
    val amount: String,
    val unit: String,
    val categoryIDs: List<String>,
    val imageFile: String
)
