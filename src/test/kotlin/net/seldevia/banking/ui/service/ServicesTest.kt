/*
 * Tests the services that need no database or DI, using hand-built entities: the transaction and
 * holding filter, the balance calculator, password hashing, CSV export and German formatting. Bank
 * 1 has accounts 10 (100.00) and 11 (1000.50), and bank 2 has account 20 (-20.00). Each of the
 * three transactions belongs to one of these accounts.
 */
package net.seldevia.banking.ui.service

import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.persistence.entities.HoldingEntity
import net.seldevia.banking.transaction
import net.seldevia.banking.ui.model.AccountTransactionViewModel
import net.seldevia.banking.ui.model.AccountTransactionsFilter
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class ServicesTest {

    /**
     * The first two numbers are the account id and its bank's id; the transactions and holdings
     * below refer to these ids.
     */
    private val giro = BankAccountEntity(10, 1, "1", "Max", balance = Amount("100.00"))
    private val savings = BankAccountEntity(11, 1, "2", "Max", balance = Amount("1000.50"))
    private val otherBanksAccount = BankAccountEntity(20, 2, "3", "Erika", balance = Amount("-20.00"))
    private val bank = BankAccessEntity(1, "12345678", "max", "pin", "Musterbank", null, "Max", accounts = listOf(giro, savings))
    private val otherBank = BankAccessEntity(2, "87654321", "erika", "pin", "Sparkasse", null, "Erika", accounts = listOf(otherBanksAccount))

    /**
     * After each transaction id come its bank id and account id, which match the entities above.
     * The dates are chosen so that date order differs from id order.
     */
    private val transactions = listOf(
        AccountTransactionViewModel(1, 1, 10, Amount("-12.30"), "EUR", "Einkauf", LocalDate(2026, 11, 5), "Frischmarkt"),
        AccountTransactionViewModel(2, 1, 11, Amount("500.00"), "EUR", "Sparen", LocalDate(2026, 11, 20), "Max"),
        AccountTransactionViewModel(3, 2, 20, Amount("-7.70"), "EUR", "Wocheneinkauf", LocalDate(2026, 10, 1), "frischmarkt Süd")
    )

    private val filterService = AccountTransactionsFilterService()
    private val calculator = CalculatorService()

    @Test
    fun filterNarrowsByAccountBankAndSearchTermNewestFirst() {
        // Without a filter, the newest come first: 20 Nov, 5 Nov, then 1 Oct gives ids 2, 1, 3.
        assertEquals(listOf(2L, 1L, 3L), filterService.filterAccounts(transactions, AccountTransactionsFilter()).map { it.id })
        assertEquals(listOf(2L, 1L), filterService.filterAccounts(transactions, AccountTransactionsFilter(bank)).map { it.id })
        assertEquals(listOf(1L), filterService.filterAccounts(transactions, AccountTransactionsFilter(bank, giro)).map { it.id })
        // The term is trimmed and matched regardless of case, so " FRISCH " finds both
        // "Frischmarkt" and "frischmarkt Süd".
        assertEquals(listOf(1L, 3L), filterService.filterAccounts(transactions, AccountTransactionsFilter(searchTerm = " FRISCH ")).map { it.id })

        val holdings = listOf(HoldingEntity(1, 1, 11, "ETF", "IE00B0M62Q58"), HoldingEntity(2, 2, 20, "Fonds"))
        assertEquals(listOf(1L), filterService.filterHoldings(holdings, AccountTransactionsFilter(bank)).map { it.id })
        // Holdings are also found by ISIN regardless of case; "ie00" matches the ETF.
        assertEquals(listOf(1L), filterService.filterHoldings(holdings, AccountTransactionsFilter(searchTerm = "ie00")).map { it.id })
    }

    @Test
    fun balanceIsThatOfTheShownAccountsOrTheSumOfFoundTransactions() {
        val banks = listOf(bank, otherBank)

        // No filter, so all accounts count: 100.00 + 1000.50 − 20.00 = 1080.50.
        assertEquals(Amount("1080.50"), calculator.calculateBalanceOfDisplayedTransactions(transactions, banks, AccountTransactionsFilter()))
        // Bank 1 only: 100.00 + 1000.50 = 1100.50.
        assertEquals(Amount("1100.50"), calculator.calculateBalanceOfDisplayedTransactions(transactions, banks, AccountTransactionsFilter(bank)))
        assertEquals(Amount("100.00"), calculator.calculateBalanceOfDisplayedTransactions(transactions, banks, AccountTransactionsFilter(bank, giro)))
        // With a search term, account balances are ignored and the shown transactions are summed:
        // −12.30 + −7.70 = −20.00.
        assertEquals(Amount("-20.00"), calculator.calculateBalanceOfDisplayedTransactions(listOf(transactions[0], transactions[2]), banks, AccountTransactionsFilter(searchTerm = "frisch")))
    }

    @Test
    fun passwordHashIsSaltedAndOnlyTheRightPasswordMatches() {
        val hash = AuthenticationService.hashPassword("Sicher2026")

        assertFalse(hash.contains("Sicher2026"))
        // Two hashes of the same password differ, yet both must verify. The check is
        // case-sensitive, and a value that isn't a hash returns false.
        assertNotEquals(hash, AuthenticationService.hashPassword("Sicher2026"))
        assertTrue(AuthenticationService.checkPassword("Sicher2026", hash))
        assertFalse(AuthenticationService.checkPassword("sicher2026", hash))
        assertFalse(AuthenticationService.checkPassword("Sicher2026", "kein Hash"))
    }

    @Test
    fun csvHasAHeaderAndQuotesValuesWithSeparatorsOrQuotes() {
        val csv = BankDataImporterAndExporter().exportTransactionsAsCsv(listOf(
            transaction("-12.30", "Frischmarkt", "Einkauf, Woche 45", 5),
            transaction("3200.00", "Muster \"GmbH\"", "Lohn", 1)
        ), ',').lines()

        // The header names are German. A value is quoted only when it contains the separator or a
        // quote, and inner quotes are doubled. The BIC and the booking text stay empty.
        assertEquals("Buchungsdatum,Wertstellung,Betrag,Währung,Empfänger/Auftraggeber,BIC,IBAN,Verwendungszweck,Buchungstext", csv[0])
        assertEquals("2026-11-05,2026-11-05,-12.30,EUR,Frischmarkt,,DE81200300400004711001,\"Einkauf, Woche 45\",", csv[1])
        assertEquals("2026-11-01,2026-11-01,3200.00,EUR,\"Muster \"\"GmbH\"\"\",,DE81200300400004711001,Lohn,", csv[2])
    }

    @Test
    fun amountsAreFormattedTheGermanWayAndColouredBySign() {
        val formatUtil = FormatUtil()

        // −1234.5 gets two decimals, a thousands dot and a decimal comma.
        assertEquals("-1.234,50 €", formatUtil.formatAmount(Amount("-1234.5"), "EUR"))
        assertEquals("05.07.2024", formatUtil.formatDate(LocalDate(2024, 7, 5)))
        // With colouring on, the sign picks the colour; with it off, both signs get the same
        // colour.
        assertNotEquals(formatUtil.getColorForAmount(Amount("-1"), true), formatUtil.getColorForAmount(Amount("1"), true))
        assertEquals(formatUtil.getColorForAmount(Amount("-1"), false), formatUtil.getColorForAmount(Amount("1"), false))
    }
}
