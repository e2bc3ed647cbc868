/*
 * A content-type function that returns null for every item it gets.
 */
package com.quavador.comerciante

object NullItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null

}
