/*
 * Shows the filtered transactions and holdings under a header row with the transaction count and,
 * optionally, a balance. The composable collects banks, transactions, holdings and the filter from
 * UiState, and re-filters only when their inputs change. It then either hands everything to
 * GroupedTransactionsListItems or draws one flat LazyColumn. Balance and grouping settings come
 * from the passed UiSettings, while colored amounts are read from DI.uiSettings.
 */
package net.seldevia.banking.ui.composables.transactions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.model.settings.TransactionsGrouping
import net.seldevia.banking.ui.settings.UiSettings
import net.seldevia.banking.ui.state.UiState
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * These services are taken from DI once, when the file's top-level properties are initialized, and
 * are shared by every TransactionsList call.
 */
private val filterService = DI.accountTransactionsFilterService

private val calculator = DI.calculator

private val formatUtil = DI.formatUtil


@Composable
fun TransactionsList(uiState: UiState, uiSettings: UiSettings, isMobile: Boolean = true) {
    val banks by uiState.banks.collectAsState()
    // Banks are keyed by id so each transaction row can look up its bank. The map is rebuilt only
    // when the banks list changes, and with duplicate ids associateBy keeps the last bank.
    val banksById by remember(banks) { derivedStateOf { banks.associateBy { it.id } } }

    val transactionsFilter by uiState.transactionsFilter.collectAsState()

    val transactions by uiState.transactions.collectAsState()
    // The remember keys make a new derived state whenever the filter or the transactions emit, so
    // filtering does not rerun on unrelated recompositions.
    val transactionsToDisplay by remember(transactionsFilter, transactions) { derivedStateOf {
            filterService.filterAccounts(transactions, transactionsFilter)
        }
    }

    val holdings by uiState.holdings.collectAsState()
    val holdingsToDisplay by remember(transactionsFilter, holdings) { derivedStateOf {
            filterService.filterHoldings(holdings, transactionsFilter)
        }
    }

    val showBalance by uiSettings.showBalance.collectAsState()
    val transactionsGrouping by uiSettings.transactionsGrouping.collectAsState()

    // This is read from DI.uiSettings, not from the uiSettings parameter.
    val showColoredAmounts by DI.uiSettings.showColoredAmounts.collectAsState()


    val transactionsListModifier = Modifier
        .fillMaxSize()

    // On mobile the column gets 8 dp on both sides; otherwise it gets only 2 dp at the end.
    val modifier = if (isMobile) Modifier.fillMaxSize().padding(horizontal = 8.dp)
    else Modifier.fillMaxSize().padding(end = 2.dp)

    Column(modifier = modifier) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .background(Colors.zinc200),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The count covers the filtered transactions only; holdings are not included.
            Text("${transactionsToDisplay.size} Umsätze")

            Spacer(Modifier.weight(1f))

            if (showBalance) {
                // The balance is recomputed on each recomposition of this row while showBalance is
                // true. It uses the filtered transactions plus the banks and filter, and is always
                // formatted as EUR.
                val balance = calculator.calculateBalanceOfDisplayedTransactions(transactionsToDisplay, banks, transactionsFilter)
                Text(
                    text = formatUtil.formatAmount(balance, "EUR"),
                    color = formatUtil.getColorForAmount(balance, showColoredAmounts)
                )
            }
        }

        // Any grouping other than None switches to the grouped view, which also receives the bank
        // map.
        if (transactionsGrouping != TransactionsGrouping.None) {
            GroupedTransactionsListItems(transactionsListModifier, transactionsToDisplay, holdingsToDisplay,
                banksById, transactionsGrouping)
        }
        else {
            LazyColumn(modifier = transactionsListModifier, contentPadding = PaddingValues(start = 0.dp, top = 8.dp,
                end = 0.dp, bottom = 16.dp)
            ) {
                // Holdings come before transactions in the same list. A holding item gets the whole
                // list and its index; a transaction row gets its bank, the transaction, its index
                // and the count of rows.
                itemsIndexed(holdingsToDisplay) { index, _ ->
                    HoldingsListItem(holdingsToDisplay, index)
                }

                // The bank lookup yields null when a transaction's bankId matches no loaded bank.
                itemsIndexed(transactionsToDisplay) { index, transaction ->
                    TransactionListItem(banksById[transaction.bankId], transaction, index, transactionsToDisplay.size)
                }
            }
        }
    }
}


/**
 * The preview wraps its content in MaterialTheme so Material styles resolve outside the app.
 */
@Preview
@Composable
fun TransactionsListPreview() {
    MaterialTheme {
        TransactionsListPreviewContent()
    }
}
