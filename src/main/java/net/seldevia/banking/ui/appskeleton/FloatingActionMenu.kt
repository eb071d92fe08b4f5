/*
 * Draws a pop-up menu of two actions, "Überweisung" and "Konto", stacked above the main floating
 * action button, and shows it only while its visibility animation is above zero. Clicking an item
 * first calls menuItemClicked, then after a short delay sets a flag or value in the shared uiState
 * to open a dialog. The money-transfer item is enabled only when uiState reports at least one
 * account that supports transfers.
 */
package net.seldevia.banking.ui.appskeleton

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.config.Style
import net.seldevia.banking.ui.model.ShowTransferMoneyDialogData

/**
 * Shared UI state: the menu reads the transfer-capable accounts from it and writes the dialog
 * triggers to it.
 */
private val uiState = DI.uiState


@Composable
fun FloatingActionMenu(showFloatingActionMenu: Boolean, menuItemClicked: () -> Unit) {
    // Animates between 0 and 1, so the menu stays composed while fading out and disappears only
    // once the value reaches 0.
    val fabVisibilityAnimation = animateFloatAsState(targetValue = if (showFloatingActionMenu) 1f else 0f)
    // Lifts the items above the main FAB by one and a half FAB sizes; for a fabSize of 56.dp this
    // gives 84.dp.
    val bottomPadding = Style.fabSize + Style.fabSize / 2

    // Collected as state so the enabled state of the transfer item recomposes when the account
    // list changes.
    val accountsThatSupportMoneyTransfer = uiState.accountsThatSupportMoneyTransfer.collectAsState().value

    val coroutineScope = rememberCoroutineScope()


    // Calls menuItemClicked right away so the caller can hide the menu, then runs the action 50 ms
    // later in the composition's scope.
    fun handleClick(action: () -> Unit) {
        menuItemClicked()

        coroutineScope.launch { // hide the menu first, then run the action after a short delay
            delay(50)
            action()
        }
    }


    if (fabVisibilityAnimation.value > 0f) {
        Box(Modifier.fillMaxSize().padding(end = 12.dp, bottom = bottomPadding), contentAlignment = Alignment.BottomEnd) {
            Column (Modifier, horizontalAlignment = Alignment.End) {
                // Opens the transfer dialog with a default ShowTransferMoneyDialogData, and is
                // disabled while the account list is empty.
                FloatingActionMenuItem("Überweisung", "Neue Überweisung", enabled = accountsThatSupportMoneyTransfer.isNotEmpty()) { handleClick { uiState.showTransferMoneyDialogData.value = ShowTransferMoneyDialogData() } }

                FloatingActionMenuItem("Konto", "Neues Konto hinzufügen") { handleClick { uiState.showAddAccountDialog.value = true} }
            }
        }
    }
}

@Composable
fun FloatingActionMenuItem(label: String, contentDescription: String, enabled: Boolean = true, onClick: () -> Unit) {
    Row(Modifier.padding(bottom = Style.fabMenuSpacing)
            .clickable(enabled = enabled) { onClick() }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {

        Text(label, Modifier.padding(end = 8.dp).background(color = MaterialTheme.colors.secondary).padding(horizontal = 20.dp, vertical = 4.dp), color = contentColorFor(MaterialTheme.colors.secondary).copy(alpha = if (enabled) 1f else ContentAlpha.disabled), fontSize = 16.sp)

        // The button is never disabled itself, so the enabled check happens inside its click
        // handler.
        FloatingActionButton(onClick = { if (enabled) { onClick() } }, modifier = Modifier
            .padding(end = (Style.fabSize - Style.smallFabSize) / 2)
                .size(Style.smallFabSize),
            shape = CircleShape
        ) {
            // A disabled item shows the icon at the disabled alpha, matching its dimmed label.
            Icon(Icons.Filled.Add, contentDescription, tint = LocalContentColor.current.copy(alpha = if (enabled) LocalContentAlpha.current else ContentAlpha.disabled))
        }
    }

}
