/*
 * Starts the app: it loads the offline product queue, then shows the root screen in the Material
 * theme.
 */
package com.quavador.comerciante

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the queue is ready when the first screen reads it.
        OfflineStore.init(this)
        setContent {
            MaterialTheme {
                Surface { AppRoot() }
            }
        }
    }
}
