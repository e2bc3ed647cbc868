/*
 * Drives the whole app through MainActivity under Robolectric. It covers signing in and waiting
 * for approval, live orders and account data, sign-out, account deletion, and a product saved
 * offline that fails once and then reaches the store. Each test writes documents or flips the
 * network from outside and waits for the expected text on screen, so every check also exercises
 * the live listeners. The helpers wrap the compose rule: shows waits up to ten seconds for any
 * node with that exact text, and type replaces a field's whole text.
 */
package com.quavador.comerciante

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork

// The user's jobs, through MainActivity; the store's part is written into the stand-ins.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var activity: MainActivity

    private fun start() = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    private fun shows(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun type(field: String, text: String) = rule.onNodeWithText(field).performTextReplacement(text)
    /**
     * Calls every network callback the app registered, so each listener sees the same network
     * become available or get lost.
     */
    private fun network(up: Boolean) = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        .networkCallbacks.forEach { if (up) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onLost(ShadowNetwork.newInstance(1)) }

    @Before
    fun setUp() = freshApp()

    @Test
    fun signInThenWaitForApproval() {
        val user = merchant(approved = false, signIn = false)
        start()
        tap("Entrar")
        // Tapping with both fields empty must show the validation message before any sign-in is
        // tried.
        shows("Escribe tu correo y tu contraseña.")
        type("Correo", user.email!!)
        type("Contraseña", "otra")
        tap("Entrar")
        shows("No se pudo entrar: El correo o la contraseña no son correctos.")
        type("Contraseña", "secreto1")
        tap("Entrar")
        shows("Tu cuenta está esperando la aprobación de la tienda.")
        db.document("merchants/${user.uid}").set(mapOf("approved" to true))
        shows("Aún no tienes pedidos.")
    }

    @Test
    fun ordersAndAccountAreLiveAndSignOutReturnsToSignIn() {
        val user = merchant(approved = true)
        start()
        shows("Aún no tienes pedidos.")
        db.document("merchants/${user.uid}/orders/o1").set(mapOf("customerName" to "Rosa", "total" to 12.5, "status" to "nuevo"))
        shows("$12.50")
        tap("Mi cuenta")
        shows("Correo: ${user.email}")
        // set replaces the whole document, so approved must be written again or the gate would
        // hide the tabs.
        db.document("merchants/${user.uid}").set(mapOf("businessName" to "Bodega Luis", "phone" to "555-0199", "approved" to true))
        shows("Teléfono: 555-0199")
        tap("Cerrar sesión")
        shows("Iniciar sesión")
    }

    @Test
    fun deletedAccountCannotSignInAgain() {
        val user = merchant(approved = true)
        start()
        tap("Mi cuenta")
        tap("Eliminar cuenta")
        shows("Iniciar sesión")
        // The task returned for a new sign-in with the old password must not be successful.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(user.email!!, "secreto1").isSuccessful)
    }

    @Test
    fun productAddedOfflineWaitsThenReachesTheStore() {
        val user = merchant(approved = true)
        // A wrong token is set before start, so the first upload is refused.
        System.setProperty("comerciante.webhook.token", "wrong")
        start()
        network(up = false)
        tap("Productos")
        tap("Agregar producto")
        tap("Guardar")
        shows("Escribe el nombre del producto.")
        type("Nombre", "Queso blanco")
        tap("Guardar")
        shows("Toma una foto del producto.")
        // This chip is suggested by the typed name, and tapping it picks its category.
        tap("Productos Lácteos")
        tap("Tomar foto")
        shadowOf(activity).apply {
            // Feeds the camera request a result whose data extra holds a bitmap, which
            // TakePicturePreview returns as the photo.
            receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("data", photo()))
        }
        tap("Guardar")
        tap("Ver pendientes")
        shows("Sin conexión")
        shows("⏳ Esperando conexión")
        network(up = true)
        shows("⚠️ Error — se reintentará")
        System.setProperty("comerciante.webhook.token", TOKEN)
        // The queue size stays the same, so turning the network off and on is what restarts the
        // sync with the right token.
        network(up = false)
        shows("Sin conexión")
        network(up = true)
        tap("← Volver")
        shows("✅ En la tienda")
        shows("⏳ Subiendo…") // the refused draft stays pending
        assertEquals(listOf("655e4e21f914238062db9d53"), uploads(user.uid).map { it.get("categoryIDs") }.distinct().single())
    }
}
