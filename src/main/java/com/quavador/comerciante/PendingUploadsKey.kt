/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.quavador.comerciante

class PendingUploadsKey(
    val key: (OfflineProduct) -> Any?,
    val items: List<OfflineProduct>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
