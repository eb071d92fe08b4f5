/*
 * Lays out the desktop screen as a fixed-width side menu beside a column that stacks the state
 * handler, the content pane and the bottom bar.
 */
package net.seldevia.banking.ui.appskeleton

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.seldevia.banking.ui.composables.StateHandler
import net.seldevia.banking.ui.settings.UiSettings
import net.seldevia.banking.ui.state.UiState

@Composable
fun DesktopLayout(scaffoldPadding: PaddingValues, uiState: UiState, uiSettings: UiSettings, snackbarHostState: SnackbarHostState, desktopDrawerWidth: Dp) {
    Row(Modifier.fillMaxSize()) {
        // The drawer width comes from the caller, so the layout never resizes the menu itself.
        Column(Modifier.width(desktopDrawerWidth)) {
            SideMenuContent()
        }

        // weight(1f) gives this column all width left after the drawer, with a 6dp gap.
        Column(Modifier.fillMaxSize().weight(1f).padding(start = 6.dp)) {
            StateHandler(uiState, snackbarHostState)

            // Weighted so the content pane takes the height left after StateHandler and the bottom
            // bar, keeping the bar pinned to the bottom.
            Row(Modifier.fillMaxWidth().weight(1f)) {
                ContentPane(scaffoldPadding, uiState, uiSettings, snackbarHostState, false)
            }

            Row(Modifier.fillMaxWidth()) {
                BottomBar(false)
            }
        }
    }
}
