package net.seldevia.banking.ui.model

import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity

/**
 * No bank and no account selected means all accounts; a blank search term matches every
 * transaction.
 */
data class AccountTransactionsFilter(
    val selectedBank: BankAccessEntity? = null,
    val selectedAccount: BankAccountEntity? = null,
    val searchTerm: String = ""
)
