/*
 * Checks WebflowCategories.suggestions through the names it returns. Matching ignores case and
 * accents, and a text that hits several categories lists each category once, in catalog order.
 */
package com.quavador.comerciante

import org.junit.Assert.assertEquals
import org.junit.Test

class WebflowCategoriesTest {
    private fun names(text: String) = WebflowCategories.suggestions(text).map { it.name }

    @Test
    fun accentsAndCaseAreIgnored() {
        assertEquals(listOf("Café"), names("CAFÉ Molido"))
        assertEquals(listOf("Cake y Celebración"), names("Torta de cumpleanos"))
    }

    @Test
    fun categoriesKeepTheCatalogOrderAndComeOnce() {
        assertEquals(listOf("Viandas y Verduras", "Productos de Despensa y Enlatados"), names("Salsa de tomate con ajo"))
    }
}
