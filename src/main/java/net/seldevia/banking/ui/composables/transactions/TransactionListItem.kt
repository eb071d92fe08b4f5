/*
 * Renders one transaction row: counterparty or posting text and reference on the left, and the
 * formatted amount and value date in a fixed 90 dp column on the right. Zebra striping, bank icons
 * and amount colouring follow UI settings flows. A tap writes the transaction id into shared UI
 * state. A long press on a transaction with a counterparty name opens a two-entry menu; either
 * entry hides the menu, loads the stored transaction in a coroutine, finds its account among the
 * loaded banks, and sets the transfer dialog data in shared UI state.
 */
package net.seldevia.banking.ui.composables.transactions

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.seldevia.banking.client.model.BankAccess
import net.seldevia.banking.ui.composables.BankIcon
import net.seldevia.banking.ui.composables.text.ItemDivider
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.config.Style
import net.seldevia.banking.ui.model.AccountTransactionViewModel
import net.seldevia.banking.ui.model.ShowTransferMoneyDialogData

private val uiSettings = DI.uiSettings
private val formatUtil = DI.formatUtil


@Composable
fun TransactionListItem(bank: BankAccess?, transaction: AccountTransactionViewModel, itemIndex: Int, countItems: Int) {
    // collectAsState recomposes the row whenever a settings flow emits, so toggling a setting
    // redraws the visible rows.
    val showTransactionsInAlternatingColors by uiSettings.showTransactionsInAlternatingColors.collectAsState()
    val showBankIcons by uiSettings.showBankIcons.collectAsState()
    val showColoredAmounts by uiSettings.showColoredAmounts.collectAsState()

    // Only odd indices get the stripe colour when the setting is on: index 0 is white, 1 is
    // striped, 2 is white.
    val backgroundColor = if (showTransactionsInAlternatingColors && itemIndex % 2 == 1) {
        Colors.zebraStripesColor
    } else {
        Color.White
    }

    val bottomPadding = 56.dp
    // Null means the menu is closed; a non-null offset both expands the menu and positions it.
    var showMenuAt by remember { mutableStateOf<DpOffset?>(null) }
    val scope = rememberCoroutineScope()

    Row(
        Modifier.fillMaxWidth().background(backgroundColor)
            .pointerInput(Unit) {
                detectTapGestures(
                    // long press opens the context menu at the press position
                    onLongPress = {
                        if (transaction.otherPartyName != null) {
                            // Moves the menu up by the same 56 dp as bottomPadding, so it opens
                            // near the finger rather than below it. The press position comes in
                            // pixels and is converted to dp with the screen density.
                            showMenuAt = DpOffset(it.x.toDp(), it.y.toDp() - bottomPadding)
                        }
                    },
                    onTap = {
                        DI.uiState.showAccountTransactionDetailsScreenForId.value = transaction.id
                    }
                )
            }
            .padding(horizontal = 6.dp, vertical = 6.dp),
        verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives this column all the width left after the spacer and the fixed 90 dp
        // amount column.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.Top) {
                if (showBankIcons) {
                    BankIcon(bank, Modifier.padding(end = 6.dp))
                }
                // The header tries the user-set name, then the counterparty name, then the posting
                // text, and falls back to an empty string. For example, with no names set but
                // posting text present, the posting text is shown.
                Text(transaction.userSetOtherPartyName ?: transaction.otherPartyName ?: transaction.postingText ?: "",
                    Modifier.fillMaxWidth(),
                    color = Style.listItemHeaderTextColor,
                    fontWeight = Style.listItemHeaderWeight,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Spacer(Modifier.height(6.dp))

            // The user-set reference takes precedence over the bank's reference, and an empty
            // string is shown when both are null.
            Text(transaction.userSetReference ?: transaction.reference ?: "", Modifier.fillMaxWidth(),
                overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
        Spacer(Modifier.width(6.dp))

        Column(Modifier.width(90.dp), horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Center) {
            // The settings flag is handed to getColorForAmount, so whether the amount is coloured
            // is decided there.
            Text(formatUtil.formatAmount(transaction.amount, transaction.currency),
                color = formatUtil.getColorForAmount(transaction.amount, showColoredAmounts)
            )
            Spacer(Modifier.height(6.dp))
            Text(formatUtil.formatDate(transaction.valueDate))
        }


        // The menu sits inside this row, so the offset is applied relative to the row.
        // DpOffset.Zero is only used while the menu is closed.
        DropdownMenu(expanded = showMenuAt != null, onDismissRequest = { showMenuAt = null }, Modifier.widthIn(min = 375.dp),
            offset = showMenuAt ?: DpOffset.Zero
        ) {
            // false passes only the account and counterparty data, leaving amount and reference
            // empty.
            DropdownMenuItem(onClick = {
                newMoneyTransferToOtherParty(scope, { showMenuAt = null }, transaction, false)
            }) {
                // The label reads otherPartyName directly; the long-press handler opens the menu
                // only when it is non-null.
                Text("Neue Überweisung an " + transaction.otherPartyName)
            }
            // true also copies this transaction's amount and reference into the new transfer.
            DropdownMenuItem(onClick = {
                newMoneyTransferToOtherParty(scope, { showMenuAt = null }, transaction, true)
            }) {
                Text("Neue Überweisung mit identischen Daten wie")
            }
        }
    }

    // Every row except the last gets a divider: with countItems 5, indices 0 to 3 get one and
    // index 4 does not.
    if (itemIndex < countItems - 1) {
        ItemDivider()
    }
}

private fun newMoneyTransferToOtherParty(scope: CoroutineScope, hideDropdownMenu: () -> Unit, transaction: AccountTransactionViewModel, withSameData: Boolean) {
    // The menu closes before the suspend call, so it does not stay open while the transaction
    // loads.
    hideDropdownMenu()

    scope.launch {
        // If no stored transaction is found, the counterparty bank id and account id are passed as
        // null.
        val transactionEntity = DI.bankingService.getTransaction(transaction.id)

        val showTransferMoneyDialogData = DI.uiState.showTransferMoneyDialogData
        // firstNotNullOf throws if no bank has an account with this id, which ends the coroutine
        // without setting any dialog data.
        val account = DI.uiState.banks.value.firstNotNullOf { bank -> bank.accounts.firstOrNull { it.id == transaction.accountId } }

        // takeIf keeps the amount and reference only when withSameData is true; otherwise both are
        // null.
        showTransferMoneyDialogData.value = ShowTransferMoneyDialogData(account, transaction.otherPartyName,
            transactionEntity?.otherPartyBankId, transactionEntity?.otherPartyAccountId,
            transaction.amount.takeIf { withSameData }, transaction.reference.takeIf { withSameData })
    }
}
