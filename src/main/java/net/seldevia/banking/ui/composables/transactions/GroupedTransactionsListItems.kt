/*
 * Renders holdings and grouped transactions in one lazy scrolling column. Every holding row comes
 * first. Then each group of transactions gets a header row with the group name and the group's
 * summed amount, followed by the group's own rows. Group keys come from each transaction's value
 * date under the chosen grouping. groupBy keeps groups in the order their first transaction
 * appears, so the caller's sort order decides the header order. The colored-amounts setting is
 * collected as state, so headers recompose when it changes.
 */
package net.seldevia.banking.ui.composables.transactions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.persistence.entities.HoldingEntity
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.model.AccountTransactionViewModel
import net.seldevia.banking.ui.model.settings.TransactionsGrouping

/**
 * German month names indexed by month number minus one, so months 1 to 12 map to indices 0 to 11.
 */
private val monthNames = listOf("Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September",
    "Oktober", "November", "Dezember")

/**
 * Holdings first, then the transactions under a header per month, quarter or year with the
 * group's sum.
 */
@Composable
fun GroupedTransactionsListItems(modifier: Modifier, transactions: List<AccountTransactionViewModel>, holdings: List<HoldingEntity>,
                                 banksById: Map<Long, BankAccessEntity>, transactionsGrouping: TransactionsGrouping) {
    val showColoredAmounts by DI.uiSettings.showColoredAmounts.collectAsState()
    val groups = transactions.groupBy { transaction ->
        val date = transaction.valueDate
        // Any grouping other than Month and Quarter, including None, takes the else branch and
        // groups by year.
        when (transactionsGrouping) {
            TransactionsGrouping.Month -> "${monthNames[date.monthNumber - 1]} ${date.year}"
            // Months 1 to 3 give quarter 1. For example, May gives (5 - 1) / 3 + 1 = 2, so "2.
            // Quartal 2024", and December gives 11 / 3 + 1 = 4.
            TransactionsGrouping.Quarter -> "${(date.monthNumber - 1) / 3 + 1}. Quartal ${date.year}"
            else -> date.year.toString()
        }
    }

    LazyColumn(modifier, contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp)) {
        // HoldingsListItem reads holdings[index] itself, so the whole list and the index are
        // passed instead of the element.
        itemsIndexed(holdings) { index, _ ->
            HoldingsListItem(holdings, index)
        }

        groups.forEach { (groupName, transactionsOfGroup) ->
            item {
                // The sum is computed while the header composes and is always formatted as EUR,
                // whatever currency the group's transactions carry.
                val sum = DI.calculator.calculateSum(transactionsOfGroup)
                Row(Modifier.fillMaxWidth().background(Colors.zinc100).padding(horizontal = 6.dp, vertical = 4.dp)) {
                    Text(groupName, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.weight(1f))
                    Text(DI.formatUtil.formatAmount(sum, "EUR"), color = DI.formatUtil.getColorForAmount(sum, showColoredAmounts))
                }
            }

            // Index and size are those within the group, not within the whole list.
            itemsIndexed(transactionsOfGroup) { index, transaction ->
                TransactionListItem(banksById[transaction.bankId], transaction, index, transactionsOfGroup.size)
            }
        }
    }
}
