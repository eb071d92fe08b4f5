/*
 * Contract for storing settings and banks with their accounts, transactions and holdings;
 * SqliteBankingRepository and InMemoryBankingRepository implement it. Persist methods take client
 * models and return entities that carry the ids assigned while storing. Update and delete methods
 * take those entities back.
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

interface BankingRepository {

    /**
     * Null until the settings have been saved for the first time.
     */
    suspend fun getAppSettings(): AppSettings?

    suspend fun saveAppSettings(settings: AppSettings)

    /**
     * As with getAppSettings, this is null when no UI settings are stored.
     */
    suspend fun getUiSettings(): UiSettingsEntity?

    suspend fun saveUiSettings(settings: UiSettingsEntity)


    suspend fun getAllBanks(): List<BankAccessEntity>

    /**
     * Stores the bank together with its accounts and their transactions and holdings. The SQLite
     * implementation also stores the bank's TAN methods and media.
     */
    suspend fun persistNewBank(bank: BankAccess): BankAccessEntity

    suspend fun updateBank(bank: BankAccessEntity, loginName: String, password: String, userSetDisplayName: String)

    suspend fun updateAccount(account: BankAccountEntity, userSetDisplayName: String, hideAccount: Boolean, includeInAutomaticAccountsUpdate: Boolean)

    /**
     * Stores the balance and the update time that the account holds after an update.
     */
    suspend fun updateAccountBalance(account: BankAccountEntity)

    /**
     * Both implementations remove the bank and its transactions; the in-memory one also drops the
     * bank's holdings.
     */
    suspend fun deleteBank(bank: BankAccessEntity)


    /**
     * Each view model holds only the ids, amount, currency, reference, value date, other party,
     * posting text and the user-set reference and name.
     */
    suspend fun getAllAccountTransactionsAsViewModel(): List<AccountTransactionViewModel>

    suspend fun getAllAccountTransactions(): List<AccountTransactionEntity>

    /**
     * Returns null when no transaction has the id.
     */
    suspend fun getTransactionById(transactionId: Long): AccountTransactionEntity?

    suspend fun persistTransactions(bankAccount: BankAccountEntity, transactions: List<AccountTransaction>): List<AccountTransactionEntity>


    suspend fun getAllHoldings(): List<HoldingEntity>

    /**
     * Returns the holdings with their newly assigned ids.
     */
    suspend fun persistHoldings(bankAccount: BankAccountEntity, holdings: List<Holding>): List<HoldingEntity>

    suspend fun updateHoldings(holdings: List<HoldingEntity>)

    /**
     * The SQLite version deletes by entity id, while the in-memory one removes entries equal to
     * the given ones.
     */
    suspend fun deleteHoldings(holdings: List<HoldingEntity>)

}
