/*
 * Keeps the banking screen state in a ViewModel as Kotlin flows: banks, the accounts derived from
 * them, transactions, holdings, screen and dialog switches, pending TAN challenges and errors.
 * Writing a new list to banks recomputes accounts and then the transfer-capable accounts. One-shot
 * events travel through shared flows that are separate from the state flows.
 */
package net.seldevia.banking.ui.state

import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import net.seldevia.banking.client.model.tan.EnterTanResult
import net.seldevia.banking.client.model.tan.TanChallenge
import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.persistence.entities.HoldingEntity
import net.seldevia.banking.ui.model.AccountTransactionViewModel
import net.seldevia.banking.ui.model.AccountTransactionsFilter
import net.seldevia.banking.ui.model.ShowTransferMoneyDialogData
import net.seldevia.banking.ui.model.TanChallengeReceived
import net.seldevia.banking.ui.model.error.ApplicationError
import net.seldevia.banking.ui.model.error.BankingClientError
import net.seldevia.banking.ui.model.error.ErroneousAction
import net.seldevia.banking.ui.model.events.AccountTransactionsRetrievedEvent
import net.seldevia.banking.ui.model.events.TransferredMoneyEvent
import net.seldevia.banking.ui.model.settings.AppSettings

class UiState : ViewModel() {

    val banks = MutableStateFlow(listOf<BankAccessEntity>())

    /**
     * Flattens every bank's accounts in bank order, so banks holding 2 and 3 accounts give 5.
     * Eagerly keeps the value current even while nothing collects it, starting from an empty list.
     */
    val accounts = banks.map { it.flatMap { it.accounts } }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf())

    /**
     * Recomputed whenever accounts changes, keeping only entries whose supportsMoneyTransfer is
     * true.
     */
    val accountsThatSupportMoneyTransfer = accounts.map { it.filter { it.supportsMoneyTransfer } }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf())

    val transactions = MutableStateFlow(listOf<AccountTransactionViewModel>())

    val holdings = MutableStateFlow(listOf<HoldingEntity>())

    /**
     * With no replay or buffer, emit suspends until every current collector takes the event. An
     * event emitted while nothing collects is lost.
     */
    val transactionsRetrievedEvents = MutableSharedFlow<AccountTransactionsRetrievedEvent>()

    val transferredMoneyEvents = MutableSharedFlow<TransferredMoneyEvent>()

    val drawerState = MutableStateFlow(DrawerState(DrawerValue.Closed))

    val transactionsFilter = MutableStateFlow(AccountTransactionsFilter())

    var showFilterBar = MutableStateFlow(false)

    val showAddAccountDialog = MutableStateFlow(false)

    /**
     * Null means the dialog is hidden; a value shows it with that data. The following nullable
     * fields work the same way for their screens.
     */
    val showTransferMoneyDialogData = MutableStateFlow<ShowTransferMoneyDialogData?>(null)

    val showAccountTransactionDetailsScreenForId = MutableStateFlow<Long?>(null)

    val showBankSettingsScreenForBank = MutableStateFlow<BankAccessEntity?>(null)

    val showBankAccountSettingsScreenForAccount = MutableStateFlow<BankAccountEntity?>(null)

    val showExportScreen = MutableStateFlow(false)

    val showProtectAppSettingsScreen = MutableStateFlow(false)


    /**
     * The callback is stored with the challenge so whoever observes this value can return the
     * entered result.
     */
    val tanChallengeReceived = MutableStateFlow<TanChallengeReceived?>(null)

    val bankingClientErrorOccurred = MutableStateFlow<BankingClientError?>(null)

    val applicationErrorOccurred = MutableStateFlow<ApplicationError?>(null)


    val appSettings = MutableStateFlow(AppSettings())


    suspend fun dispatchNewTransactionsRetrieved(event: AccountTransactionsRetrievedEvent) {
        transactionsRetrievedEvents.emit(event)
    }

    suspend fun dispatchTransferredMoney(event: TransferredMoneyEvent) {
        transferredMoneyEvents.emit(event)
    }

    fun receivedTanChallenge(tanChallenge: TanChallenge, callback: (EnterTanResult) -> Unit) {
        // Replaces any challenge still pending.
        tanChallengeReceived.value = TanChallengeReceived(tanChallenge, callback)
    }

    /**
     * The message is the first non-null of errorMessage, the exception's message and its class
     * simpleName, so an IOException with no message yields "IOException". If all three are null,
     * nothing is published.
     */
    fun applicationErrorOccurred(erroneousAction: ErroneousAction, errorMessage: String? = null, exception: Throwable? = null) {
        (errorMessage ?: exception?.message ?: exception?.let { it::class.simpleName })?.let { errorMessage ->
            this.applicationErrorOccurred.value = ApplicationError(erroneousAction, errorMessage, exception)
        }
    }

}
