/*
 * Collects the drawer state and the app settings from the UI state and picks the layout from the
 * screen size. The expanded layout hands the content, with the side menu width from the settings,
 * to DesktopLayout. The compact one puts the side menu into the scaffold's drawer, adds a bottom
 * bar and shows ContentPane. A floating action button toggles a menu, which is composed after the
 * Scaffold inside a Box so it is drawn over it.
 */
package net.seldevia.banking.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.seldevia.banking.ui.UiType
import net.seldevia.banking.ui.appskeleton.BottomBar
import net.seldevia.banking.ui.appskeleton.ContentPane
import net.seldevia.banking.ui.appskeleton.DesktopLayout
import net.seldevia.banking.ui.appskeleton.FloatingActionMenu
import net.seldevia.banking.ui.appskeleton.SideMenuContent
import net.seldevia.banking.ui.composables.StateHandler
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.rememberScreenSizeInfo
import net.seldevia.banking.ui.uiType

/**
 * A wide window shows the side menu beside the list; a narrower one has it in a drawer.
 */
@Composable
fun MainScreen() {
    val uiState = DI.uiState
    val uiSettings = DI.uiSettings
    val snackbarHostState = remember { SnackbarHostState() }
    val drawerState by uiState.drawerState.collectAsState()
    val appSettings by uiState.appSettings.collectAsState()
    // Only the EXPANDED size counts as wide; every other size uses the compact layout.
    val isExpanded = rememberScreenSizeInfo().uiType == UiType.EXPANDED

    var showFloatingActionMenu by remember { mutableStateOf(false) }

    Box(Modifier.fillMaxSize()) {
        Scaffold(
            scaffoldState = rememberScaffoldState(drawerState),
            drawerContent = if (isExpanded) null else { { SideMenuContent() } },
            bottomBar = { if (isExpanded == false) BottomBar(true) },
            floatingActionButton = {
                FloatingActionButton({ showFloatingActionMenu = !showFloatingActionMenu }) {
                    // Icon and description follow the menu state: a close icon while the menu is
                    // open, an add icon otherwise.
                    Icon(if (showFloatingActionMenu) Icons.Filled.Close else Icons.Filled.Add, if (showFloatingActionMenu) "Menü schließen" else "Menü öffnen")
                }
            }
        ) { scaffoldPadding ->
            if (isExpanded) {
                // sideMenuWidth is stored as a plain number and read here as dp.
                DesktopLayout(scaffoldPadding, uiState, uiSettings, snackbarHostState, appSettings.sideMenuWidth.dp)
            } else {
                // In this branch StateHandler gets the UI state and the snackbar host before the
                // content.
                StateHandler(uiState, snackbarHostState)

                ContentPane(scaffoldPadding, uiState, uiSettings, snackbarHostState, true)
            }
        }

        // Its dismiss callback only hides the menu; the button above toggles it.
        FloatingActionMenu(showFloatingActionMenu) { showFloatingActionMenu = false }
    }
}
