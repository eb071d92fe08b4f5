package net.seldevia.banking.ui.service

import net.seldevia.banking.persistence.entities.HoldingEntity
import net.seldevia.banking.ui.model.AccountTransactionViewModel
import net.seldevia.banking.ui.model.AccountTransactionsFilter

class AccountTransactionsFilterService {

    /**
     * Keeps the transactions of the selected account, else of the selected bank, that contain the
     * search term in their other party, reference or posting text; newest first.
     */
    fun filterAccounts(transactions: List<AccountTransactionViewModel>, filter: AccountTransactionsFilter): List<AccountTransactionViewModel> {
        val searchTerm = filter.searchTerm.trim()

        return transactions.filter { transaction ->
            matchesAccount(transaction.bankId, transaction.accountId, filter) && (searchTerm.isEmpty() ||
                listOf(transaction.userSetOtherPartyName, transaction.otherPartyName, transaction.userSetReference,
                    transaction.reference, transaction.postingText).any { it?.contains(searchTerm, true) == true })
        }.sortedByDescending { it.valueDate }
    }

    fun filterHoldings(holdings: List<HoldingEntity>, filter: AccountTransactionsFilter): List<HoldingEntity> {
        val searchTerm = filter.searchTerm.trim()

        return holdings.filter { holding ->
            matchesAccount(holding.bankId, holding.accountId, filter) && (searchTerm.isEmpty() ||
                listOf(holding.name, holding.isin, holding.wkn).any { it?.contains(searchTerm, true) == true })
        }
    }

    private fun matchesAccount(bankId: Long, accountId: Long, filter: AccountTransactionsFilter): Boolean = when {
        filter.selectedAccount != null -> filter.selectedAccount.id == accountId
        filter.selectedBank != null -> filter.selectedBank.id == bankId
        else -> true
    }

}
