/*
 * Builds what the tests share: a repository on its own in-memory SQLite database, and banks,
 * accounts and transactions with fixed values. It also offers a helper that puts a new repository
 * into DI and loads it. Each call to inMemoryRepository opens a separate in-memory database, so
 * tests don't see each other's rows.
 */
package net.seldevia.banking

import app.cash.sqldelight.async.coroutines.synchronous
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.AccountTransaction
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.client.model.BankAccess
import net.seldevia.banking.client.model.BankAccount
import net.seldevia.banking.client.model.BankAccountFeatures
import net.seldevia.banking.client.model.securitiesaccount.Holding
import net.seldevia.banking.persistence.BankmeisterDb
import net.seldevia.banking.persistence.SqliteBankingRepository
import net.seldevia.banking.ui.config.DI
import java.util.Properties

fun inMemoryRepository() = SqliteBankingRepository(JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY, Properties(), BankmeisterDb.Schema.synchronous()))

/**
 * Booking date and value date are the same day in 2026, November by default. Every transaction
 * gets the same other-party IBAN, which the repository and details tests look for.
 */
fun transaction(amount: String, otherParty: String, reference: String, day: Int, month: Int = 11) =
    AccountTransaction(Amount(amount), "EUR", reference, LocalDate(2026, month, day), LocalDate(2026, month, day), otherParty,
        otherPartyAccountId = "DE81200300400004711001")

fun bank(name: String, vararg accounts: BankAccount) = BankAccess("12345678", "login", "pin", name, "MUSTDEBBXXX", "Max", accounts = accounts.toList())

/**
 * The account identifier is the IBAN's last ten characters, so "DE30123456780001001001" gives
 * "0001001001". The product name is "Konto " plus the IBAN, which is the text AppTest clicks in
 * the side menu.
 */
fun account(iban: String, balance: String, transactions: List<AccountTransaction> = listOf(), holdings: List<Holding> = listOf()) =
    BankAccount(iban.takeLast(10), iban = iban, productName = "Konto $iban", accountHolderName = "Max", balance = Amount(balance),
        features = setOf(BankAccountFeatures.TransferMoney), bookedTransactions = transactions, holdings = holdings)

/**
 * Sets a new in-memory SQLite repository in DI and loads it, as App does at start.
 */
fun initDiWithNewDatabase(): SqliteBankingRepository = inMemoryRepository().also { repository ->
    DI.setRepository(repository)
    // DI's state outlives each test, so the filter is reset before loading. Without this, a
    // selection left over from an earlier test would narrow the list.
    DI.uiState.transactionsFilter.value = net.seldevia.banking.ui.model.AccountTransactionsFilter()
    // runBlocking makes setup wait until DI.init has finished loading from the new database.
    runBlocking { DI.init() }
}
