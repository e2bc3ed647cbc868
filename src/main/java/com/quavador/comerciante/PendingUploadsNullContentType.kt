package com.quavador.comerciante

// Tipo de contenido por defecto de la lista de subidas pendientes: ninguno.
object PendingUploadsNullContentType : (Any?) -> Nothing? {
    /**
     * Always null whatever the argument, so every item gets the same value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
