// STAND-IN for the store's product webhook (a server): HTTP on 127.0.0.1 in this process. A POST
// with the right token and {"path": ...} of an existing draft marks that draft "created" (200);
// a wrong token answers 401, an unknown path 404.
package stubs

import com.google.firebase.firestore.FirebaseFirestore
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONObject

class ProductWebhookStub(private val token: String) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/create-product"

    init {
        server.createContext("/create-product") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&')
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val code = try {
                when {
                    exchange.requestMethod != "POST" -> 405
                    query["token"] != token -> 401
                    else -> created(JSONObject(exchange.requestBody.readBytes().decodeToString()).getString("path"))
                }
            } catch (e: Exception) {
                400
            }
            val body = (if (code == 200) "ok" else "error $code").toByteArray()
            exchange.sendResponseHeaders(code, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    private fun created(path: String): Int {
        val doc = FirebaseFirestore.getInstance().document(path)
        val draft = doc.get().result.data ?: return 404
        doc.set(draft + ("status" to "created"))
        return 200
    }

    override fun close() = server.stop(0)
}
