/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.quavador.comerciante

class ItemKeyLambda(
    val key: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
