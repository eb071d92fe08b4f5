/*
 * Turns UiState flows into what is on screen. Each flag or nullable value is collected as Compose
 * state and shows its dialog or screen while it is set. The dialog's dismiss callback resets that
 * same value to false or null, which removes it on the next recomposition. Opening anything from
 * elsewhere in the app is therefore just a matter of setting the matching flow value. Several can
 * be set at once, and then all of them are composed in the order written. Events for the snackbar
 * are collected in a LaunchedEffect rather than held as state.
 */
package net.seldevia.banking.ui.composables

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import kotlinx.coroutines.launch
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.dialogs.AddAccountDialog
import net.seldevia.banking.ui.dialogs.EnterTanDialog
import net.seldevia.banking.ui.dialogs.ErrorDialog
import net.seldevia.banking.ui.dialogs.TransferMoneyDialog
import net.seldevia.banking.ui.model.error.ErroneousAction
import net.seldevia.banking.ui.screens.AccountTransactionDetailsScreen
import net.seldevia.banking.ui.screens.BankAccountSettingsScreen
import net.seldevia.banking.ui.screens.BankSettingsScreen
import net.seldevia.banking.ui.screens.ExportScreen
import net.seldevia.banking.ui.screens.ProtectAppSettingsDialog
import net.seldevia.banking.ui.state.UiState

/**
 * Shows the dialogs and screens that the UI state asks for, the errors, and the events in the
 * snackbar.
 */
@Composable
fun StateHandler(uiState: UiState, snackbarHostState: SnackbarHostState) {
    // collectAsState subscribes for as long as StateHandler is composed, and each change
    // recomposes it.
    val showAddAccountDialog by uiState.showAddAccountDialog.collectAsState()
    val showTransferMoneyDialogData by uiState.showTransferMoneyDialogData.collectAsState()
    val tanChallengeReceived by uiState.tanChallengeReceived.collectAsState()
    val showAccountTransactionDetailsScreenForId by uiState.showAccountTransactionDetailsScreenForId.collectAsState()
    val showBankSettingsScreenForBank by uiState.showBankSettingsScreenForBank.collectAsState()
    val showBankAccountSettingsScreenForAccount by uiState.showBankAccountSettingsScreenForAccount.collectAsState()
    val showExportScreen by uiState.showExportScreen.collectAsState()
    val showProtectAppSettingsScreen by uiState.showProtectAppSettingsScreen.collectAsState()
    val appSettings by uiState.appSettings.collectAsState()
    val applicationError by uiState.applicationErrorOccurred.collectAsState()
    val bankingClientError by uiState.bankingClientErrorOccurred.collectAsState()

    if (showAddAccountDialog) {
        AddAccountDialog { uiState.showAddAccountDialog.value = false }
    }

    // A non-null value opens the transfer dialog and is passed to it as its data.
    showTransferMoneyDialogData?.let { data ->
        TransferMoneyDialog(data) { uiState.showTransferMoneyDialogData.value = null }
    }

    showAccountTransactionDetailsScreenForId?.let { transactionId ->
        AccountTransactionDetailsScreen(transactionId) { uiState.showAccountTransactionDetailsScreenForId.value = null }
    }

    showBankSettingsScreenForBank?.let { bank ->
        BankSettingsScreen(bank) { uiState.showBankSettingsScreenForBank.value = null }
    }

    showBankAccountSettingsScreenForAccount?.let { account ->
        BankAccountSettingsScreen(account) { uiState.showBankAccountSettingsScreenForAccount.value = null }
    }

    if (showExportScreen) {
        ExportScreen { uiState.showExportScreen.value = false }
    }

    if (showProtectAppSettingsScreen) {
        // Gets appSettings as collected, so changes to the settings reach the dialog while it is
        // open.
        ProtectAppSettingsDialog(appSettings) { uiState.showProtectAppSettingsScreen.value = false }
    }

    // The dialog stays up until its callback clears the challenge. A new challenge set meanwhile
    // replaces the one passed in.
    tanChallengeReceived?.let { received ->
        EnterTanDialog(received) { uiState.tanChallengeReceived.value = null }
    }

    // The exception is passed along with the message so the dialog can offer more detail than the
    // text.
    applicationError?.let { error ->
        ErrorDialog(error.errorMessage, "Fehler", error.exception) { uiState.applicationErrorOccurred.value = null }
    }

    bankingClientError?.let { error ->
        val title = when (error.erroneousAction) {
            ErroneousAction.AddAccount -> "Konto konnte nicht hinzugefügt werden"
            ErroneousAction.GetTransactions -> "Umsätze konnten nicht abgerufen werden"
            ErroneousAction.TransferMoney -> "Überweisung fehlgeschlagen"
            else -> "Fehler"
        }
        ErrorDialog(error.messageFromBank, title) { uiState.bankingClientErrorOccurred.value = null }
    }

    // Each snackbar runs in its own coroutine, so an event does not wait until the previous
    // snackbar has been dismissed.
    LaunchedEffect(uiState) {
        // Keyed on uiState, so the collectors restart only when a different UiState instance is
        // passed, and they are cancelled when StateHandler leaves the composition.
        launch {
            // For example, three new transactions for an account shown as "Giro" give "3 neue
            // Umsätze für Giro abgerufen". SnackbarHostState still shows snackbars one after
            // another.
            uiState.transactionsRetrievedEvents.collect { event ->
                launch { snackbarHostState.showSnackbar("${event.newTransactions.size} neue Umsätze für ${event.account.displayName} abgerufen") }
            }
        }
        launch {
            // The amount is formatted by DI.formatUtil in the event's own currency.
            uiState.transferredMoneyEvents.collect { event ->
                launch { snackbarHostState.showSnackbar("${DI.formatUtil.formatAmount(event.amount, event.currency)} an ${event.recipientName} überwiesen") }
            }
        }
    }
}
