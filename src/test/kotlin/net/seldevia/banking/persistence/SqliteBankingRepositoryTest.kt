/*
 * Checks SqliteBankingRepository on its own, each test on an empty in-memory database. A bank with
 * accounts, transactions, holdings, TAN methods and TAN media must come back as written. Settings
 * must read as null until saved. Updates must reach the stored rows, and deleting a bank must
 * remove only that bank's rows.
 */
package net.seldevia.banking.persistence

import kotlinx.coroutines.runBlocking
import net.seldevia.banking.account
import net.seldevia.banking.bank
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.client.model.securitiesaccount.Holding
import net.seldevia.banking.client.model.tan.TanMedium
import net.seldevia.banking.client.model.tan.TanMediumStatus
import net.seldevia.banking.client.model.tan.TanMediumType
import net.seldevia.banking.client.model.tan.TanMethod
import net.seldevia.banking.client.model.tan.TanMethodType
import net.seldevia.banking.inMemoryRepository
import net.seldevia.banking.transaction
import net.seldevia.banking.client.model.BankAccess
import net.seldevia.banking.persistence.entities.UiSettingsEntity
import net.seldevia.banking.ui.model.settings.AppAuthenticationMethod
import net.seldevia.banking.ui.model.settings.AppSettings
import net.seldevia.banking.ui.model.settings.TransactionsGrouping
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SqliteBankingRepositoryTest {

    /**
     * JUnit creates a new instance of the class for each test, so each test starts with a new,
     * empty database.
     */
    private val repository = inMemoryRepository()

    /**
     * Only the first account has transactions and only the second has a holding, so the round trip
     * can check that each lands on the right generated account id. "902" and "Handy" tie the
     * selected TAN method and medium to the ones listed.
     */
    private val bankWithAll = BankAccess("12345678", "login", "pin", "Musterbank", "MUSTDEBBXXX", "Max", "user",
        listOf(
            account("DE30123456780001001001", "100.50", listOf(transaction("-12.30", "Frischmarkt", "Einkauf", 5), transaction("3200", "Muster GmbH", "Lohn", 1))),
            account("DE73123456780001001003", "900.00", holdings = listOf(Holding("ETF", "IE00B0M62Q58", quantity = 3, totalBalance = Amount("900.00"))))
        ),
        "902", listOf(TanMethod("photoTAN", TanMethodType.PhotoTan, "902", 6)),
        "Handy", listOf(TanMedium(TanMediumType.MobilePhone, "Handy", TanMediumStatus.Used)))

    @Test
    fun newBankRoundTripsWithAllItHolds() = runBlocking {
        repository.persistNewBank(bankWithAll)

        // single fails if persisting stored the bank more than once.
        val bank = repository.getAllBanks().single()
        assertEquals("Musterbank", bank.bankName)
        // Accounts come back in the order they were given.
        assertEquals(listOf("DE30123456780001001001", "DE73123456780001001003"), bank.accounts.map { it.iban })
        assertEquals(Amount("100.50"), bank.accounts[0].balance)
        assertEquals("photoTAN", bank.tanMethods.single().displayName)
        assertEquals("Handy", bank.selectedTanMedium?.mediumName)

        val transactions = repository.getAllAccountTransactionsAsViewModel()
        assertEquals(setOf("Frischmarkt", "Muster GmbH"), transactions.map { it.otherPartyName }.toSet())
        // Each transaction must carry the ids the database generated for the first account and the
        // bank, not values from the input objects.
        assertTrue(transactions.all { it.accountId == bank.accounts[0].id && it.bankId == bank.id })
        // The other party's IBAN is checked on the full row, which is fetched by id.
        val stored = repository.getTransactionById(transactions.first().id)!!
        assertEquals("DE81200300400004711001", stored.otherPartyAccountId)

        val holding = repository.getAllHoldings().single()
        // The holding must belong to the second account, the only one that was given a holding.
        assertEquals(bank.accounts[1].id, holding.accountId)
        assertEquals(3, holding.quantity)
    }

    @Test
    fun settingsAreNullUntilSavedThenReadBack() = runBlocking {
        // A fresh database has no settings rows, so both reads return null rather than defaults.
        assertNull(repository.getAppSettings())
        assertNull(repository.getUiSettings())

        repository.saveAppSettings(AppSettings(AppAuthenticationMethod.Password, "hash", updateAccountsOnAppStart = false))
        // Saving twice must leave only the second values, so a repeated save replaces the stored
        // row and doesn't add another.
        repository.saveUiSettings(UiSettingsEntity(false, TransactionsGrouping.Year, false, true, false))
        repository.saveUiSettings(UiSettingsEntity(false, TransactionsGrouping.None, true, false, true))

        val appSettings = repository.getAppSettings()!!
        assertEquals(AppAuthenticationMethod.Password, appSettings.authenticationMethod)
        assertEquals("hash", appSettings.hashedPassword)
        assertEquals(false, appSettings.updateAccountsOnAppStart)
        val uiSettings = repository.getUiSettings()!!
        assertEquals(TransactionsGrouping.None, uiSettings.transactionsGrouping)
        // These are compared in order with the second save's arguments: balance hidden,
        // alternating colours on, bank icons off, coloured amounts on.
        assertEquals(listOf(false, true, false, true), listOf(uiSettings.showBalance, uiSettings.showTransactionsInAlternatingColors, uiSettings.showBankIcons, uiSettings.showColoredAmounts))
    }

    @Test
    fun updatesOfBankAccountAndHoldingsAreStored() = runBlocking {
        val bank = repository.persistNewBank(bankWithAll)

        // The new login, PIN and display name are read back as loginName, password and
        // displayName.
        repository.updateBank(bank, "new login", "new pin", "Meine Bank")
        val account = bank.accounts[0]
        repository.updateAccount(account, "Giro", true, false)
        // The balance is changed on the object first; updateAccountBalance then stores the value
        // the account holds at that moment.
        account.balance = Amount("42.00")
        repository.updateAccountBalance(account)
        // The holding is changed on the object read back from the database, so it carries its
        // stored id into updateHoldings.
        val holding = repository.getAllHoldings().single().apply { quantity = 5; totalBalance = Amount("1500.00") }
        repository.updateHoldings(listOf(holding))

        val storedBank = repository.getAllBanks().single()
        assertEquals(listOf("new login", "new pin", "Meine Bank"), listOf(storedBank.loginName, storedBank.password, storedBank.displayName))
        val storedAccount = storedBank.accounts.first { it.id == account.id }
        assertEquals(listOf<Any?>("Giro", true, false, Amount("42.00")), listOf(storedAccount.displayName, storedAccount.hideAccount, storedAccount.includeInAutomaticAccountsUpdate, storedAccount.balance))
        assertEquals(Amount("1500.00"), repository.getAllHoldings().single().totalBalance)
    }

    @Test
    fun deletingABankLeavesNothingOfItButKeepsOtherBanks() = runBlocking {
        val deleted = repository.persistNewBank(bankWithAll)
        // A second bank with its own transaction shows that the delete is limited to one bank.
        val kept = repository.persistNewBank(bank("Andere Bank", account("DE14876543210002002001", "5.00", listOf(transaction("5", "Erika", "Geschenk", 2)))))

        repository.deleteBank(deleted)

        assertEquals(listOf(kept.id), repository.getAllBanks().map { it.id })
        // Only the kept bank's single transaction remains; both of the deleted bank's transactions
        // are gone.
        assertEquals(listOf(kept.id), repository.getAllAccountTransactions().map { it.bankId })
        // The only holding belonged to the deleted bank, so none should remain.
        assertTrue(repository.getAllHoldings().isEmpty())
    }
}
