/*
 * Shows the orders, products and account tabs for an approved merchant, or the pending-uploads
 * list in their place. It starts a queue sync whenever the app is online and products are queued.
 */
package com.quavador.comerciante

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.launch

// Pestañas del comerciante aprobado; mientras hay conexión y cola, sube los productos en espera.
@Composable
fun MainTabs(user: FirebaseUser) {
    val tab = remember { mutableStateOf(0) }
    val showPending = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Keyed on online and on the queue size, so coming back online or adding a product retries.
    // Turning the connection off and on again is enough to restart a sync after an error.
    LaunchedEffect(OfflineStore.online, OfflineStore.items.size) {
        // Launched apart, so that a change of the queue's size does not cancel a running sync.
        if (OfflineStore.online && OfflineStore.items.isNotEmpty()) scope.launch { OfflineStore.syncAll() }
    }
    // The effect above is already registered, so syncing goes on while the pending list is shown.
    if (showPending.value) {
        PendingUploadsScreen(onBack = { showPending.value = false })
        return
    }
    Scaffold(bottomBar = { NavigationBar { MainTabsNavigationContent(tab) } }) { padding ->
        Box(Modifier.padding(padding)) {
            when (tab.value) {
                0 -> OrdersScreen(user.uid)
                1 -> MyProductsScreen(user.uid, MainTabsShowPendingAction(showPending))
                else -> AccountScreen(user)
            }
        }
    }
}
