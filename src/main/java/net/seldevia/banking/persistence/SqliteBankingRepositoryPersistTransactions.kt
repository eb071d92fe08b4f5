/*
 * Stores each account transaction for one bank account through persistTransaction, passing the
 * account's bank id and id with every item.
 */
package net.seldevia.banking.persistence

import net.seldevia.banking.client.model.AccountTransaction
import net.seldevia.banking.persistence.entities.AccountTransactionEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity

internal suspend fun SqliteBankingRepository.persistTransactionsInTransaction(transactions: List<AccountTransaction>, bankAccount: BankAccountEntity): List<AccountTransactionEntity> {
    // Output order matches input order; an empty list makes no persistTransaction calls.
    return transactions.map { transaction ->
        persistTransaction(bankAccount.bankId, bankAccount.id, transaction)
    }
}
