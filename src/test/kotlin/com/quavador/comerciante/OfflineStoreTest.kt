/*
 * Checks the offline queue on its own. It tests that queued products and their photo files persist
 * and survive a reload, that a sync turns each product into an upload document with a white
 * background and empties the queue, that a refused upload stops the run, and that nothing syncs
 * without a session.
 */
package com.quavador.comerciante

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflineStoreTest {
    /**
     * The queue's folder, rebuilt on each read so it follows the current application context.
     */
    private val dir get() = File(ApplicationProvider.getApplicationContext<Context>().filesDir, "offline_products")
    /**
     * The price uses a comma as the decimal mark, and the sync test expects it as 3.5.
     */
    private fun product(name: String) = NewProduct(name, "Lácteo", "3,50", "500", "g", listOf("655e4e21f914238062db9d53"))

    @Before
    fun setUp() {
        freshApp()
        initStore()
    }

    @Test
    fun queueKeepsPhotosAndSurvivesARestart() {
        OfflineStore.enqueue(product("Queso"), photo())
        OfflineStore.enqueue(product("Yogur"), photo())
        val queued = OfflineStore.items.toList()
        assertTrue(File(dir, queued[0].imageFile).exists())
        // Calling freshApp and then initStore acts as an app restart. The items must come back
        // equal, ids and photo names included.
        freshApp()
        initStore()
        assertEquals(queued, OfflineStore.items.toList())
        OfflineStore.remove(queued[0])
        assertFalse(File(dir, queued[0].imageFile).exists())
        // Removing deletes the photo and rewrites index.json without the product.
        assertTrue(File(dir, "index.json").readText().let { "Yogur" in it && "Queso" !in it })
    }

    @Test
    fun syncUploadsDraftsWithWhiteBackgroundAndEmptiesTheQueue() {
        val user = merchant(approved = true)
        OfflineStore.enqueue(product("Queso"), photo())
        runBlocking { OfflineStore.syncAll() }
        assertTrue(OfflineStore.items.isEmpty())
        val draft = uploads(user.uid).single()
        assertEquals("created", draft.getString("status"))
        assertEquals(3.5, draft.get("priceUSD"))
        assertEquals("500 g", draft.get("measure"))
        assertEquals(listOf("655e4e21f914238062db9d53"), draft.get("categoryIDs"))
        assertEquals(listOf("Ana Pérez", "Bodega Ana", "555-0101"), listOf("merchantName", "businessName", "merchantPhone").map(draft::get))
        val bytes = Base64.decode(draft.getString("imageBase64"), Base64.DEFAULT)
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // Pixel (1,1) lies in the background and must turn near white. Pixel (20,20) lies in the
        // subject and must keep a strong red with little blue.
        assertTrue(Color.red(image.getPixel(1, 1)) > 240 && Color.blue(image.getPixel(1, 1)) > 240)
        assertTrue(Color.red(image.getPixel(20, 20)) > 200 && Color.blue(image.getPixel(20, 20)) < 60)
    }

    @Test
    fun refusedUploadStopsTheRunAndKeepsTheQueueInOrder() {
        merchant(approved = true)
        System.setProperty("comerciante.webhook.token", "wrong")
        OfflineStore.enqueue(product("Queso"), photo())
        OfflineStore.enqueue(product("Yogur"), photo())
        runBlocking { OfflineStore.syncAll() }
        assertEquals(listOf("Queso", "Yogur"), OfflineStore.items.map { it.name })
        // The run stops at the first refusal: the first product keeps an error state and the
        // second has no state at all.
        assertEquals("error", OfflineStore.states[OfflineStore.items[0].id]?.phase)
        assertNull(OfflineStore.states[OfflineStore.items[1].id])
    }

    @Test
    fun nothingIsSyncedWithoutASession() {
        OfflineStore.enqueue(product("Queso"), photo())
        // No merchant is signed in, so the product stays queued and no upload state is created.
        runBlocking { OfflineStore.syncAll() }
        assertEquals(1, OfflineStore.items.size)
        assertTrue(OfflineStore.states.isEmpty())
    }
}
