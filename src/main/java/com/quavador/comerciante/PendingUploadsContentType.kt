/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.quavador.comerciante

class PendingUploadsContentType(
    val contentType: (OfflineProduct) -> Any?,
    val items: List<OfflineProduct>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
