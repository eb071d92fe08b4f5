package net.seldevia.banking.persistence

import net.seldevia.banking.persistence.entities.BankAccountEntity

/**
 * Only fields whose new value differs from the entity are written, so unchanged settings issue no
 * query. The passed entity itself is not modified.
 */
internal suspend fun SqliteBankingRepository.updateAccountInTransaction(bank: BankAccountEntity, userSetDisplayName: String, hideAccount: Boolean, includeInAutomaticAccountsUpdate: Boolean) {
    if (bank.userSetDisplayName != userSetDisplayName) {
        bankQueries.updateBankAccountUserSetDisplayName(userSetDisplayName, bank.id)
    }

    if (bank.hideAccount != hideAccount) {
        bankQueries.updateBankAccountHideAccount(hideAccount, bank.id)
    }

    if (bank.includeInAutomaticAccountsUpdate != includeInAutomaticAccountsUpdate) {
        bankQueries.updateBankAccountIncludeInAutomaticAccountsUpdate(includeInAutomaticAccountsUpdate, bank.id)
    }
}
