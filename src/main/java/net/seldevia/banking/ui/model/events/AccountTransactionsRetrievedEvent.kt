/*
 * Sent per account after an update stores transactions that were not stored before, listing only
 * those new transactions.
 */
package net.seldevia.banking.ui.model.events

import net.seldevia.banking.persistence.entities.AccountTransactionEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity

data class AccountTransactionsRetrievedEvent(
    val account: BankAccountEntity,
    val newTransactions: List<AccountTransactionEntity>
)
