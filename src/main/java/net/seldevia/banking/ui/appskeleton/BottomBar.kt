/*
 * Renders the app's bottom bar, which reads and writes the shared UI state taken from DI. It
 * toggles the filter bar, resets the search term, opens the drawer and starts an account update
 * through the banking service. The updating flag lives only in this composable, so only this bar
 * knows that an update it started is still running.
 */
package net.seldevia.banking.ui.appskeleton

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomAppBar
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.config.DI

private val uiState = DI.uiState

/**
 * On mobile the menu button opens the drawer; the search button shows the filter bar and, on closing
 * it, clears the search term; the refresh button updates the accounts.
 */
@Composable
fun BottomBar(isMobile: Boolean) {
    val showFilterBar by uiState.showFilterBar.collectAsState()
    // Remembered across recompositions. While it is true, the refresh button is disabled and shows
    // a spinner instead of its icon, so further taps cannot start a second update from this bar.
    var isUpdating by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    BottomAppBar(backgroundColor = Colors.primaryDark, contentColor = Color.White) {
        if (isMobile) {
            // open() suspends while the drawer animates, so it runs in the coroutine scope tied to
            // this composition.
            IconButton({ coroutineScope.launch { uiState.drawerState.value.open() } }) {
                Icon(Icons.Filled.Menu, "Menü öffnen")
            }
        }

        IconButton({
            if (showFilterBar) {
                // ContentPane's field shows filter.searchTerm, so clearing it here means the bar
                // reopens with an empty field. The copy keeps the other filter fields.
                uiState.transactionsFilter.value = uiState.transactionsFilter.value.copy(searchTerm = "")
            }
            // Toggles from the value collected at this composition, so the bar's icon and state
            // change together on the next recomposition.
            uiState.showFilterBar.value = !showFilterBar
        }) {
            Icon(if (showFilterBar) Icons.Filled.SearchOff else Icons.Filled.Search, if (showFilterBar) "Suche schließen" else "Umsätze durchsuchen")
        }

        Spacer(Modifier.weight(1f))

        IconButton({
            isUpdating = true
            coroutineScope.launch {
                DI.bankingService.updateAccountTransactions()
                // Reset only after updateAccountTransactions has returned, which re-enables the
                // button.
                isUpdating = false
            }
        }, enabled = isUpdating == false) {
            if (isUpdating) {
                CircularProgressIndicator(Modifier.size(24.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Icon(Icons.Filled.Refresh, "Konten aktualisieren")
            }
        }

        Spacer(Modifier.size(72.dp))
    }
}
