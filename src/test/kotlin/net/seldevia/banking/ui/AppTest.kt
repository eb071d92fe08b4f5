/*
 * Drives the whole Compose UI over a repository seeded with two banks, three accounts, four
 * transactions and one holding. The tests check what the side menu, search, settings, app
 * protection, login, export, error dialog and details screen show, and what they store. DI's state
 * and settings are shared across tests, so the fixture resets the screen flags and some tests
 * restore settings when they finish. Work done in background coroutines is waited for by polling,
 * because the virtual Compose clock doesn't cover it.
 */
package net.seldevia.banking.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.runBlocking
import net.seldevia.banking.account
import net.seldevia.banking.bank
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.client.model.securitiesaccount.Holding
import net.seldevia.banking.inMemoryRepository
import net.seldevia.banking.persistence.SqliteBankingRepository
import net.seldevia.banking.transaction
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.model.error.ErroneousAction
import net.seldevia.banking.ui.model.settings.AppAuthenticationMethod
import net.seldevia.banking.ui.model.settings.AppSettings
import net.seldevia.banking.ui.service.AuthenticationService
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.random.Random

/**
 * Renders App over SqliteBankingRepository on an in-memory database, as main() joins them.
 */
@OptIn(ExperimentalTestApi::class)
class AppTest {

    /**
     * Turning off updateAccountsOnAppStart keeps the list limited to the seeded data.
     */
    private val repository: SqliteBankingRepository = inMemoryRepository().also { repository ->
        runBlocking {
            repository.saveAppSettings(AppSettings(updateAccountsOnAppStart = false))
            // The balances add up to 1.010,00 €: 100.00 + 900.00 + 10.00. The second account also
            // holds the ETF that shows at start.
            repository.persistNewBank(bank("Musterbank",
                account("DE30123456780001001001", "100.00", listOf(transaction("-12.30", "Frischmarkt", "Einkauf", 5), transaction("3200.00", "Muster GmbH", "Lohn", 1))),
                account("DE73123456780001001003", "900.00", listOf(transaction("-50.00", "Broker", "Gebühr", 2)), listOf(Holding("Welt Aktien ETF", quantity = 3, totalBalance = Amount("900.00"))))))
            repository.persistNewBank(bank("Sparkasse", account("DE14876543210002002001", "10.00", listOf(transaction("5.00", "Oma", "Geschenk", 3)))))
        }
        // A details, export or protection screen left open by an earlier test would cover the
        // list, so these flags are cleared.
        DI.uiState.transactionsFilter.value = net.seldevia.banking.ui.model.AccountTransactionsFilter()
        DI.uiState.showAccountTransactionDetailsScreenForId.value = null
        DI.uiState.showExportScreen.value = false
        DI.uiState.showProtectAppSettingsScreen.value = false
    }

    /**
     * Records each text copied to the fake clipboard; the export test reads the CSV from here.
     */
    private val copiedTexts = mutableListOf<String>()

    private fun ComposeUiTest.settle() {
        // Moves the virtual Compose clock one second ahead, so pending recompositions and
        // animations finish before the next check.
        mainClock.advanceTimeBy(1_000)
    }

    /**
     * Waits for what a background coroutine stores or shows.
     */
    private fun eventually(condition: () -> Boolean) {
        // Checks up to 50 times, 100 ms apart (about five seconds), then asserts once more, so a
        // timeout fails with the last result.
        repeat(50) { if (condition()) return; Thread.sleep(100) }
        assertTrue(condition())
    }

    private fun ComposeUiTest.showApp() {
        setContent {
            // A fake clipboard lets copying work without a desktop clipboard and makes the copied
            // text readable in the test.
            CompositionLocalProvider(LocalClipboardManager provides object : ClipboardManager {
                override fun getText() = copiedTexts.lastOrNull()?.let { AnnotatedString(it) }
                override fun setText(annotatedString: AnnotatedString) { copiedTexts.add(annotatedString.text) }
            }) {
                App(repository)
            }
        }
        settle()
        // onFirst is used because the bank name can appear in more than one node.
        onAllNodesWithText("Musterbank").onFirst().assertExists()
    }

    @Test
    fun startShowsStoredDataAndTheSideMenuFiltersTheList() = runComposeUiTest {
        showApp()

        // Without a filter, all four transactions show, along with the total balance of all three
        // accounts.
        onNodeWithText("4 Umsätze").assertExists()
        onNodeWithText("1.010,00 €").assertExists()
        onNodeWithText("Welt Aktien ETF").assertExists()

        // Selecting Sparkasse narrows the list to its one transaction and hides the Musterbank
        // ones.
        onNodeWithText("Sparkasse").performClick()
        settle()
        onNodeWithText("1 Umsätze").assertExists()
        onNodeWithText("Oma").assertExists()
        onAllNodesWithText("Frischmarkt").assertCountEquals(0)

        // Selecting the second Musterbank account narrows the list to its single Broker
        // transaction.
        onNodeWithText("Konto DE73123456780001001003").performClick()
        settle()
        onNodeWithText("1 Umsätze").assertExists()
        onNodeWithText("Broker").assertExists()

        onNodeWithText("Alle Konten").performClick()
        settle()
        onNodeWithText("4 Umsätze").assertExists()
    }

    @Test
    fun closingTheSearchShowsTheWholeListAgain() = runComposeUiTest {
        showApp()
        onNodeWithContentDescription("Umsätze durchsuchen").performClick()
        settle()
        onNode(hasSetTextAction()).performTextInput("Lohn")
        settle()
        onNodeWithText("1 Umsätze").assertExists()

        onNodeWithContentDescription("Suche schließen").performClick()
        settle()
        onNodeWithText("4 Umsätze").assertExists()
    }

    @Test
    fun aDamagedDatabaseFileLeavesTheAppWorkingOverTheRepositoryThatDiHolds() = runComposeUiTest {
        // Writes 20 000 random bytes as .bankmeister/Bankmeister.db under a temporary user.home.
        // App is then shown without a repository argument, and the test checks that the list still
        // shows the data of the repository held in DI. user.home is restored in finally, so later
        // tests see the real home.
        val home = createTempDirectory().toFile()
        File(home, ".bankmeister").mkdirs()
        File(home, ".bankmeister/Bankmeister.db").writeBytes(Random(7).nextBytes(20_000))
        val userHome = System.getProperty("user.home")
        System.setProperty("user.home", home.path)
        try {
            DI.setRepository(repository)
            setContent { App() }
            settle()
            onNodeWithText("4 Umsätze").assertExists()
        } finally {
            System.setProperty("user.home", userHome)
        }
    }

    @Test
    fun uiSettingsChangeTheListAtOnceAndAreStored() = runComposeUiTest {
        showApp()
        // With monthly grouping, all four November 2026 transactions share one header.
        onAllNodesWithText("November 2026").assertCountEquals(1)

        // These clicks hide the balance, then switch the grouping from Month to none.
        onNodeWithText("Kontostand anzeigen").performClick()
        settle()
        onNodeWithText("Monat").performClick()
        settle()
        onNodeWithText("Nicht gruppieren").performClick()
        settle()

        onAllNodesWithText("November 2026").assertCountEquals(0)
        onAllNodesWithText("1.010,00 €").assertCountEquals(0)
        // The settings are stored in the background, so the repository is polled until the change
        // appears.
        eventually { runBlocking { repository.getUiSettings() }?.showBalance == false }
        assertEquals("None", runBlocking { repository.getUiSettings() }!!.transactionsGrouping.name)
        // DI.uiSettings is shared, so the defaults are put back for the tests that follow.
        DI.uiSettings.showBalance.value = true
        DI.uiSettings.transactionsGrouping.value = net.seldevia.banking.ui.model.settings.TransactionsGrouping.Month
    }

    @Test
    fun protectingTheAppStoresOnlyAHashAndTheLoginScreenChecksIt() = runComposeUiTest {
        showApp()
        onNodeWithText("Appzugang schützen").performClick()
        settle()
        // The clock is advanced after each entry so the field's state settles before the next
        // input.
        onNodeWithText("Neues Password").performTextInput("Sicher2026")
        settle()
        onNodeWithText("Password bestätigen").performTextInput("Sicher2026")
        settle()
        onNodeWithText("OK").performClick()
        settle()

        eventually { runBlocking { repository.getAppSettings() }?.authenticationMethod == AppAuthenticationMethod.Password }
        val hashedPassword = runBlocking { repository.getAppSettings() }!!.hashedPassword!!
        // The stored value must not contain the plain password, yet it must still verify against
        // it.
        assertFalse(hashedPassword.contains("Sicher2026"))
        assertTrue(AuthenticationService.checkPassword("Sicher2026", hashedPassword))
    }

    @Test
    fun loginScreenRefusesAWrongPasswordAndUnlocksWithTheRightOne() = runComposeUiTest {
        // Stored settings that require a password make App open on the login screen instead of the
        // accounts.
        runBlocking { repository.saveAppSettings(AppSettings(AppAuthenticationMethod.Password, AuthenticationService.hashPassword("Sicher2026"), false)) }
        setContent { App(repository) }
        settle()
        onAllNodesWithText("Anmelden").onFirst().assertExists()

        // The lower-case first letter makes this differ from the stored password, so it must be
        // refused.
        onNode(hasSetTextAction()).performTextInput("sicher2026")
        settle()
        onNodeWithText("Anmelden").performClick()
        settle()
        onNodeWithText("Passwort ist falsch").assertExists()

        // Replacing the text, rather than typing more, removes the wrong entry before the right
        // one goes in.
        onNode(hasSetTextAction()).performTextReplacement("Sicher2026")
        onNodeWithText("Anmelden").performClick()
        settle()
        onAllNodesWithText("Alle Konten").onFirst().assertExists()
    }

    @Test
    fun exportShowsAllTransactionsAsCsvAndCopiesThem() = runComposeUiTest {
        showApp()
        onNodeWithText("Umsätze exportieren").performClick()
        // The CSV is built in the background, so the test waits in real time and advances the
        // clock until the header text appears.
        Thread.sleep(1000)
        eventually { mainClock.advanceTimeBy(100); onAllNodesWithText("Buchungsdatum", substring = true).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Kopieren").performClick()
        settle()

        val csv = copiedTexts.single().lines()
        // Five lines: the header and one line for each of the four seeded transactions.
        assertEquals(5, csv.size)
        // The Sparkasse transaction from day 3: both dates, 5.00, EUR, then the other party.
        assertTrue(csv.any { it.startsWith("2026-11-03,2026-11-03,5.00,EUR,Oma,") })
    }

    @Test
    fun anApplicationErrorShowsTheErrorDialog() = runComposeUiTest {
        showApp()

        // The error is raised directly on the shared state; confirming the dialog must remove its
        // message.
        DI.uiState.applicationErrorOccurred(ErroneousAction.LoadFromDatabase, "Die Datenbank ist kaputt")
        onNodeWithText("Die Datenbank ist kaputt").assertExists()
        onNodeWithText("OK").performClick()
        settle()
        onAllNodesWithText("Die Datenbank ist kaputt").assertCountEquals(0)
    }

    @Test
    fun tappingARowOpensTheTransactionDetails() = runComposeUiTest {
        showApp()

        onNodeWithText("Frischmarkt").performClick()
        settle()
        onAllNodesWithText("Umsatzdetails").onFirst().assertExists()
        // The details show the other party's IBAN that every transaction built by transaction()
        // carries.
        onNodeWithText("DE81200300400004711001").assertExists()
    }

    @Test
    fun appPreviewShowsItsOneTransaction() = runComposeUiTest {
        // AppPreview renders its own sample data, not the seeded repository, which contains no
        // "Dein Boss".
        setContent { AppPreview() }

        settle()
        onAllNodesWithText("Dein Boss").onFirst().assertExists()
        onNodeWithText("1 Umsätze").assertExists()
    }
}
