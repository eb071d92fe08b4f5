/*
 * Implements the repository with plain lists in memory, without any file or database. One counter
 * hands out ids to every bank, account, transaction and holding, so ids are unique across all
 * kinds. Entities are built from the given models with these ids and kept in the lists. Reads
 * return copies of the lists but the same entity objects, and nothing outlives the instance.
 */
package net.seldevia.banking.persistence

import net.seldevia.banking.client.model.AccountTransaction
import net.seldevia.banking.client.model.BankAccess
import net.seldevia.banking.client.model.securitiesaccount.Holding
import net.seldevia.banking.persistence.entities.AccountTransactionEntity
import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.persistence.entities.HoldingEntity
import net.seldevia.banking.persistence.entities.UiSettingsEntity
import net.seldevia.banking.ui.model.AccountTransactionViewModel
import net.seldevia.banking.ui.model.settings.AppSettings

/**
 * Keeps everything in memory, e.g. for previews; the given transactions belong to no stored account
 * (bank and account id 0).
 */
class InMemoryBankingRepository(
    banks: List<BankAccess>,
    transactions: List<AccountTransaction>
) : BankingRepository {

    /**
     * This must be declared before transactions, whose initializer draws ids from it. If it were
     * declared after, it would still be 0 there and then be reset to 1, so the same ids would be
     * handed out twice.
     */
    private var nextId = 1L

    private var appSettings: AppSettings? = null

    private var uiSettings: UiSettingsEntity? = null

    private val banks = mutableListOf<BankAccessEntity>()

    /**
     * Here transactions is the constructor parameter, which shadows the property in initializers.
     * For example, two given transactions get ids 1 and 2, so one bank passed in next gets 3, its
     * first account 4, and that account's first transaction 5.
     */
    private val transactions = transactions.map { AccountTransactionEntity(nextId++, 0, 0, it) }.toMutableList()

    private val holdings = mutableListOf<HoldingEntity>()

    init {
        // In this block banks is the constructor parameter; persist appends each new entity to the
        // property.
        banks.forEach { persist(it) }
    }

    override suspend fun getAppSettings() = appSettings

    override suspend fun saveAppSettings(settings: AppSettings) {
        appSettings = settings
    }

    override suspend fun getUiSettings() = uiSettings

    override suspend fun saveUiSettings(settings: UiSettingsEntity) {
        uiSettings = settings
    }

    /**
     * toList copies the list but not the entities. Later persists don't change the returned list,
     * but edits to an entity show everywhere.
     */
    override suspend fun getAllBanks(): List<BankAccessEntity> = banks.toList()

    override suspend fun persistNewBank(bank: BankAccess) = persist(bank)

    /**
     * The bank takes its id before its accounts, and each account takes its id before its
     * transactions and holdings, so child entities can carry the owning ids.
     */
    private fun persist(bank: BankAccess): BankAccessEntity {
        val bankId = nextId++
        val accounts = bank.accounts.map { account ->
            BankAccountEntity(nextId++, bankId, account).also { entity ->
                transactions.addAll(account.bookedTransactions.map { AccountTransactionEntity(nextId++, bankId, entity.id, it) })
                holdings.addAll(account.holdings.map { HoldingEntity(nextId++, bankId, entity.id, it) })
            }
        }

        return BankAccessEntity(bankId, bank, accounts).also { banks.add(it) }
    }

    /**
     * Changes the given entity in place. Nothing is looked up by id, so the stored bank changes
     * only if it is this same instance.
     */
    override suspend fun updateBank(bank: BankAccessEntity, loginName: String, password: String, userSetDisplayName: String) {
        bank.loginName = loginName
        bank.password = password
        bank.userSetDisplayName = userSetDisplayName
    }

    /**
     * As in updateBank, only the given instance is changed.
     */
    override suspend fun updateAccount(account: BankAccountEntity, userSetDisplayName: String, hideAccount: Boolean, includeInAutomaticAccountsUpdate: Boolean) {
        account.userSetDisplayName = userSetDisplayName
        account.hideAccount = hideAccount
        account.includeInAutomaticAccountsUpdate = includeInAutomaticAccountsUpdate
    }

    override suspend fun updateAccountBalance(account: BankAccountEntity) { }

    /**
     * Matches by id rather than by instance. Transactions passed to the constructor carry bankId
     * 0, which no bank gets because ids start at 1, so they are never removed here.
     */
    override suspend fun deleteBank(bank: BankAccessEntity) {
        banks.removeAll { it.id == bank.id }
        transactions.removeAll { it.bankId == bank.id }
        holdings.removeAll { it.bankId == bank.id }
    }

    /**
     * Builds new view models from the stored entities on every call.
     */
    override suspend fun getAllAccountTransactionsAsViewModel() = transactions.map {
        AccountTransactionViewModel(it.id, it.bankId, it.accountId, it.amount, it.currency, it.reference, it.valueDate,
            it.otherPartyName, it.postingText, it.userSetReference, it.userSetOtherPartyName)
    }

    override suspend fun getAllAccountTransactions(): List<AccountTransactionEntity> = transactions.toList()

    /**
     * Searches the list in order and returns null when no transaction has the id.
     */
    override suspend fun getTransactionById(transactionId: Long) = transactions.firstOrNull { it.id == transactionId }

    /**
     * The parameter shadows the property, hence this.transactions. The returned entities are the
     * same objects as those stored.
     */
    override suspend fun persistTransactions(bankAccount: BankAccountEntity, transactions: List<AccountTransaction>) =
        transactions.map { AccountTransactionEntity(nextId++, bankAccount.bankId, bankAccount.id, it) }.also { this.transactions.addAll(it) }

    override suspend fun getAllHoldings(): List<HoldingEntity> = holdings.toList()

    override suspend fun persistHoldings(bankAccount: BankAccountEntity, holdings: List<Holding>) =
        holdings.map { HoldingEntity(nextId++, bankAccount.bankId, bankAccount.id, it) }.also { this.holdings.addAll(it) }

    override suspend fun updateHoldings(holdings: List<HoldingEntity>) { }

    /**
     * Unlike deleteBank, this removes entries equal to the given ones by HoldingEntity's equals,
     * not by id.
     */
    override suspend fun deleteHoldings(holdings: List<HoldingEntity>) {
        this.holdings.removeAll(holdings)
    }
}
