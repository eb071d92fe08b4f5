/*
 * Turns account transactions into CSV text with a fixed German header row. Each transaction
 * becomes one line of nine values in the header's order, each value escaped for the chosen
 * separator.
 */
package net.seldevia.banking.ui.service

import net.seldevia.banking.client.model.AccountTransaction

class BankDataImporterAndExporter {

    /**
     * One header line, then a line per transaction; values that contain the separator, a quote or
     * a line break are quoted.
     */
    fun exportTransactionsAsCsv(transactions: List<AccountTransaction>, separator: Char = ','): String {
        // Same order as the values built for each transaction below.
        val header = listOf("Buchungsdatum", "Wertstellung", "Betrag", "Währung", "Empfänger/Auftraggeber",
            "BIC", "IBAN", "Verwendungszweck", "Buchungstext")

        // The name and reference the user set take the place of those from the bank.
        val lines = transactions.map { transaction ->
            listOf(transaction.bookingDate.toString(), transaction.valueDate.toString(), transaction.amount.amount,
                transaction.currency, transaction.userSetOtherPartyName ?: transaction.otherPartyName,
                transaction.otherPartyBankId, transaction.otherPartyAccountId,
                transaction.userSetReference ?: transaction.reference, transaction.postingText)
        }

        // Null values become empty fields; lines are joined with "\n" and the text has no trailing
        // line break.
        return (listOf(header) + lines).joinToString("\n") { values -> values.joinToString(separator.toString()) { escape(it ?: "", separator) } }
    }

    /**
     * Inner quotes are doubled: with separator ',' the value a"b becomes "a""b", and a,b becomes
     * "a,b".
     */
    private fun escape(value: String, separator: Char): String =
        if (value.contains(separator) || value.contains('"') || value.contains('\n')) "\"${value.replace("\"", "\"\"")}\""
        else value

}
