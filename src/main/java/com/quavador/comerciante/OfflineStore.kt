/*
 * Keeps a queue of products captured on the phone on disk, as one JPEG per product plus a JSON
 * index, and mirrors it into Compose state so the UI recomposes. init must run first: it sets the
 * folder, loads the index and starts tracking connectivity in online. enqueue stores an image and
 * appends an item. syncAll uploads items in order, reports per-item progress in states, drops each
 * success and stops at the first failure. Each change to items is followed by save, which rewrites
 * the whole index.
 */
package com.quavador.comerciante

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** Productos guardados en el teléfono (sin internet) hasta que se suban. */
object OfflineStore {
    val items = mutableStateListOf<OfflineProduct>()
    val states = mutableStateMapOf<String, ItemUploadState>()
    var syncing by mutableStateOf(false); private set
    var online by mutableStateOf(true); internal set
    private var started = false

    /**
     * Mean of the per-item progress, counting items with no state as 0. For example, one item at
     * 1f and one without state gives (1 + 0) / 2 = 0.5. An empty queue gives 0.
     */
    val overallProgress: Float
        get() = if (items.isEmpty()) 0f
        else items.map { states[it.id]?.progress ?: 0f }.sum() / items.size

    private lateinit var dir: File

    /**
     * The started flag makes repeat calls no-ops, so the network callback is registered only once.
     * dir is lateinit, so using imageFor, enqueue, remove or save before init throws.
     */
    fun init(ctx: Context) {
        if (started) return
        started = true
        dir = File(ctx.filesDir, "offline_products").apply { mkdirs() }
        load()
        // Observar conectividad para mantener actualizado `online`
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) { online = true }
                override fun onLost(network: Network) { online = false }
            }
        )
    }

    fun imageFor(item: OfflineProduct): Bitmap? = try {
        BitmapFactory.decodeFile(File(dir, item.imageFile).absolutePath)
    } catch (e: Exception) {
        null
    }

    fun enqueue(p: NewProduct, image: Bitmap) {
        // A random UUID name keeps image files of different items from overwriting each other.
        val file = "${UUID.randomUUID()}.jpg"
        FileOutputStream(File(dir, file)).use { image.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        items += OfflineProduct(
            name = p.name, type = p.type, priceUSD = p.priceUSD, amount = p.amount,
            unit = p.unit, categoryIDs = p.categoryIDs, imageFile = file
        )
        save()
    }

    fun remove(item: OfflineProduct) {
        File(dir, item.imageFile).delete()
        items.removeAll { it.id == item.id }
        states.remove(item.id)
        save()
    }

    /**
     * Returns without work while a sync is running, when the queue is empty or when no user is
     * signed in.
     */
    suspend fun syncAll() {
        if (syncing || items.isEmpty()) return
        if (FirebaseAuth.getInstance().currentUser == null) return
        syncing = true
        try {
            // Iterates over a copy because remove changes items inside the loop.
            for (item in items.toList()) {
                // An item whose image cannot be decoded is dropped from the queue, not uploaded.
                val raw = imageFor(item) ?: run { remove(item); continue }
                states[item.id] = ItemUploadState("subiendo", 0.02f, "Quitando el fondo…")
                val img = try {
                    // Scales background-removal progress into the 0.02 to 0.85 band of the bar.
                    // For example, p = 0.5 shows 0.425.
                    BackgroundRemover.whiteBackground(raw) { p, s ->
                        states[item.id] = ItemUploadState("subiendo", (p * 0.85f).coerceAtLeast(0.02f), s)
                    }
                } catch (e: Exception) {
                    // If background removal throws, the original image is uploaded instead.
                    raw
                }
                states[item.id] = ItemUploadState("subiendo", 0.90f, "Creando en la tienda…")
                val result = ProductUploader.upload(
                    NewProduct(item.name, item.type, item.priceUSD, item.amount, item.unit, item.categoryIDs), img
                )
                if (result.isSuccess) {
                    states[item.id] = ItemUploadState("listo", 1f, "Listo")
                    // remove also deletes the item's entry from states, so the "listo" state is
                    // cleared right after it is set.
                    remove(item)
                } else {
                    states[item.id] = ItemUploadState("error", 0f, "Se reintentará")
                    break // los pendientes se reintentarán en otra sincronización
                }
            }
        } finally {
            // Runs even if the coroutine is cancelled or upload throws, so later syncs are not
            // blocked.
            syncing = false
        }
    }

    private val indexFile get() = File(dir, "index.json")

    private fun save() {
        val arr = JSONArray()
        items.forEach {
            arr.put(
                JSONObject()
                    .put("id", it.id).put("name", it.name).put("type", it.type)
                    .put("priceUSD", it.priceUSD).put("amount", it.amount).put("unit", it.unit)
                    .put("categoryIDs", JSONArray(it.categoryIDs)).put("imageFile", it.imageFile)
            )
        }
        indexFile.writeText(arr.toString())
    }

    private fun load() {
        // optString and optJSONArray let entries with missing fields still load.
        if (!indexFile.exists()) return
        try {
            val arr = JSONArray(indexFile.readText())
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val cats = o.optJSONArray("categoryIDs") ?: JSONArray()
                items += OfflineProduct(
                    id = o.optString("id"), name = o.optString("name"), type = o.optString("type"),
                    priceUSD = o.optString("priceUSD"), amount = o.optString("amount"),
                    unit = o.optString("unit"), categoryIDs = List(cats.length()) { cats.getString(it) },
                    imageFile = o.optString("imageFile")
                )
            }
        } catch (e: Exception) {
        }
    }
}
