/*
 * One bank account row as SQLite holds it: type as a BankAccountType name, features as
 * comma-joined names, balance as decimal text, times as ISO-8601 text and counts as Long.
 */
package net.seldevia.banking.persistence

/**
 * bankId links the row to its bank, and SqliteBankingRepository.mapAccount turns the row back into
 * an entity.
 */
data class BankAccount(
    val id: Long,
    val bankId: Long,
    val identifier: String,
    val subAccountNumber: String?,
    val iban: String?,
    val productName: String?,
    val accountHolderName: String,
    val type: String,
    val currency: String,
    val accountLimit: String?,
    val isAccountTypeSupportedByApplication: Boolean,
    val features: String,
    val balance: String,
    val serverTransactionsRetentionDays: Long?,
    val lastAccountUpdateTime: String?,
    val retrievedTransactionsFrom: String?,
    val userSetDisplayName: String?,
    val displayIndex: Long,
    val hideAccount: Boolean,
    val includeInAutomaticAccountsUpdate: Boolean
)
