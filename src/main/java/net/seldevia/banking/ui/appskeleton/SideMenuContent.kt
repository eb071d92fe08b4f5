/*
 * Builds the navigation drawer's content: the app title, the list of banks and accounts, the UI
 * settings and two entries that open the export and app-protection screens. Every choice writes to
 * the shared UiState from DI and then closes the drawer. A choice sets either the transactions
 * filter or a show flag that StateHandler watches.
 */
package net.seldevia.banking.ui.appskeleton

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import net.seldevia.banking.ui.composables.BanksList
import net.seldevia.banking.ui.composables.NavigationMenuItem
import net.seldevia.banking.ui.composables.settings.UiSettings
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.extensions.verticalScroll

private val uiState = DI.uiState

/**
 * Used for every text and icon in the drawer, which is drawn on Colors.primaryDark.
 */
private val textColor = Color.White

@Composable
fun SideMenuContent() {
    val coroutineScope = rememberCoroutineScope()

    // close() suspends while the drawer animates, so it is launched in the scope remembered for
    // this composition. Each call starts its own coroutine.
    fun closeDrawer() {
        coroutineScope.launch { uiState.drawerState.value.close() }
    }

    Column(Modifier.fillMaxSize().background(Colors.primaryDark).verticalScroll().padding(vertical = 12.dp)) {
        Text("Bankmeister", Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = textColor, fontSize = 22.sp, fontWeight = FontWeight.Bold)

        // The bank and account are written in one copy, so a selection replaces both together
        // while the search term and other filter fields stay unchanged.
        BanksList(Modifier.fillMaxWidth(), textColor = textColor, itemModifier = Modifier.height(48.dp).fillMaxWidth()) { bank, account ->
            uiState.transactionsFilter.value = uiState.transactionsFilter.value.copy(selectedBank = bank, selectedAccount = account)
            closeDrawer()
        }

        Divider(Modifier.padding(vertical = 12.dp), color = Colors.zinc400)

        UiSettings(Modifier.fillMaxWidth().padding(horizontal = 8.dp), textColor)

        Divider(Modifier.padding(vertical = 12.dp), color = Colors.zinc400)

        // StateHandler shows ExportScreen while this flag is true, and that screen's close
        // callback sets it back to false.
        NavigationMenuItem(Modifier.height(48.dp).fillMaxWidth(), "Umsätze exportieren", textColor, icon = Icons.Outlined.FileDownload) {
            uiState.showExportScreen.value = true
            closeDrawer()
        }

        // StateHandler shows ProtectAppSettingsDialog while this flag is true, and its close
        // callback resets it.
        NavigationMenuItem(Modifier.height(48.dp).fillMaxWidth(), "Appzugang schützen", textColor, icon = Icons.Outlined.Lock) {
            uiState.showProtectAppSettingsScreen.value = true
            closeDrawer()
        }
    }
}
