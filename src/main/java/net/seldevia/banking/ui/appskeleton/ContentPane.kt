/*
 * Lays out the main area inside the scaffold's padding. A column holds the optional search field
 * above the transactions list. A Box overlays the snackbar host at the bottom, so messages float
 * over the list instead of pushing it up. The bar's visibility and the search term both come from
 * UiState flows, which BottomBar also writes, so the two stay in step.
 */
package net.seldevia.banking.ui.appskeleton

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.seldevia.banking.ui.composables.transactions.TransactionsList
import net.seldevia.banking.ui.settings.UiSettings
import net.seldevia.banking.ui.state.UiState

/**
 * The filter bar (while uiState.showFilterBar is set), the transactions list and the snackbar.
 */
@Composable
fun ContentPane(scaffoldPadding: PaddingValues, uiState: UiState, uiSettings: UiSettings, snackbarHostState: SnackbarHostState, isMobile: Boolean) {
    val showFilterBar by uiState.showFilterBar.collectAsState()
    val filter by uiState.transactionsFilter.collectAsState()

    // scaffoldPadding keeps both the list and the snackbar clear of the scaffold's bars.
    Box(Modifier.fillMaxSize().padding(scaffoldPadding)) {
        Column(Modifier.fillMaxSize()) {
            if (showFilterBar) {
                // Each keystroke writes a copy of the filter with the new term back into the flow.
                // The field then shows the collected value, so what it displays is always the
                // flow's current term. The copy leaves the selected bank and account as they were.
                OutlinedTextField(filter.searchTerm, { uiState.transactionsFilter.value = filter.copy(searchTerm = it) },
                    Modifier.fillMaxWidth().padding(vertical = 4.dp), label = { Text("Umsätze durchsuchen") },
                    leadingIcon = { Icon(Icons.Filled.Search, null) }, singleLine = true)
            }

            // Comes after the field in the column, so it sits below the search bar while that bar
            // is shown.
            TransactionsList(uiState, uiSettings, isMobile)
        }

        // the theme's dark body text colour would otherwise be used on the dark snackbar
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter)) {
            Snackbar { Text(it.message, color = Color.White) }
        }
    }
}
