package net.seldevia.banking.ui.service

import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.ui.model.AccountTransactionViewModel
import net.seldevia.banking.ui.model.AccountTransactionsFilter

class CalculatorService {

    /**
     * The balance of the shown accounts (the selected account, the selected bank's accounts or all);
     * while a search term narrows the list, the sum of the shown transactions instead.
     */
    fun calculateBalanceOfDisplayedTransactions(transactions: List<AccountTransactionViewModel>, banks: List<BankAccessEntity>,
                                                filter: AccountTransactionsFilter): Amount {
        // A search hides some of an account's transactions, so the account balances would not
        // match the list; the shown transactions are summed instead, e.g. -12.30 + -7.70 = -20.00.
        if (filter.searchTerm.isNotBlank()) {
            return calculateSum(transactions)
        }

        val accounts = when {
            // The account is checked before the bank because a filter can hold both; the bank with
            // its giro account gives 100.00, not the bank's 1100.50.
            filter.selectedAccount != null -> banks.flatMap { it.accounts }.filter { it.id == filter.selectedAccount.id }
            filter.selectedBank != null -> banks.filter { it.id == filter.selectedBank.id }.flatMap { it.accounts }
            else -> banks.flatMap { it.accounts }
        }

        // No matching account gives Amount.Zero.
        return accounts.fold(Amount.Zero) { sum, account -> sum + account.balance }
    }

    fun calculateSum(transactions: List<AccountTransactionViewModel>): Amount =
        transactions.fold(Amount.Zero) { sum, transaction -> sum + transaction.amount }

}
