package com.quavador.comerciante

// Tipo de contenido por defecto de la lista de subidas pendientes: ninguno.
object PendingUploadsSpan : (Any?) -> Nothing? {
    /**
     * Always null whatever the argument, so every item gets the same value.
     */
    override fun invoke(it: Any?): Nothing? = null
}
