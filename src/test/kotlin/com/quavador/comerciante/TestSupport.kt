package com.quavador.comerciante

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Shadows.shadowOf
import stubs.ProductWebhookStub

// Shared by the tests: a fresh app state, a merchant made by the store's side, a photo.
const val TOKEN = "test-token"
val webhook by lazy { ProductWebhookStub(TOKEN) }
val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()

/** A new queue (as after installing) and nobody signed in; the webhook points at the stand-in. */
fun freshApp() {
    FirebaseAuth.getInstance().signOut()
    // OfflineStore is an object, so its private started flag is cleared through reflection, which
    // lets a later initStore run its start-up again.
    OfflineStore::class.java.getDeclaredField("started").apply { isAccessible = true }.setBoolean(OfflineStore, false)
    OfflineStore.items.clear()
    OfflineStore.states.clear()
    OfflineStore.online = true
    System.setProperty("comerciante.webhook.url", webhook.url)
    System.setProperty("comerciante.webhook.token", TOKEN)
}

fun merchant(approved: Boolean, signIn: Boolean = true): FirebaseUser {
    val email = "m${System.nanoTime()}@tienda.test"
    val user = FirebaseAuth.getInstance().createUser(email, "secreto1", "Ana Pérez")
    db.collection("merchants").document(user.uid)
        .set(mapOf("businessName" to "Bodega Ana", "phone" to "555-0101", "approved" to approved))
    if (signIn) FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secreto1")
    return user
}

fun initStore() = OfflineStore.init(ApplicationProvider.getApplicationContext())

/** A grey background with a red square in the middle. */
fun photo(): Bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply {
    eraseColor(Color.rgb(128, 128, 128))
    for (x in 12 until 28) for (y in 12 until 28) setPixel(x, y, Color.RED)
}

fun uploads(uid: String): List<DocumentSnapshot> {
    var docs = emptyList<DocumentSnapshot>()
    val registration = db.collection("merchants").document(uid).collection("uploads")
        .addSnapshotListener { snap, _ -> docs = snap!!.documents }
    shadowOf(Looper.getMainLooper()).idle()
    registration.remove()
    return docs
}
