/*
 * Moves data between the bank client, the repository and the UI state. init loads the stored
 * settings, banks, transactions and holdings into the UI state, starts saving UI settings whenever
 * they change and may update the accounts. Updates and transfers fetch from the bank, merge the
 * result into the repository, then reload everything from the repository into the UI state, and
 * edits and deletions also reload after they are stored. Most methods find an account's bank in
 * uiState.banks, which init fills first. Errors the bank reports become a BankingClientError with
 * the bank's text; every other error is logged and reported as an application error.
 */
package net.seldevia.banking.ui.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime
import net.seldevia.banking.client.BankingClient
import net.seldevia.banking.client.model.AccountTransaction
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.persistence.entities.AccountTransactionEntity
import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.model.BankInfo
import net.seldevia.banking.ui.model.RecipientSuggestion
import net.seldevia.banking.ui.model.error.BankingClientError
import net.seldevia.banking.ui.model.error.ErroneousAction
import net.seldevia.banking.ui.model.events.AccountTransactionsRetrievedEvent
import net.seldevia.banking.ui.model.events.TransferredMoneyEvent
import net.seldevia.banking.ui.model.settings.AppSettings
import net.seldevia.banking.ui.settings.UiSettings
import net.seldevia.banking.ui.state.UiState
import net.seldevia.log.Log
import kotlin.time.Duration.Companion.hours

/**
 * Joins the bank client, the repository that DI holds and the UI state.
 */
class BankingService(
    private val uiState: UiState,
    private val uiSettings: UiSettings,
    private val client: BankingClient = BankingClient(),
    private val bankFinder: BankFinder = BankFinder()
) {

    /**
     * Read from DI on every access rather than kept from construction.
     */
    private val repository
        get() = DI.repository

    /**
     * With a SupervisorJob a failing child does not cancel the scope or its other coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Kept so that calling observeUiSettings again cancels the previous observer.
     */
    private var uiSettingsObserver: Job? = null


    /**
     * Loads what is stored into the UI state, then updates the accounts if the app settings say so.
     */
    suspend fun init() {
        // Without stored app settings the defaults of AppSettings apply.
        val appSettings = try {
            (repository.getAppSettings() ?: AppSettings()).also { appSettings ->
                uiState.appSettings.value = appSettings
                // Stored UI settings are applied before the observer starts, so loading them does
                // not save them again.
                repository.getUiSettings()?.let { uiSettings.apply(it) }
                observeUiSettings()
                reloadData()
            }
        } catch (e: Throwable) {
            showAndLogError(ErroneousAction.LoadFromDatabase, "Die gespeicherten Daten konnten nicht geladen werden", e)
            // After a failed load no automatic update runs.
            return
        }

        if (appSettings.updateAccountsOnAppStart) {
            // The cutoff is now minus the configured hours.
            val notUpdatedSince = Clock.System.now() - appSettings.updateAccountsIfNoUpdatedForHours.hours
            // Only accounts whose last update is at or before the cutoff are updated: with 6
            // hours, now at 14:00 and the cutoff at 08:00, an account updated at 09:00 is skipped
            // and one updated at 07:00 is fetched. An account never updated falls back to the
            // cutoff itself, so it always qualifies.
            updateAccountTransactions(accountsForAutomaticUpdate().filter { (it.lastAccountUpdateTime ?: notUpdatedSince) <= notUpdatedSince })
        }
    }

    private fun observeUiSettings() {
        uiSettingsObserver?.cancel()
        uiSettingsObserver = scope.launch {
            // The values themselves are ignored; any change of one of the five settings yields a
            // fresh snapshot of all UI settings. combine emits once all five have a value, and
            // drop(1) skips that first emission, which only repeats the current state.
            combine(uiSettings.showBalance, uiSettings.transactionsGrouping, uiSettings.showTransactionsInAlternatingColors,
                uiSettings.showBankIcons, uiSettings.showColoredAmounts) { _, _, _, _, _ -> uiSettings.toEntity() }
                .drop(1)
                .collect { settings ->
                    try {
                        // A failed save is reported and the observer keeps collecting.
                        repository.saveUiSettings(settings)
                    } catch (e: Throwable) {
                        showAndLogError(ErroneousAction.SaveToDatabase, "Die Einstellungen konnten nicht gespeichert werden", e)
                    }
                }
        }
    }

    /**
     * Each list in the UI state is replaced as a whole by what the repository now holds.
     */
    private suspend fun reloadData() {
        uiState.banks.value = repository.getAllBanks()
        uiState.transactions.value = repository.getAllAccountTransactionsAsViewModel()
        uiState.holdings.value = repository.getAllHoldings()
    }


    suspend fun getTransaction(transactionId: Long): AccountTransactionEntity? = repository.getTransactionById(transactionId)

    suspend fun getAllAccountTransactions(): List<AccountTransactionEntity> = repository.getAllAccountTransactions()

    suspend fun saveAppSettings(settings: AppSettings) {
        try {
            repository.saveAppSettings(settings)
            // The UI state changes only after the save succeeded.
            uiState.appSettings.value = settings
        } catch (e: Throwable) {
            showAndLogError(ErroneousAction.SaveToDatabase, "Die Einstellungen konnten nicht gespeichert werden", e)
        }
    }


    fun findBanks(query: String): List<BankInfo> = bankFinder.findBankByNameBankCodeOrCity(query)

    /**
     * Logs in to the bank and stores the bank with its accounts, transactions and holdings; returns
     * false when the bank refuses.
     */
    suspend fun addAccount(bank: BankInfo, loginName: String, password: String): Boolean = try {
        val bankAccess = client.getAccountData(bank.domesticBankCode, loginName, password)
        // The new bank gets the current number of banks as its index, so it comes after all
        // others.
        bankAccess.displayIndex = uiState.banks.value.size

        repository.persistNewBank(bankAccess)
        reloadData()
        true
    } catch (e: Throwable) {
        handleError(ErroneousAction.AddAccount, "Konto konnte nicht hinzugefügt werden", e)
        false
    }

    /**
     * Fetches what each account has new since its last update and stores only transactions that
     * are not stored yet; by default all accounts except those excluded from the automatic update.
     */
    suspend fun updateAccountTransactions(accounts: List<BankAccountEntity> = accountsForAutomaticUpdate()) {
        // Stored transactions are read once for all accounts; if that read fails, every retrieved
        // transaction counts as new.
        val storedTransactions = try { repository.getAllAccountTransactions() } catch (e: Throwable) { emptyList() }
        val events = mutableListOf<AccountTransactionsRetrievedEvent>()

        // Accounts without an IBAN are skipped, since the request below needs one.
        accounts.filter { it.iban != null }.forEach { account ->
            try {
                // first throws when the bank is not in the UI state; the catch below reports that
                // and moves on to the next account.
                val bank = uiState.banks.value.first { it.id == account.bankId }
                // Asks again for the seven days before the last update's date, in the system time
                // zone, so transactions booked late are picked up; the key check below drops those
                // already stored. An account never updated passes null.
                val bookedSince = account.lastAccountUpdateTime?.toLocalDateTime(TimeZone.currentSystemDefault())?.date
                    ?.minus(7, DateTimeUnit.DAY)
                val accountData = client.getAccountData(bank.domesticBankCode, bank.loginName, bank.password ?: "", account.iban!!, bookedSince)

                // Keys are compared per account, so the same transaction data in another account
                // does not count as stored.
                val storedOfAccount = storedTransactions.filter { it.accountId == account.id }.map { key(it) }.toSet()
                // persistTransactions returns the stored entities, which the event below carries.
                val newTransactions = repository.persistTransactions(account, accountData.transactions.filter { key(it) !in storedOfAccount })

                updateHoldings(account, accountData)

                account.balance = accountData.balance
                account.lastAccountUpdateTime = Clock.System.now()
                // Keeps the earliest of the previous value, the requested start and the earliest
                // booking date received; nulls are skipped, and it stays null only when all three
                // are null.
                account.retrievedTransactionsFrom = listOfNotNull(account.retrievedTransactionsFrom, bookedSince, accountData.transactions.minOfOrNull { it.bookingDate }).minOrNull()
                // Writes the changed account back to the repository.
                repository.updateAccountBalance(account)

                // Accounts without new transactions produce no event.
                if (newTransactions.isNotEmpty()) {
                    events.add(AccountTransactionsRetrievedEvent(account, newTransactions))
                }
            } catch (e: Throwable) {
                handleError(ErroneousAction.GetTransactions, "Umsätze von ${account.displayName} konnten nicht abgerufen werden", e)
            }
        }

        try {
            // One reload after all accounts; a failure here is reported but the events are still
            // sent.
            reloadData()
        } catch (e: Throwable) {
            showAndLogError(ErroneousAction.LoadFromDatabase, "Die gespeicherten Daten konnten nicht geladen werden", e)
        }
        // Dispatched after the reload so listeners find the new transactions in the UI state.
        events.forEach { uiState.dispatchNewTransactionsRetrieved(it) }
    }

    /**
     * Takes the flagged accounts of every bank held in the UI state.
     */
    private fun accountsForAutomaticUpdate() = uiState.banks.value.flatMap { it.accounts }.filter { it.includeInAutomaticAccountsUpdate }

    private suspend fun updateHoldings(account: BankAccountEntity, accountData: BankingClient.AccountData) {
        // Reads the holdings from the UI state, that is, as of the last reload.
        val storedHoldings = uiState.holdings.value.filter { it.accountId == account.id }
        val retrievedByIdentifier = accountData.holdings.associateBy { it.identifier }

        // Stored holdings the bank still reports are updated in place; the others are deleted
        // below.
        val (updated, gone) = storedHoldings.partition { it.identifier in retrievedByIdentifier }
        updated.forEach { stored ->
            val retrieved = retrievedByIdentifier.getValue(stored.identifier)
            stored.name = retrieved.name
            stored.quantity = retrieved.quantity
            stored.currency = retrieved.currency
            stored.totalBalance = retrieved.totalBalance
            stored.marketValue = retrieved.marketValue
            stored.performancePercentage = retrieved.performancePercentage
            stored.totalCostPrice = retrieved.totalCostPrice
            stored.averageCostPrice = retrieved.averageCostPrice
            stored.pricingTime = retrieved.pricingTime
            stored.buyingDate = retrieved.buyingDate
        }

        repository.updateHoldings(updated)
        // Retrieved holdings with no stored counterpart are stored as new.
        repository.persistHoldings(account, accountData.holdings.filter { retrieved -> updated.none { it.identifier == retrieved.identifier } })
        repository.deleteHoldings(gone)
    }

    /**
     * stripTrailingZeros makes amounts such as 10.50 and 10.5 give equal keys, since BigDecimal
     * equality also compares the scale.
     */
    private fun key(transaction: AccountTransaction) = listOf(transaction.bookingDate, transaction.valueDate,
        transaction.amount.toBigDecimal().stripTrailingZeros(), transaction.otherPartyName, transaction.reference)


    /**
     * The other parties of the stored transactions that have an IBAN, each once.
     */
    suspend fun getRecipientSuggestions(): List<RecipientSuggestion> = repository.getAllAccountTransactions()
        .filter { it.otherPartyName != null && it.otherPartyAccountId != null }
        .distinctBy { it.otherPartyAccountId }
        .map { transaction ->
            RecipientSuggestion(transaction.otherPartyName!!, transaction.otherPartyBankId, transaction.otherPartyAccountId!!,
                transaction.otherPartyAccountId!!.takeIf { it.length >= 12 }?.let { bankFinder.findBankByBankCode(it.substring(4, 12)) })
        }

    /**
     * Sends the transfer; the bank's TAN challenge reaches the user through
     * uiState.receivedTanChallenge. Returns false when the bank refuses or the TAN is cancelled.
     */
    suspend fun transferMoney(senderAccount: BankAccountEntity, recipientName: String, recipientIban: String, recipientBic: String?,
                              amount: Amount, reference: String?): Boolean = try {
        // An unknown bank throws here and ends as a failed transfer.
        val bank = uiState.banks.value.first { it.id == senderAccount.bankId }
        // Each TAN challenge is passed to the UI state together with the callback that answers it.
        client.transferMoney(bank.domesticBankCode, bank.loginName, bank.password ?: "", senderAccount.iban!!, recipientName,
            recipientIban, recipientBic, amount, reference) { tanChallenge, callback ->
            uiState.receivedTanChallenge(tanChallenge, callback)
        }

        // Sent before the account is refreshed, so the refresh adds no delay to it.
        uiState.dispatchTransferredMoney(TransferredMoneyEvent(recipientName, amount, senderAccount.currency))

        // Only the sender account is fetched again, to pick up the transfer.
        updateAccountTransactions(listOf(senderAccount))
        true
    } catch (e: Throwable) {
        handleError(ErroneousAction.TransferMoney, "Überweisung konnte nicht ausgeführt werden", e)
        false
    } finally {
        // Runs on success and on failure, so no TAN challenge stays visible once the transfer has
        // ended.
        uiState.tanChallengeReceived.value = null
    }


    suspend fun updateBank(bank: BankAccessEntity, loginName: String, password: String, userSetDisplayName: String) =
        saveAndReload("Die Bank konnte nicht gespeichert werden") {
            repository.updateBank(bank, loginName, password, userSetDisplayName)
        }

    suspend fun updateAccount(account: BankAccountEntity, userSetDisplayName: String, hideAccount: Boolean, includeInAutomaticAccountsUpdate: Boolean) =
        saveAndReload("Das Konto konnte nicht gespeichert werden") {
            repository.updateAccount(account, userSetDisplayName, hideAccount, includeInAutomaticAccountsUpdate)
        }

    suspend fun deleteBank(bank: BankAccessEntity) = saveAndReload("Die Bank konnte nicht gelöscht werden") {
        repository.deleteBank(bank)
        // Clears the filter when it selects the deleted bank or one of its accounts, so it is
        // never left pointing at data that was removed.
        if (uiState.transactionsFilter.value.selectedBank?.id == bank.id || uiState.transactionsFilter.value.selectedAccount?.bankId == bank.id) {
            uiState.transactionsFilter.value = uiState.transactionsFilter.value.copy(selectedBank = null, selectedAccount = null)
        }
    }

    /**
     * The reload runs only when the save succeeded; a failure in either one is reported as
     * SaveToDatabase with the given message.
     */
    private suspend fun saveAndReload(errorMessage: String, save: suspend () -> Unit) {
        try {
            save()
            reloadData()
        } catch (e: Throwable) {
            showAndLogError(ErroneousAction.SaveToDatabase, errorMessage, e)
        }
    }


    private fun handleError(action: ErroneousAction, errorMessage: String, e: Throwable) {
        // Refusals from the bank are shown with the bank's text and are not logged.
        if (e is BankingClient.BankingClientException) {
            uiState.bankingClientErrorOccurred.value = BankingClientError(action, e.messageFromBank)
        } else {
            showAndLogError(action, errorMessage, e)
        }
    }

    private fun showAndLogError(action: ErroneousAction, errorMessage: String, e: Throwable) {
        // Logged first, then reported to the UI state with the action and the cause.
        Log.error(e) { errorMessage }
        uiState.applicationErrorOccurred(action, errorMessage, e)
    }

}
