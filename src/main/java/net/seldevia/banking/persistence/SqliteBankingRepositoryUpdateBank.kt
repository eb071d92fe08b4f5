/*
 * Updates a bank access's login name, password and display name, each only when the new value
 * differs from the given entity's value.
 */
package net.seldevia.banking.persistence

import net.seldevia.banking.persistence.entities.BankAccessEntity

internal suspend fun SqliteBankingRepository.updateBankInTransaction(bank: BankAccessEntity, loginName: String, password: String, userSetDisplayName: String) {
    if (bank.loginName != loginName) {
        bankQueries.updateBankLoginName(loginName, bank.id)
    }

    // Each field has its own query, so changing one field leaves the others untouched.
    if (bank.password != password) {
        bankQueries.updateBankPassword(password, bank.id)
    }

    if (bank.userSetDisplayName != userSetDisplayName) {
        bankQueries.updateBankUserSetDisplayName(userSetDisplayName, bank.id)
    }
}
