package com.quavador.comerciante

/** Estado de subida de un producto en cola: fase ("subiendo", "listo", "error"), progreso 0..1 y etapa. */
data class ItemUploadState(val phase: String, val progress: Float, val stage: String)
