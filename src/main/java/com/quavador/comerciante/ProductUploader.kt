/*
 * Saves a new product as a pending draft in Firestore, then tells a webhook where to find it.
 * upload runs on the IO dispatcher and needs a signed-in Firebase user. It reads that merchant's
 * profile for business name and phone, compresses the bitmap to JPEG, and writes a draft document
 * under the merchant's uploads subcollection. Only after that write completes does it POST the
 * draft's document path as JSON to the webhook, so the receiver can read the stored data. Every
 * outcome comes back as a Result rather than a thrown exception.
 */
package com.quavador.comerciante

import android.graphics.Bitmap
import android.util.Base64
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ProductUploader {

    private const val WEBHOOK_URL = "https://product-webhook.example/create-product"
    private const val WEBHOOK_TOKEN = "YOUR_WEBHOOK_TOKEN"

    // The webhook's address and token can be set as system properties; the constants are defaults.
    private val webhookUrl get() = System.getProperty("comerciante.webhook.url", WEBHOOK_URL)
    private val webhookToken get() = System.getProperty("comerciante.webhook.token", WEBHOOK_TOKEN)

    /**
     * Guarda el borrador en Firestore y luego llama al webhook con la ruta
     * del documento creado.
     */
    suspend fun upload(product: NewProduct, image: Bitmap): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                // Without a signed-in user it fails before touching Firestore or the network.
                val user = FirebaseAuth.getInstance().currentUser
                    ?: return@withContext Result.failure(Exception("Sin sesión"))

                val db = FirebaseFirestore.getInstance()

                // Datos del comerciante; si no se pueden leer, se envían vacíos.
                var businessName = ""
                var merchantPhone = ""
                // A failed read and a missing field both leave an empty string, and the upload
                // continues.
                try {
                    val merchantDoc = db.collection("merchants").document(user.uid).get().await()
                    businessName = merchantDoc.getString("businessName") ?: ""
                    merchantPhone = merchantDoc.getString("phone") ?: ""
                } catch (_: Exception) { }

                // Imagen → JPEG (85).
                val bytes = ByteArrayOutputStream().also {
                    image.compress(Bitmap.CompressFormat.JPEG, 85, it)
                }.toByteArray()

                // 1) Borrador en Firestore.
                val docRef = db.collection("merchants").document(user.uid)
                    .collection("uploads").document()

                val data = hashMapOf(
                    "name" to product.name,
                    "type" to product.type,
                    "priceUSD" to (product.priceUSD.replace(",", ".").toDoubleOrNull() ?: 0.0),
                    "measure" to product.measure,
                    "categoryIDs" to product.categoryIDs,
                    "imageBase64" to Base64.encodeToString(bytes, Base64.NO_WRAP),
                    "status" to "pending",
                    "createdAt" to FieldValue.serverTimestamp(),
                    "merchantName" to (user.displayName ?: ""),
                    "businessName" to businessName,
                    "merchantPhone" to merchantPhone
                )

                // This is awaited before the webhook call, which receives this document's path; if
                // the write fails, the webhook is never called.
                docRef.set(data).await()

                // 2) Llamada al webhook.
                val connection = URL(webhookUrl + "?token=" + webhookToken)
                    .openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.connectTimeout = 30000
                connection.readTimeout = 120000

                val body = JSONObject().put("path", docRef.path)
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }

                // Only status 200 counts as success; any other code, including other 2xx values,
                // takes the error branch.
                if (connection.responseCode == 200) {
                    connection.disconnect()
                    Result.success(Unit)
                } else {
                    // With no error body the message is "error <code>", and it is cut to 200
                    // characters before the word replacement.
                    val err = connection.errorStream?.bufferedReader()?.use { it.readText() }
                        ?: "error ${connection.responseCode}"
                    connection.disconnect()
                    Result.failure(Exception(err.take(200).replace("Webflow", "la tienda")))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
}
