/*
 * Wraps a BankAccess with a row id and overrides accounts, tanMethods and tanMedia with
 * entity-typed lists, so users of the entity get BankAccountEntity, TanMethodEntity and
 * TanMediumEntity without casting. The display name, display index, icon URL and wrong-credentials
 * flag are not part of the superclass constructor call, so the init block sets them. The secondary
 * constructor copies a BankAccess but takes the accounts and TAN data from lists that are already
 * stored.
 */
package net.seldevia.banking.persistence.entities

import net.seldevia.banking.client.model.BankAccess
import net.seldevia.banking.client.model.BankingGroup

/**
 * Persisted form of a BankAccess: adds the row id and narrows accounts, TAN methods and TAN media to
 * their entities.
 */
class BankAccessEntity(
    val id: Long,
    domesticBankCode: String,
    loginName: String,
    password: String?,
    bankName: String,
    bic: String?,
    customerName: String,
    userId: String? = null,
    override val accounts: List<BankAccountEntity> = emptyList(),
    selectedTanMethodIdentifier: String? = null,
    override val tanMethods: List<TanMethodEntity> = listOf(),
    selectedTanMediumIdentifier: String? = null,
    override val tanMedia: List<TanMediumEntity> = listOf(),
    bankingGroup: BankingGroup? = null,
    serverAddress: String? = null,
    countryCode: String = "de",
    userSetDisplayName: String? = null,
    displayIndex: Int = 0,
    iconUrl: String? = null,
    wrongCredentialsEntered: Boolean = false
) : BankAccess(domesticBankCode, loginName, password, bankName, bic, customerName, userId, accounts,
    selectedTanMethodIdentifier, tanMethods, selectedTanMediumIdentifier, tanMedia, bankingGroup, serverAddress, countryCode) {

    /**
     * The superclass constructor runs before this block, so these four arguments replace whatever
     * values it gave these properties.
     */
    init {
        this.userSetDisplayName = userSetDisplayName
        this.displayIndex = displayIndex
        this.iconUrl = iconUrl
        this.wrongCredentialsEntered = wrongCredentialsEntered
    }

    /**
     * Copies the fields of a BankAccess; its accounts, TAN methods and TAN media are the stored ones.
     */
    constructor(id: Long, bank: BankAccess, accounts: List<BankAccountEntity>, tanMethods: List<TanMethodEntity> = listOf(),
                tanMedia: List<TanMediumEntity> = listOf()) : this(id, bank.domesticBankCode, bank.loginName, bank.password,
        bank.bankName, bank.bic, bank.customerName, bank.userId, accounts, bank.selectedTanMethodIdentifier, tanMethods,
        bank.selectedTanMediumIdentifier, tanMedia, bank.bankingGroup, bank.serverAddress, bank.countryCode,
        bank.userSetDisplayName, bank.displayIndex, bank.iconUrl, bank.wrongCredentialsEntered)

    /**
     * Sorted by displayIndex in ascending order and computed anew on each read. For example,
     * indices 2, 0, 1 come out as 0, 1, 2. The sort is stable, so accounts with equal indices keep
     * their list order.
     */
    override val accountsSorted: List<BankAccountEntity>
        get() = accounts.sortedBy { it.displayIndex }

}
