package net.seldevia.banking.ui.service

import net.seldevia.banking.persistence.entities.HoldingEntity
import net.seldevia.banking.ui.model.AccountTransactionViewModel
import net.seldevia.banking.ui.model.AccountTransactionsFilter

class AccountTransactionsFilterService {

    /**
     * Keeps the transactions of the selected account, else of the selected bank, that contain the
     * search term in their other party, reference or posting text; newest first.
     */
    fun filterAccounts(transactions: List<AccountTransactionViewModel>, filter: AccountTransactionsFilter): List<AccountTransactionViewModel> =
        transactions.filter { transaction ->
            matches(transaction.bankId, transaction.accountId, filter, transaction.userSetOtherPartyName, transaction.otherPartyName,
                transaction.userSetReference, transaction.reference, transaction.postingText)
        }.sortedByDescending { it.valueDate }

    /**
     * Same account and bank rule as for transactions; the term is searched in name, ISIN and WKN,
     * and the input order is kept.
     */
    fun filterHoldings(holdings: List<HoldingEntity>, filter: AccountTransactionsFilter): List<HoldingEntity> =
        holdings.filter { holding -> matches(holding.bankId, holding.accountId, filter, holding.name, holding.isin, holding.wkn) }

    /**
     * In the selected account, else bank, and, if a search term is given, containing it in one of the texts.
     */
    private fun matches(bankId: Long, accountId: Long, filter: AccountTransactionsFilter, vararg texts: String?): Boolean {
        // Trimmed, so a term of only spaces matches everything.
        val searchTerm = filter.searchTerm.trim()

        // The comparison ignores case; null texts never match.
        return matchesAccount(bankId, accountId, filter) && (searchTerm.isEmpty() || texts.any { it?.contains(searchTerm, true) == true })
    }

    /**
     * A selected account overrides the selected bank, even if that account belongs to another
     * bank.
     */
    private fun matchesAccount(bankId: Long, accountId: Long, filter: AccountTransactionsFilter): Boolean = when {
        filter.selectedAccount != null -> filter.selectedAccount.id == accountId
        filter.selectedBank != null -> filter.selectedBank.id == bankId
        else -> true
    }

}
