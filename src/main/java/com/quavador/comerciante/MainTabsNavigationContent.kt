/*
 * Renders three bottom-bar entries bound to one shared tab index. Each item reads the MutableState
 * to decide whether it is highlighted and writes its own index on click, so whoever holds the
 * state picks the visible tab. Valid values are 0 to 2; any other value highlights none.
 */
package com.quavador.comerciante

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.ListAlt
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Bottom navigation items; each one selects its tab index.
@Composable
fun RowScope.MainTabsNavigationContent(
    tab: MutableState<Int>
) {
    // Index 0 is orders; the icons pass no content description, so each label's text names the
    // item.
    NavigationBarItem(
        selected = tab.value == 0,
        onClick = { tab.value = 0 },
        icon = { Icon(Icons.Outlined.ListAlt, contentDescription = null) },
        label = { Text("Pedidos") }
    )
    NavigationBarItem(
        selected = tab.value == 1,
        onClick = { tab.value = 1 },
        icon = { Icon(Icons.Outlined.Inventory2, contentDescription = null) },
        label = { Text("Productos") }
    )
    NavigationBarItem(
        selected = tab.value == 2,
        onClick = { tab.value = 2 },
        icon = { Icon(Icons.Outlined.Person, contentDescription = null) },
        label = { Text("Mi cuenta") }
    )
}
