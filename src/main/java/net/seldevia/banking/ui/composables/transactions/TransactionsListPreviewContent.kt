/*
 * Lays out two fixed sample transactions, one credit and one debit, as a plain column of
 * transaction rows with no bank, for previews.
 */
package net.seldevia.banking.ui.composables.transactions

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.ui.model.AccountTransactionViewModel

@Composable
fun TransactionsListPreviewContent() {
    val transactions = listOf(
        AccountTransactionViewModel(1, 1, 1, Amount("1234.56"), "EUR", "Lohn", LocalDate(2024, 7, 5), "Dein Boss"),
        AccountTransactionViewModel(2, 1, 1, Amount("-25.00"), "EUR", "Einkauf", LocalDate(2024, 7, 6), "Supermarkt")
    )

    Column {
        // Passes index and list size the same way the grouped list passes them per group.
        transactions.forEachIndexed { index, transaction ->
            TransactionListItem(null, transaction, index, transactions.size)
        }
    }
}
