/*
 * Writes only those account settings that differ from the given entity, with one query for each
 * changed field.
 */
package net.seldevia.banking.persistence

import net.seldevia.banking.persistence.entities.BankAccountEntity

internal suspend fun SqliteBankingRepository.updateAccountInTransaction(account: BankAccountEntity, userSetDisplayName: String, hideAccount: Boolean, includeInAutomaticAccountsUpdate: Boolean) {
    // Each check compares against the entity as passed in, so when all three values already match,
    // no query runs.
    if (account.userSetDisplayName != userSetDisplayName) {
        bankQueries.updateBankAccountUserSetDisplayName(userSetDisplayName, account.id)
    }

    if (account.hideAccount != hideAccount) {
        bankQueries.updateBankAccountHideAccount(hideAccount, account.id)
    }

    if (account.includeInAutomaticAccountsUpdate != includeInAutomaticAccountsUpdate) {
        bankQueries.updateBankAccountIncludeInAutomaticAccountsUpdate(includeInAutomaticAccountsUpdate, account.id)
    }
}
