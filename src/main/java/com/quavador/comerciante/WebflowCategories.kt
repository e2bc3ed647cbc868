/*
 * Holds a fixed catalogue of categories, each with an id, a display name and optional keywords,
 * and suggests categories for a product name. suggestions runs the input and each keyword through
 * the same accent-stripping, lowercasing function. It keeps every category whose keyword appears
 * anywhere in the text, so matching ignores case and accents.
 */
package com.quavador.comerciante

import java.text.Normalizer

/**
 * Suggestions keep the order of all, and entries given only an id and a name use WebflowCategory's
 * default keyword list.
 */
object WebflowCategories {
    /** Categorías del catálogo (id de Webflow, nombre y palabras clave). */
    val all = listOf(
        WebflowCategory("67f531bc85e90a9ee6eaf13f", "Electrodomésticos", listOf("electrodomestico", "refrigerador", "nevera", "ventilador", "licuadora", "olla", "microonda", "cocina", "plancha", "freidora", "batidora", "tostadora")),
        WebflowCategory("67508fd292503f14c2cbe279", "Pizza", listOf("pizza")),
        WebflowCategory("671efa67cb8231ebd87f407e", "Energía Soluciones", listOf("energia", "panel", "solar", "bateria", "planta", "inversor", "generador")),
        WebflowCategory("66e4653bda1dffe106fb808b", "Cerdo Asado", listOf("cerdo", "puerco", "lechon", "asado", "pierna")),
        WebflowCategory("662e52c856877e964189ffe0", "Combos de Alimentos", listOf("combo", "paquete", "canasta")),
        WebflowCategory("6623c6cbb54cf9a0555d3310", "Comida a Domicilio", listOf("comida", "almuerzo", "cena", "plato", "domicilio")),
        WebflowCategory("6623c0d6fd9f586ebc752f06", "Flores", listOf("flor", "flores", "ramo", "rosa", "bouquet")),
        WebflowCategory("656257ff7602aec51a98ca01", "Viandas y Verduras", listOf("vianda", "verdura", "vegetal", "yuca", "boniato", "platano", "malanga", "tomate", "lechuga", "zanahoria", "fruta", "aguacate", "cebolla", "ajo", "papa", "calabaza")),
        WebflowCategory("656231045479269f804a6a20", "Café", listOf("cafe", "cappuccino", "espresso")),
        WebflowCategory("655e4e21f914238062db9d53", "Productos Lácteos", listOf("lacteo", "leche", "queso", "yogur", "mantequilla", "crema", "natilla")),
        WebflowCategory("655e4d785e6e56fce20198a0", "Cárnicos y Congelados", listOf("carne", "pollo", "res", "bistec", "picadillo", "salchicha", "jamon", "hamburguesa", "congelado", "pescado", "camaron", "chorizo", "costilla")),
        WebflowCategory("6553cba3611946c646178518", "Cake y Celebración", listOf("cake", "pastel", "torta", "cumpleaños", "celebracion")),
        WebflowCategory("6552be1bb125eb81d3d72f10", "Dulcería y Panadería", listOf("pan", "dulce", "galleta", "panaderia", "reposteria", "bizcocho", "croqueta", "empanada")),
        WebflowCategory("65524c622dc1d4cd0a7bbbc4", "Productos de Despensa y Enlatados", listOf("despensa", "enlatado", "lata", "arroz", "frijol", "aceite", "azucar", "sal", "harina", "pasta", "spaguetti", "conserva", "salsa", "mayonesa", "vinagre")),
        WebflowCategory("65524c622dc1d4cd0a7bbbc3", "Aseo y Limpieza", listOf("aseo", "limpieza", "jabon", "detergente", "cloro", "desinfectante", "papel", "shampoo", "toalla", "lavavajilla")),
        WebflowCategory("65524c622dc1d4cd0a7bbbc2", "Bebidas", listOf("bebida", "refresco", "agua", "jugo", "cerveza", "malta", "soda", "cola", "vino", "ron", "energizante")),
        WebflowCategory("6849c6647a43493fa438cdd7", "Ofertas día de los Padres"),
        WebflowCategory("6819742516cc1683ce42ebfe", "Ofertas Día de las Madres"),
        WebflowCategory("67afaa416d40c60aca676a32", "Ofertas 14 Febrero"),
        WebflowCategory("676c47cb2dbaf97bee6557e3", "Ofertas Fin de Año"),
        WebflowCategory("67dd97ce6671a6c130ba9f81", "Óptica Espejuelos Graduados", listOf("espejuelo", "lente", "optica", "gafa"))
    )

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex removes
     * the marks before lowercasing, so "Café" becomes "cafe" and "cumpleaños" becomes
     * "cumpleanos".
     */
    private fun norm(s: String) =
        Normalizer.normalize(s, Normalizer.Form.NFD)
            .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
            .lowercase()

    /** Sugerencias según el nombre del producto (palabras clave). */
    fun suggestions(text: String): List<WebflowCategory> {
        val t = norm(text)
        // Inputs shorter than three characters after normalizing, such as "té", yield no
        // suggestions.
        if (t.length < 3) return emptyList()
        // Matching is by substring, not whole word, and each keyword is normalized on every call.
        // "Empanada de pollo" contains "pan", "empanada" and "pollo", so it yields both Cárnicos y
        // Congelados and Dulcería y Panadería, with Cárnicos first as in all. A category appears
        // once however many of its keywords match.
        return all.filter { cat ->
            cat.keywords.any { kw -> t.contains(norm(kw)) }
        }
    }
}
