/*
 * Loads the transaction by its id in the background and looks up its bank and account in the banks
 * held by the UI state. From these it builds label and value pairs, then shows only the pairs with
 * a non-blank value, one row each, with the value selectable for copying. Until the load finishes,
 * or when no transaction has that id, the view stays empty.
 */
package net.seldevia.banking.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.seldevia.banking.persistence.entities.AccountTransactionEntity
import net.seldevia.banking.ui.composables.text.ItemDivider
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.extensions.verticalScroll

/**
 * Shows the fields of the stored transaction that are set.
 */
@Composable
fun AccountTransactionDetailsScreen(transactionId: Long, onClosed: () -> Unit) {
    // Starts as null and loads again whenever transactionId changes; a null result leaves the
    // column empty.
    val transaction by produceState<AccountTransactionEntity?>(null, transactionId) { value = DI.bankingService.getTransaction(transactionId) }
    val banks by DI.uiState.banks.collectAsState()
    val formatUtil = DI.formatUtil

    FullscreenViewBase("Umsatzdetails", onClosed = onClosed) {
        Column(Modifier.fillMaxWidth().verticalScroll()) {
            transaction?.let { t ->
                val bank = banks.firstOrNull { it.id == t.bankId }
                // When either the bank or the account is not found, the "Konto" value is null and
                // that row is left out.
                val account = bank?.accounts?.firstOrNull { it.id == t.accountId }

                // Values the user set win over those from the bank, and a negative amount labels
                // the other party as recipient, otherwise as originator; each formatted date or
                // amount goes through formatUtil.
                val fields = listOf(
                    "Konto" to account?.let { "${bank.displayName} ${it.displayName}" },
                    "Betrag" to formatUtil.formatAmount(t.amount, t.currency),
                    (if (t.amount.isNegative) "Empfänger" else "Auftraggeber") to (t.userSetOtherPartyName ?: t.otherPartyName),
                    "IBAN" to t.otherPartyAccountId,
                    "BIC" to t.otherPartyBankId,
                    "Verwendungszweck" to (t.userSetReference ?: t.reference),
                    "Buchungstext" to t.postingText,
                    "Buchungsdatum" to formatUtil.formatDate(t.bookingDate),
                    "Wertstellung" to formatUtil.formatDate(t.valueDate),
                    "Saldo vorher" to t.openingBalance?.let { formatUtil.formatAmount(it, t.currency) },
                    "Saldo nachher" to t.closingBalance?.let { formatUtil.formatAmount(it, t.currency) },
                    "Kundenreferenz" to t.customerReference,
                    "Bankreferenz" to t.bankReference,
                    "End-to-End-Referenz" to t.endToEndReference,
                    "Mandatsreferenz" to t.mandateReference,
                    "Gläubiger-ID" to t.creditorIdentifier,
                    "Weitere Informationen" to t.furtherInformation,
                    "Kategorie" to t.category,
                    "Notizen" to t.notes,
                    "Storno" to if (t.isReversal) "Ja" else null
                )

                // Null and blank values are dropped here, which is why the value!! below cannot
                // meet null; "Storno" only shows when isReversal is true, because its value is
                // otherwise null.
                fields.filter { it.second.isNullOrBlank() == false }.forEach { (label, value) ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                        // A fixed label width lines up the values of all rows.
                        Text(label, Modifier.width(180.dp), color = Color.Gray)
                        SelectionContainer(Modifier.weight(1f)) { Text(value!!) }
                    }
                    ItemDivider()
                }
            }
        }
    }
}
