/*
 * STAND-IN for the banking client library and the bank servers behind it, which cannot be had here.
 * It keeps a ledger of customers (bank code, login name, password) with their accounts, balances,
 * booked transactions and holdings, seeded from the table below; it refuses wrong credentials with
 * the bank's message, returns accounts and the transactions booked since a date, and books money
 * transfers after the TAN that it asks for (shown in a PNG it draws) has been entered.
 */
package net.seldevia.banking.client

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import net.seldevia.banking.client.model.AccountTransaction
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.client.model.BankAccess
import net.seldevia.banking.client.model.BankAccount
import net.seldevia.banking.client.model.BankAccountFeatures
import net.seldevia.banking.client.model.BankAccountType
import net.seldevia.banking.client.model.BankingGroup
import net.seldevia.banking.client.model.securitiesaccount.Holding
import net.seldevia.banking.client.model.tan.AllowedTanFormat
import net.seldevia.banking.client.model.tan.EnterTanResult
import net.seldevia.banking.client.model.tan.MobilePhoneTanMedium
import net.seldevia.banking.client.model.tan.TanChallenge
import net.seldevia.banking.client.model.tan.TanMedium
import net.seldevia.banking.client.model.tan.TanMediumStatus
import net.seldevia.banking.client.model.tan.TanMediumType
import net.seldevia.banking.client.model.tan.TanMethod
import net.seldevia.banking.client.model.tan.TanMethodType
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import javax.imageio.ImageIO
import kotlin.coroutines.resume
import kotlin.random.Random

class BankingClient(
    private val generateTan: () -> String = { Random.nextInt(0, 1_000_000).toString().padStart(6, '0') }
) {

    private fun photoTan() = TanMethod("photoTAN", TanMethodType.PhotoTan, "902", 6, AllowedTanFormat.Numeric)

    class BankingClientException(val messageFromBank: String) : Exception(messageFromBank)

    class AccountData(val balance: Amount, val transactions: List<AccountTransaction>, val holdings: List<Holding>)

    private class LedgerAccount(val iban: String, val productName: String, val type: BankAccountType, var balance: BigDecimal,
                                val transactions: MutableList<AccountTransaction> = mutableListOf(),
                                val holdings: MutableList<Holding> = mutableListOf())

    private class Customer(val bankCode: String, val bankName: String, val bic: String, val bankingGroup: BankingGroup,
                           val loginName: String, val password: String, val name: String, val accounts: List<LedgerAccount>)

    private val customers = listOf(
        Customer("12345678", "Musterbank Berlin", "MUSTDEBBXXX", BankingGroup.Other, "max.mustermann", "geheim123", "Max Mustermann", listOf(
            LedgerAccount("DE30123456780001001001", "Girokonto", BankAccountType.CheckingAccount, BigDecimal("2450.30")),
            LedgerAccount("DE03123456780001001002", "Tagesgeld", BankAccountType.SavingsAccount, BigDecimal("10000.00")),
            LedgerAccount("DE73123456780001001003", "Depot", BankAccountType.Securities, BigDecimal("8715.50"), holdings = mutableListOf(
                Holding("Welt Aktien ETF", "IE00B0M62Q58", "A0HGV0", 50, "EUR", Amount("4515.50"), Amount("90.31")),
                Holding("Europa Anleihen Fonds", "LU0251127410", "A0LFBU", 30, "EUR", Amount("4200.00"), Amount("140.00"))
            ))
        )),
        Customer("87654321", "Beispielsparkasse Köln", "BSPKDE33XXX", BankingGroup.Sparkasse, "erika", "sommer2026", "Erika Musterfrau", listOf(
            LedgerAccount("DE14876543210002002001", "Sparkassen-Giro", BankAccountType.CheckingAccount, BigDecimal("1320.75"))
        ))
    )

    /**
     * The months' recurring bookings of each checking account: day of month, amount, other party,
     * reference, posting text.
     */
    private val monthlyBookings = mapOf(
        "DE30123456780001001001" to listOf(
            Booking(1, "3200.00", "Muster GmbH", "DE81200300400004711001", "Lohn/Gehalt", "LOHN GEHALT"),
            Booking(3, "-950.00", "Hausverwaltung Schmidt", "DE77370500600005320130", "Miete", "DAUERAUFTRAG"),
            Booking(12, "-84.37", "Frischmarkt", "DE08600100200005400300", "Einkauf Lebensmittel", "KARTENZAHLUNG"),
            Booking(20, "-45.00", "Stadtwerke", "DE12200300400009001001", "Strom Abschlag", "LASTSCHRIFT")
        ),
        "DE14876543210002002001" to listOf(
            Booking(1, "2100.00", "Beispiel AG", "DE35370500600001234567", "Gehalt", "LOHN GEHALT"),
            Booking(5, "-720.00", "Wohnbau eG", "DE07600100200007700770", "Miete", "DAUERAUFTRAG"),
            Booking(16, "-29.99", "Mobilfunk GmbH", "DE11200300400004444444", "Handyrechnung", "LASTSCHRIFT")
        )
    )

    private class Booking(val dayOfMonth: Int, val amount: String, val otherParty: String, val otherPartyIban: String,
                          val reference: String, val postingText: String)

    init {
        monthlyBookings.forEach { (iban, bookings) ->
            val account = customers.flatMap { it.accounts }.first { it.iban == iban }
            (8..12).forEach { month ->
                bookings.filter { month < 12 || it.dayOfMonth <= 10 }.forEach { booking ->
                    val date = LocalDate(2026, month, booking.dayOfMonth)
                    account.transactions.add(AccountTransaction(Amount(booking.amount), "EUR", booking.reference, date, date,
                        booking.otherParty, otherPartyAccountId = booking.otherPartyIban, postingText = booking.postingText))
                }
            }
        }
    }


    fun getAccountData(bankCode: String, loginName: String, password: String): BankAccess {
        val customer = login(bankCode, loginName, password)

        val accounts = customer.accounts.mapIndexed { index, account ->
            val features = if (account.type == BankAccountType.CheckingAccount) setOf(BankAccountFeatures.RetrieveBalance, BankAccountFeatures.RetrieveTransactions, BankAccountFeatures.TransferMoney)
                            else setOf(BankAccountFeatures.RetrieveBalance, BankAccountFeatures.RetrieveTransactions)
            BankAccount(account.iban.takeLast(10).trimStart('0'), null, account.iban, account.productName, customer.name,
                account.type, "EUR", null, true, features, Amount.of(account.balance), 90, Clock.System.now(),
                account.transactions.minOfOrNull { it.bookingDate }, account.transactions.toList(), account.holdings.map { copy(it) },
                displayIndex = index)
        }

        return BankAccess(customer.bankCode, loginName, password, customer.bankName, customer.bic, customer.name, loginName,
            accounts, "902", listOf(photoTan()),
            "Mein Handy", listOf(TanMedium(TanMediumType.MobilePhone, "Mein Handy", TanMediumStatus.Used, mobilePhone = MobilePhoneTanMedium(null, "+49 ******123"))),
            customer.bankingGroup)
    }

    fun getAccountData(bankCode: String, loginName: String, password: String, iban: String, bookedSince: LocalDate?): AccountData {
        val account = findAccount(login(bankCode, loginName, password), iban)

        return AccountData(Amount.of(account.balance), account.transactions.filter { bookedSince == null || it.bookingDate >= bookedSince },
            account.holdings.map { copy(it) })
    }

    /**
     * Asks for a TAN through enterTan; the transfer is booked only when the TAN shown in the
     * challenge's image is entered.
     */
    suspend fun transferMoney(bankCode: String, loginName: String, password: String, senderIban: String, recipientName: String,
                              recipientIban: String, recipientBic: String?, amount: Amount, reference: String?,
                              enterTan: (TanChallenge, (EnterTanResult) -> Unit) -> Unit) {
        val customer = login(bankCode, loginName, password)
        val sender = findAccount(customer, senderIban)
        val value = amount.toBigDecimal()
        if (value.signum() <= 0) {
            throw BankingClientException("Der Betrag muss größer als 0 sein.")
        }
        if (sender.balance < value) {
            throw BankingClientException("Die Überweisung übersteigt den verfügbaren Betrag.")
        }

        val tan = generateTan()
        val result = suspendCancellableCoroutine { continuation ->
            enterTan(TanChallenge("Bitte geben Sie die TAN aus der Grafik ein, um die Überweisung von ${amount.amount} EUR an $recipientName freizugeben.",
                photoTan(), drawTanImage(tan))) { continuation.resume(it) }
        }

        if (result.enteredTan == null) {
            throw BankingClientException("Die Überweisung wurde abgebrochen.")
        }
        if (result.enteredTan.trim() != tan) {
            throw BankingClientException("Die eingegebene TAN ist ungültig.")
        }

        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        val normalizedRecipientIban = recipientIban.replace(" ", "").uppercase()
        sender.balance -= value
        sender.transactions.add(AccountTransaction(Amount.of(value.negate()), "EUR", reference, today, today, recipientName,
            recipientBic, normalizedRecipientIban, "ÜBERWEISUNG"))

        customers.flatMap { it.accounts }.firstOrNull { it.iban == normalizedRecipientIban }?.let { recipient ->
            recipient.balance += value
            recipient.transactions.add(AccountTransaction(Amount.of(value), "EUR", reference, today, today, customer.name,
                customer.bic, sender.iban, "GUTSCHRIFT"))
        }
    }


    private fun login(bankCode: String, loginName: String, password: String): Customer {
        val customersOfBank = customers.filter { it.bankCode == bankCode }
        if (customersOfBank.isEmpty()) {
            throw BankingClientException("Die Bank mit der Bankleitzahl $bankCode ist nicht erreichbar.")
        }

        return customersOfBank.firstOrNull { it.loginName == loginName && it.password == password }
            ?: throw BankingClientException("Die Anmeldung ist fehlgeschlagen: Anmeldename oder PIN ist falsch.")
    }

    private fun findAccount(customer: Customer, iban: String) = customer.accounts.firstOrNull { it.iban == iban }
        ?: throw BankingClientException("Das Konto $iban ist unbekannt.")

    private fun copy(holding: Holding) = Holding(holding.name, holding.isin, holding.wkn, holding.quantity, holding.currency,
        holding.totalBalance, holding.marketValue, holding.performancePercentage, holding.totalCostPrice,
        holding.averageCostPrice, Clock.System.now(), holding.buyingDate)

    private fun drawTanImage(tan: String): ByteArray {
        val image = BufferedImage(260, 90, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        graphics.color = Color.WHITE
        graphics.fillRect(0, 0, image.width, image.height)
        graphics.color = Color.BLACK
        graphics.drawRect(2, 2, image.width - 5, image.height - 5)
        graphics.font = Font(Font.MONOSPACED, Font.BOLD, 44)
        graphics.drawString(tan, 30, 62)
        graphics.dispose()

        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
