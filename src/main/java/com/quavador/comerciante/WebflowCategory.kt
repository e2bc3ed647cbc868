package com.quavador.comerciante

/**
 * Equality and hashing compare id, name and keywords, including keyword order.
 */
data class WebflowCategory(
    val id: String,
    val name: String,
    val keywords: List<String> = emptyList() // Palabras clave para este rubro
)
