/*
 * Describes a bank account on the client side: its kind and offered features, its balance, update
 * bookkeeping, booked transactions and holdings, and the user's display choices. The derived
 * displayName and supportsMoneyTransfer carry JsonIgnore on their getters, so Jackson does not
 * write them.
 */
package net.seldevia.banking.client.model

import com.fasterxml.jackson.annotation.JsonIgnore
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.config.NoArgConstructor
import net.seldevia.banking.client.model.securitiesaccount.Holding

/**
 * Stored by constant name and restored with valueOf, so renaming a constant breaks rows already
 * stored.
 */
enum class BankAccountType {
    CheckingAccount,
    SavingsAccount,
    CreditCardAccount,
    Securities,
    Other
}

/**
 * Stored as one comma-joined string of names, so the same renaming rule applies.
 */
enum class BankAccountFeatures {
    RetrieveBalance,
    RetrieveTransactions,
    TransferMoney,
    RealTimeTransfer
}

/**
 * The defaults give a checking account in EUR with zero balance, no features and no transactions
 * or holdings.
 */
@NoArgConstructor
open class BankAccount(
    val identifier: String,
    val subAccountNumber: String? = null,
    val iban: String? = null,
    val productName: String? = null,

    val accountHolderName: String,
    val type: BankAccountType = BankAccountType.CheckingAccount,
    val currency: String = "EUR",
    val accountLimit: String? = null,

    val isAccountTypeSupportedByApplication: Boolean = true,
    val features: Set<BankAccountFeatures> = emptySet(),

    var balance: Amount = Amount.Zero,

    val serverTransactionsRetentionDays: Int? = null,
    open var lastAccountUpdateTime: Instant? = null,
    var retrievedTransactionsFrom: LocalDate? = null,

    open val bookedTransactions: List<AccountTransaction> = emptyList(),
    open val holdings: List<Holding> = emptyList(),

    var userSetDisplayName: String? = null,
    var displayIndex: Int = 0,

    var hideAccount: Boolean = false,
    var includeInAutomaticAccountsUpdate: Boolean = true
) {

    /**
     * For example, with userSetDisplayName null and productName "Savings" this gives "Savings";
     * with both null the identifier shows.
     */
    @get:JsonIgnore
    open val displayName: String
        get() = userSetDisplayName ?: productName ?: identifier

    /**
     * True only when TransferMoney is in features; RealTimeTransfer alone does not count.
     */
    @get:JsonIgnore
    open val supportsMoneyTransfer: Boolean
        get() = features.contains(BankAccountFeatures.TransferMoney)
}
