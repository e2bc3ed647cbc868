package com.quavador.comerciante

import androidx.compose.ui.graphics.Color

/** Color de estado: en la tienda. */
val GREEN = Color(0xFF2E7D32)

/** Color de estado: subiendo. */
val ORANGE = Color(0xFFEF6C00)
