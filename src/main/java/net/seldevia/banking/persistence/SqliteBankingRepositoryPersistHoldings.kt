/*
 * Stores each holding for one bank account through persistHolding, passing the account's bank id
 * and id with every item.
 */
package net.seldevia.banking.persistence

import net.seldevia.banking.client.model.securitiesaccount.Holding
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.persistence.entities.HoldingEntity

internal suspend fun SqliteBankingRepository.persistHoldingsInTransaction(holdings: List<Holding>, bankAccount: BankAccountEntity): List<HoldingEntity> {
     // Results keep input order; an empty list makes no persistHolding calls.
     return holdings.map { holding ->
         persistHolding(bankAccount.bankId, bankAccount.id, holding)
     }
}
