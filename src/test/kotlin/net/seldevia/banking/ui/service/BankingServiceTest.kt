/*
 * Runs BankingService against a new in-memory database and the bank that BankFinder returns for
 * code 12345678. The tests cover adding a bank, refused logins, updates that neither duplicate
 * transactions nor keep holdings the bank no longer reports, transfers confirmed, refused or
 * cancelled by TAN, stored bank and account settings, deletion, and recipient suggestions. The
 * service writes into DI's shared uiState, so results are read both from that state and from the
 * repository.
 */
package net.seldevia.banking.ui.service

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.seldevia.banking.client.BankingClient
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.client.model.securitiesaccount.Holding
import net.seldevia.banking.client.model.tan.EnterTanResult
import net.seldevia.banking.initDiWithNewDatabase
import net.seldevia.banking.persistence.SqliteBankingRepository
import net.seldevia.banking.ui.config.DI
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * Runs the jobs through BankingService, the bank stand-in and SqliteBankingRepository as DI joins
 * them.
 */
class BankingServiceTest {

    /**
     * This uiState belongs to DI and persists from one test to the next; setUp clears its error so
     * one test's message can't pass another's check.
     */
    private val uiState = DI.uiState

    private val service = BankingService(uiState, DI.uiSettings, BankingClient { "123456" })

    /**
     * single asserts that exactly one bank matches the code.
     */
    private val musterbank = BankFinder().findBankByNameBankCodeOrCity("12345678").single()

    private lateinit var repository: SqliteBankingRepository

    @BeforeTest
    fun setUp() {
        // Each test gets a new database, and DI reloads its state from it, so banks, transactions
        // and holdings start empty.
        repository = initDiWithNewDatabase()
        uiState.bankingClientErrorOccurred.value = null
    }

    /**
     * Asserting success here makes a failed login fail the test at the setup step, not at a later
     * check.
     */
    private fun addMusterbank() = runBlocking { assertTrue(service.addAccount(musterbank, "max.mustermann", "geheim123")) }

    /**
     * A getter rather than a field, so each read looks up the account in whatever banks list
     * uiState holds at that moment.
     */
    private val girokonto
        get() = uiState.banks.value.single().accounts.first { it.productName == "Girokonto" }

    @Test
    fun addAccountStoresBankAccountsTransactionsAndHoldings() = runBlocking {
        addMusterbank()

        val stored = repository.getAllBanks().single()
        assertEquals("Musterbank Berlin", stored.bankName)
        assertEquals(listOf("Girokonto", "Tagesgeld", "Depot"), stored.accountsSorted.map { it.productName })
        // The eighteen stored transactions must also all be in uiState, and the bank in state must
        // have the stored bank's id.
        assertEquals(18, repository.getAllAccountTransactions().size)
        assertEquals(setOf("Welt Aktien ETF", "Europa Anleihen Fonds"), repository.getAllHoldings().map { it.name }.toSet())
        assertEquals(18, uiState.transactions.value.size)
        assertEquals(stored.id, uiState.banks.value.single().id)
    }

    @Test
    fun wrongCredentialsAreRefusedWithTheBanksMessageAndStoreNothing() = runBlocking {
        // A refused login returns false, puts the bank's message on the error state and stores no
        // bank.
        assertFalse(service.addAccount(musterbank, "max.mustermann", "falsch"))

        assertEquals("Die Anmeldung ist fehlgeschlagen: Anmeldename oder PIN ist falsch.", uiState.bankingClientErrorOccurred.value?.messageFromBank)
        assertTrue(repository.getAllBanks().isEmpty())
    }

    @Test
    fun updateStoresNoDuplicatesAndAddsUpdatesAndDeletesHoldingsAsTheBankReports() = runBlocking {
        addMusterbank()
        val depot = uiState.banks.value.single().accounts.first { it.productName == "Depot" }
        val keptHoldingId = repository.getAllHoldings().single { it.name == "Europa Anleihen Fonds" }.id
        // Sets up a mismatch with what the bank reports: one holding removed and an unreported one
        // added. The update must add the first back, delete the second and keep the unchanged
        // holding under its old id.
        repository.deleteHoldings(repository.getAllHoldings().filter { it.name == "Welt Aktien ETF" })
        repository.persistHoldings(depot, listOf(Holding("Verkaufte Aktie", "DE0000000001")))
        // uiState is set by hand so that its holdings match the changed database.
        uiState.holdings.value = repository.getAllHoldings()

        service.updateAccountTransactions()

        // Still 18 after the update, so transactions fetched again aren't stored a second time.
        assertEquals(18, repository.getAllAccountTransactions().size)
        assertEquals(setOf("Welt Aktien ETF", "Europa Anleihen Fonds"), repository.getAllHoldings().map { it.name }.toSet())
        assertTrue(repository.getAllHoldings().any { it.id == keptHoldingId })
        assertNull(uiState.bankingClientErrorOccurred.value)
    }

    /**
     * The transfer runs in its own coroutine because it waits for the TAN challenge's callback.
     * The answer passed in is sent back, and null stands for cancelling.
     */
    private suspend fun transfer(answer: String?): Boolean = kotlinx.coroutines.coroutineScope {
        val result = async { service.transferMoney(girokonto, "Erika Musterfrau", "DE14876543210002002001", null, Amount("25.00"), "Geschenk") }

        // Suspends until the transfer publishes its first challenge, skipping the null the flow
        // starts with.
        val challenge = uiState.tanChallengeReceived.filterNotNull().first()
        challenge.callback(EnterTanResult(answer))

        result.await()
    }

    @Test
    fun transferWithTheRightTanBooksTheDebitAndLowersTheBalance() = runBlocking {
        addMusterbank()

        assertTrue(transfer("123456"))

        val debit = repository.getAllAccountTransactions().single { it.otherPartyName == "Erika Musterfrau" }
        assertEquals(Amount("-25.00"), debit.amount)
        assertEquals(girokonto.id, debit.accountId)
        // The balance was 2450.30 before the transfer (as the refused-TAN test shows); minus 25.00
        // gives 2425.30.
        assertEquals(Amount("2425.30"), repository.getAllBanks().single().accounts.first { it.id == girokonto.id }.balance)
        // The challenge is cleared once answered, so nothing is left asking for a TAN.
        assertNull(uiState.tanChallengeReceived.value)
    }

    @Test
    fun wrongOrCancelledTanBooksNothing() = runBlocking {
        addMusterbank()

        // Each refusal sets its own message from the bank; the cancelled transfer's message
        // replaces the wrong TAN's.
        assertFalse(transfer("000000"))
        assertEquals("Die eingegebene TAN ist ungültig.", uiState.bankingClientErrorOccurred.value?.messageFromBank)
        assertFalse(transfer(null))
        assertEquals("Die Überweisung wurde abgebrochen.", uiState.bankingClientErrorOccurred.value?.messageFromBank)

        // A later update still finds 18 transactions and the balance unchanged at 2450.30, so
        // neither attempt booked a debit.
        service.updateAccountTransactions()
        assertEquals(18, repository.getAllAccountTransactions().size)
        assertEquals(Amount("2450.30"), girokonto.balance)
    }

    @Test
    fun bankAndAccountSettingsAreStoredAndAnExcludedAccountIsNotUpdated() = runBlocking {
        addMusterbank()
        val bank = uiState.banks.value.single()

        service.updateBank(bank, "max", "neu", "Meine Bank")
        service.updateAccount(girokonto, "Giro", true, false)

        val stored = repository.getAllBanks().single()
        assertEquals(listOf("max", "neu", "Meine Bank"), listOf(stored.loginName, stored.password, stored.displayName))
        val account = stored.accounts.first { it.id == girokonto.id }
        // Display name, hidden flag and the automatic-update flag are read back in the order they
        // were passed.
        assertEquals(listOf<Any>("Giro", true, false), listOf(account.displayName, account.hideAccount, account.includeInAutomaticAccountsUpdate))

        // The right credentials are restored first, so a failed login can't explain why the
        // account was skipped. The unchanged update time then shows the excluded account wasn't
        // updated.
        service.updateBank(uiState.banks.value.single(), "max.mustermann", "geheim123", "Meine Bank")
        val lastUpdate = girokonto.lastAccountUpdateTime
        service.updateAccountTransactions()
        assertEquals(lastUpdate, girokonto.lastAccountUpdateTime)
        assertNull(uiState.bankingClientErrorOccurred.value)
    }

    @Test
    fun deletingABankRemovesItFromStateAndDatabase() = runBlocking {
        addMusterbank()

        service.deleteBank(uiState.banks.value.single())

        // The bank, its transactions and its holdings must be gone from the database and from
        // uiState alike.
        assertTrue(repository.getAllBanks().isEmpty() && repository.getAllAccountTransactions().isEmpty() && repository.getAllHoldings().isEmpty())
        assertTrue(uiState.banks.value.isEmpty() && uiState.transactions.value.isEmpty() && uiState.holdings.value.isEmpty())
    }

    @Test
    fun recipientSuggestionsComeFromStoredOtherPartiesOnce() = runBlocking {
        addMusterbank()

        val suggestions = service.getRecipientSuggestions()

        // Four suggestions from the stored transactions, each other party listed once with its
        // IBAN and bank.
        assertEquals(4, suggestions.size)
        val rent = suggestions.single { it.name == "Hausverwaltung Schmidt" }
        assertEquals("DE77370500600005320130", rent.accountIdentifier)
        assertEquals("Rheinische Volksbank", rent.bankInfo?.name)
    }
}
