/*
 * A generic dropdown. A clickable row shows an optional label, the selected item's text and an
 * arrow, and clicking it opens a menu listing all items in collection order. Choosing an item
 * closes the menu and reports it. Select does not store the selection, so the caller must pass the
 * new selectedItem back in. Texts come from getItemDisplayText, which defaults to toString.
 */
package net.seldevia.banking.ui.forms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shows the selected item; clicking it opens a menu of all items.
 */
@Composable
fun <T> Select(
    label: String,
    items: Collection<T>,
    selectedItem: T,
    onSelectedItemChanged: (T) -> Unit,
    getItemDisplayText: (T) -> String = { it.toString() },
    modifier: Modifier = Modifier,
    textColor: Color = Color.Unspecified
) {
    // Only the menu's open state is held here; the selection belongs to the caller.
    var showMenu by remember { mutableStateOf(false) }

    Box(modifier) {
        Row(Modifier.fillMaxWidth().clickable { showMenu = true }.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // A blank label drops the "label: " prefix entirely.
            if (label.isNotBlank()) {
                Text("$label: ", color = textColor)
            }
            Text(getItemDisplayText(selectedItem), Modifier.weight(1f), color = textColor)
            Icon(Icons.Filled.ArrowDropDown, "Auswahl öffnen", tint = textColor)
        }

        // Dismissing by tapping outside closes the menu without changing the selection.
        DropdownMenu(showMenu, onDismissRequest = { showMenu = false }) {
            // Every item is listed, including the one already selected.
            items.forEach { item ->
                DropdownMenuItem(onClick = {
                    showMenu = false
                    onSelectedItemChanged(item)
                }) {
                    Text(getItemDisplayText(item))
                }
            }
        }
    }
}
