package com.quavador.comerciante

class ItemContentTypeLambda(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must be within items, or List.get throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])   // content type de cada item
    }
}
