/*
 * Holds the edited display name, login name and password in local state and enables saving only
 * when one of them changed and none is blank. Saving and deleting both call BankingService in the
 * UI state's scope. Deleting goes through a confirmation dialog, which is composed beside the
 * fullscreen view, so it overlays it. Confirming the dialog closes it, starts the deletion and
 * closes this screen in that order.
 */
package net.seldevia.banking.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.extensions.verticalScroll
import net.seldevia.banking.ui.forms.PasswordTextField

/**
 * Display name, login name and password of a bank, and deleting the bank. Saving runs in the UI
 * state's scope, so it completes after the screen has closed.
 */
@Composable
fun BankSettingsScreen(bank: BankAccessEntity, onClosed: () -> Unit) {
    var displayName by remember { mutableStateOf(bank.displayName) }
    var loginName by remember { mutableStateOf(bank.loginName) }
    // A bank without a stored password starts with an empty field, so the comparison below also
    // treats a null password as "".
    var password by remember { mutableStateOf(bank.password ?: "") }
    var showDeleteConfirmation by remember { mutableStateOf(false) }

    // True as soon as any field differs from the bank; returning every field to its stored value
    // makes it false again.
    val hasChanged = displayName != bank.displayName || loginName != bank.loginName || password != (bank.password ?: "")
    val uiState = DI.uiState

    // Name and login name are trimmed when saved but the password is passed unchanged.
    FullscreenViewBase("Bankeinstellungen", "Speichern", hasChanged && displayName.isNotBlank() && loginName.isNotBlank() && password.isNotBlank(),
        showDismissButton = true, onConfirm = {
            uiState.viewModelScope.launch { DI.bankingService.updateBank(bank, loginName.trim(), password, displayName.trim()) }
        }, onClosed = onClosed) {
        Column(Modifier.fillMaxWidth().verticalScroll()) {
            OutlinedTextField(displayName, { displayName = it }, Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)

            OutlinedTextField(loginName, { loginName = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("Anmeldename") }, singleLine = true)

            PasswordTextField(password, "Passwort / PIN", Modifier.padding(top = 8.dp)) { password = it }

            Spacer(Modifier.height(32.dp))

            Button({ showDeleteConfirmation = true }, Modifier.fillMaxWidth().height(50.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Colors.destructiveColor)) {
                Text("Bank löschen".uppercase())
            }
        }
    }

    // The dialog shows only while showDeleteConfirmation is true; tapping outside it or
    // "Abbrechen" sets it back to false.
    if (showDeleteConfirmation) {
        AlertDialog(onDismissRequest = { showDeleteConfirmation = false },
            title = { Text("Bank löschen") },
            text = { Text("Möchten Sie ${bank.displayName} mit allen Konten, Umsätzen und Depotpositionen wirklich löschen?") },
            confirmButton = {
                TextButton({
                    // Hides the dialog before closing the screen.
                    showDeleteConfirmation = false
                    // deleteBank also clears the transactions filter when it points at this bank
                    // or one of its accounts, and only once the deletion succeeded.
                    uiState.viewModelScope.launch { DI.bankingService.deleteBank(bank) }
                    // Called right after the launch, so the screen closes without waiting for the
                    // deletion.
                    onClosed()
                }) { Text("Löschen", color = Colors.destructiveColor) }
            },
            dismissButton = { TextButton({ showDeleteConfirmation = false }) { Text("Abbrechen") } }
        )
    }
}
