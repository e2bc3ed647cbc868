package com.quavador.comerciante

/** Producto escrito en el formulario; el precio y la cantidad se guardan como texto. */
data class NewProduct(
    val name: String,
    val type: String,
    val priceUSD: String,
    val amount: String,
    val unit: String,
    val categoryIDs: List<String>
) {
    /** Cantidad y unidad juntas, p. ej. "500 g". */
    val measure: String get() = "$amount $unit".trim()
}
