/*
 * Formats amounts with German separators and a currency symbol, picks a colour for an amount's
 * sign, and writes dates as day.month.year. Every amount shares the one DecimalFormat, so each
 * call gets the same two decimals and thousands dot.
 */
package net.seldevia.banking.ui.service

import androidx.compose.ui.graphics.Color
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.ui.config.Colors
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Currency
import java.util.Locale

class FormatUtil {

    private val amountFormat = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.GERMANY))

    /**
     * German format, e.g. "-1.234,56 €".
     */
    fun formatAmount(amount: Amount, currency: String): String {
        // Currency.getInstance throws for a code it doesn't know; that code is then shown as the
        // symbol.
        val symbol = try { Currency.getInstance(currency).getSymbol(Locale.GERMANY) } catch (e: Exception) { currency }

        return "${amountFormat.format(amount.toBigDecimal())} $symbol"
    }

    fun getColorForAmount(amount: Amount, showColoredAmounts: Boolean): Color = when {
        showColoredAmounts == false -> Color.Unspecified
        amount.isNegative -> Colors.red600
        else -> Colors.green700
    }

    /**
     * Day and month are padded to two digits, so 5 July 2024 gives "05.07.2024".
     */
    fun formatDate(date: LocalDate): String =
        "${date.dayOfMonth.toString().padStart(2, '0')}.${date.monthNumber.toString().padStart(2, '0')}.${date.year}"

}
