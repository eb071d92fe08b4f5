package net.seldevia.banking.persistence.entities

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.client.model.BankAccount
import net.seldevia.banking.client.model.BankAccountFeatures
import net.seldevia.banking.client.model.BankAccountType

/**
 * Persisted form of a BankAccount: adds the row id and the owning bank's id. Transactions and
 * holdings are held by the UI state, so the entity carries none of them.
 */
class BankAccountEntity(
    val id: Long,
    val bankId: Long,
    identifier: String,
    accountHolderName: String,
    type: BankAccountType = BankAccountType.CheckingAccount,
    iban: String? = null,
    subAccountNumber: String? = null,
    productName: String? = null,
    currency: String = "EUR",
    accountLimit: String? = null,
    balance: Amount = Amount.Zero,
    isAccountTypeSupportedByApplication: Boolean = true,
    features: Set<BankAccountFeatures> = emptySet(),
    serverTransactionsRetentionDays: Int? = null,
    lastAccountUpdateTime: Instant? = null,
    retrievedTransactionsFrom: LocalDate? = null,
    userSetDisplayName: String? = null,
    displayIndex: Int = 0,
    hideAccount: Boolean = false,
    includeInAutomaticAccountsUpdate: Boolean = true
) : BankAccount(identifier, subAccountNumber, iban, productName, accountHolderName, type, currency, accountLimit,
    isAccountTypeSupportedByApplication, features, balance, serverTransactionsRetentionDays, lastAccountUpdateTime,
    retrievedTransactionsFrom, emptyList(), emptyList(), userSetDisplayName, displayIndex, hideAccount,
    includeInAutomaticAccountsUpdate) {

    /**
     * Copies the fields of a BankAccount; its transactions and holdings are stored apart.
     */
    constructor(id: Long, bankId: Long, account: BankAccount) : this(id, bankId, account.identifier,
        account.accountHolderName, account.type, account.iban, account.subAccountNumber, account.productName,
        account.currency, account.accountLimit, account.balance, account.isAccountTypeSupportedByApplication,
        account.features, account.serverTransactionsRetentionDays, account.lastAccountUpdateTime,
        account.retrievedTransactionsFrom, account.userSetDisplayName, account.displayIndex, account.hideAccount,
        account.includeInAutomaticAccountsUpdate)

}
