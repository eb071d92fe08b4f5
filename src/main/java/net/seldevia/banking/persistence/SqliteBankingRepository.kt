/*
 * Persists the banking data in SQLite through SQLDelight, converting between client models and row
 * types. Enums go in as their names, amounts as decimal text, dates and instants as ISO-8601 text
 * and Int values as Long, and each read reverses this. Each write method opens a transaction on
 * one of the query objects. After each insert, the new row id is read with getLastInsertedId and
 * put into the returned entity, so every insert and its id read must stay paired.
 */
package net.seldevia.banking.persistence

import app.cash.sqldelight.async.coroutines.synchronous
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.AccountTransaction
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.client.model.BankAccess
import net.seldevia.banking.client.model.BankAccount
import net.seldevia.banking.client.model.BankAccountFeatures
import net.seldevia.banking.client.model.BankAccountType
import net.seldevia.banking.client.model.BankingGroup
import net.seldevia.banking.client.model.securitiesaccount.Holding
import net.seldevia.banking.client.model.tan.AllowedTanFormat
import net.seldevia.banking.client.model.tan.MobilePhoneTanMedium
import net.seldevia.banking.client.model.tan.TanGeneratorTanMedium
import net.seldevia.banking.client.model.tan.TanMediumStatus
import net.seldevia.banking.client.model.tan.TanMediumType
import net.seldevia.banking.client.model.tan.TanMethodType
import net.seldevia.banking.persistence.entities.AccountTransactionEntity
import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.persistence.entities.HoldingEntity
import net.seldevia.banking.persistence.entities.TanMediumEntity
import net.seldevia.banking.persistence.entities.TanMethodEntity
import net.seldevia.banking.persistence.entities.UiSettingsEntity
import net.seldevia.banking.ui.model.AccountTransactionViewModel
import net.seldevia.banking.ui.model.settings.AppAuthenticationMethod
import net.seldevia.banking.ui.model.settings.AppSettings
import net.seldevia.banking.ui.model.settings.TransactionsGrouping
import java.io.File
import java.util.Properties

/**
 * Stores everything in one SQLite file, by default ~/.bankmeister/Bankmeister.db; the schema is
 * created when the file is new.
 */
open class SqliteBankingRepository(
    driver: SqlDriver = JdbcSqliteDriver("jdbc:sqlite:${defaultDatabaseFile().absolutePath}", Properties(), BankmeisterDb.Schema.synchronous())
) : BankingRepository {

    companion object {
        /**
         * The path is built from the user.home system property. mkdirs creates the folder if it is
         * missing, because SQLite creates the database file but not its folder. This runs only
         * when the constructor's default driver is used.
         */
        fun defaultDatabaseFile(): File =
            File(System.getProperty("user.home"), ".bankmeister/Bankmeister.db").also { it.parentFile.mkdirs() }
    }

    /**
     * All three query objects below come from this one database and driver. A transaction opened
     * on any of them therefore also covers statements run through the others, which deleteBank
     * relies on.
     */
    private val database = BankmeisterDb(driver)

    internal val bankQueries = database.bankQueries

    internal val accountTransactionQueries = database.accountTransactionQueries

    private val settingsQueries = database.settingsQueries


    /**
     * Returns null when no settings row exists. The Long columns are narrowed to Int, and valueOf
     * throws IllegalArgumentException if the stored method name matches no AppAuthenticationMethod
     * constant.
     */
    override suspend fun getAppSettings(): AppSettings? = settingsQueries.getAppSettings().executeAsOneOrNull()?.let {
        AppSettings(AppAuthenticationMethod.valueOf(it.authenticationMethod), it.hashedPassword, it.updateAccountsOnAppStart,
            it.updateAccountsIfNoUpdatedForHours.toInt(), it.sideMenuWidth.toInt(), it.windowPositionX.toInt(),
            it.windowPositionY.toInt(), it.windowWidth.toInt(), it.windowHeight.toInt(), it.windowState)
    }

    override suspend fun saveAppSettings(settings: AppSettings) {
        settingsQueries.transaction {
            // The Int fields widen to Long for the columns, and getAppSettings narrows them back.
            settingsQueries.upsertAppSettings(settings.authenticationMethod.name, settings.hashedPassword,
                settings.updateAccountsOnAppStart, settings.updateAccountsIfNoUpdatedForHours.toLong(),
                settings.sideMenuWidth.toLong(), settings.windowPositionX.toLong(), settings.windowPositionY.toLong(),
                settings.windowWidth.toLong(), settings.windowHeight.toLong(), settings.windowState)
        }
    }

    /**
     * The Booleans are passed by position and in a different order from the one upsertUiSettings
     * takes below, so adding or moving a flag means checking both places.
     */
    override suspend fun getUiSettings(): UiSettingsEntity? = settingsQueries.getUiSettings().executeAsOneOrNull()?.let {
        UiSettingsEntity(it.showBalance, TransactionsGrouping.valueOf(it.transactionsGrouping),
            it.showTransactionsInAlternatingColors, it.showBankIcons, it.showColoredAmounts)
    }

    override suspend fun saveUiSettings(settings: UiSettingsEntity) {
        settingsQueries.transaction {
            // The grouping is stored as its enum name and restored with valueOf in getUiSettings.
            settingsQueries.upsertUiSettings(settings.transactionsGrouping.name, settings.showBalance,
                settings.showBankIcons, settings.showColoredAmounts, settings.showTransactionsInAlternatingColors)
        }
    }


    /**
     * Loads all rows of the four tables in one transaction, so banks and their children come from
     * one consistent state, then joins them in memory. Each child list is grouped by bankId; for
     * example, accounts with bankIds 1, 1 and 2 give {1: [a, b], 2: [c]}.
     */
    override suspend fun getAllBanks(): List<BankAccessEntity> = bankQueries.transactionWithResult {
        val accounts = bankQueries.getAllBankAccounts().executeAsList().map { mapAccount(it) }.groupBy { it.bankId }
        val tanMethods = bankQueries.getAllTanMethods().executeAsList().map { mapTanMethod(it) }.groupBy { it.bankId }
        val tanMedia = bankQueries.getAllTanMedia().executeAsList().map { mapTanMedium(it) }.groupBy { it.bankId }

        // orEmpty gives empty lists to a bank without accounts, TAN methods or media, such as a
        // bank 3 in the example above. A null bankingGroup stays null; any other name must match a
        // BankingGroup constant, or valueOf throws.
        bankQueries.getAllBanks().executeAsList().map { bank ->
            BankAccessEntity(bank.id, bank.domesticBankCode, bank.loginName, bank.password, bank.bankName, bank.bic,
                bank.customerName, bank.userId, accounts[bank.id].orEmpty(), bank.selectedTanMethodIdentifier,
                tanMethods[bank.id].orEmpty(), bank.selectedTanMediumIdentifier, tanMedia[bank.id].orEmpty(),
                bank.bankingGroup?.let { BankingGroup.valueOf(it) }, bank.serverAddress, bank.countryCode,
                bank.userSetDisplayName, bank.displayIndex.toInt(), bank.iconUrl, bank.wrongCredentialsEntered)
        }
    }

    /**
     * The bank is inserted first because its new id becomes the bankId of every account, TAN
     * method and medium inserted after it. All inserts share this one transaction, which is rolled
     * back if any of them throws, so no partial bank stays behind.
     */
    override suspend fun persistNewBank(bank: BankAccess): BankAccessEntity = bankQueries.transactionWithResult {
        bankQueries.insertBank(bank.domesticBankCode, bank.loginName, bank.password, bank.bankName, bank.bic,
            bank.customerName, bank.userId, bank.selectedTanMethodIdentifier, bank.selectedTanMediumIdentifier,
            bank.bankingGroup?.name, bank.serverAddress, bank.countryCode, null, bank.userSetDisplayName,
            bank.displayIndex.toLong(), bank.iconUrl, bank.wrongCredentialsEntered)
        // Read directly after insertBank, before any other insert changes the last inserted id.
        val bankId = getLastInsertedId()

        // Each account brings its transactions and holdings along; see persistAccount.
        val accounts = bank.accounts.map { persistAccount(bankId, it) }
        val tanMethods = bank.tanMethods.map { tanMethod ->
            bankQueries.insertTanMethod(bankId, tanMethod.displayName, tanMethod.type.name, tanMethod.identifier,
                tanMethod.maxTanInputLength.mapIntNullable(), tanMethod.allowedTanFormat.name, tanMethod.userSetDisplayName)
            // The id read here belongs to the TAN method just inserted, so the insert and this
            // read must stay next to each other.
            TanMethodEntity(getLastInsertedId(), bankId, tanMethod)
        }
        // The nested mobile phone and TAN generator objects are flattened into columns, which stay
        // null when the object is absent; mapTanMedium puts them back together.
        val tanMedia = bank.tanMedia.map { medium ->
            bankQueries.insertTanMedium(bankId, medium.type.name, medium.mediumName, medium.status.name,
                medium.mobilePhone?.phoneNumber, medium.mobilePhone?.concealedPhoneNumber, medium.tanGenerator?.cardNumber,
                medium.tanGenerator?.cardSequenceNumber, medium.tanGenerator?.cardType.mapIntNullable(),
                medium.tanGenerator?.validFrom.mapDateNullable(), medium.tanGenerator?.validTo.mapDateNullable(),
                medium.userSetDisplayName)
            TanMediumEntity(getLastInsertedId(), bankId, medium)
        }

        // The returned entity carries every generated id, so callers can update or delete by id
        // without reloading.
        BankAccessEntity(bankId, bank, accounts, tanMethods, tanMedia)
    }

    /**
     * Runs only inside persistNewBank's transaction. Features become one comma-joined string of
     * names: for example, {RetrieveBalance, TransferMoney} gives "RetrieveBalance,TransferMoney",
     * and an empty set gives an empty string.
     */
    private suspend fun persistAccount(bankId: Long, account: BankAccount): BankAccountEntity {
        bankQueries.insertBankAccount(bankId, account.identifier, account.accountHolderName, account.type.name,
            account.iban, account.subAccountNumber, account.productName, account.currency, account.accountLimit,
            account.balance.amount, account.isAccountTypeSupportedByApplication, account.features.joinToString(",") { it.name },
            account.serverTransactionsRetentionDays.mapIntNullable(), account.lastAccountUpdateTime.mapInstantNullable(),
            account.retrievedTransactionsFrom.mapDateNullable(), account.userSetDisplayName,
            account.displayIndex.toLong(), account.hideAccount, account.includeInAutomaticAccountsUpdate)

        // The account id must be read before its transactions and holdings are inserted, because
        // each of those inserts moves the last inserted id on.
        val entity = BankAccountEntity(getLastInsertedId(), bankId, account)

        // Both helpers get the new entity, so its id and bankId are at hand for the child rows.
        persistTransactionsInTransaction(account.bookedTransactions, entity)
        persistHoldingsInTransaction(account.holdings, entity)

        return entity
    }

    /**
     * Wraps updateBankInTransaction in a transaction; updateAccount below follows the same
     * pattern.
     */
    override suspend fun updateBank(bank: BankAccessEntity, loginName: String, password: String, userSetDisplayName: String) {
        bankQueries.transaction {
            updateBankInTransaction(bank, loginName, password, userSetDisplayName)
        }
    }

    override suspend fun updateAccount(account: BankAccountEntity, userSetDisplayName: String, hideAccount: Boolean, includeInAutomaticAccountsUpdate: Boolean) {
        bankQueries.transaction {
            updateAccountInTransaction(account, userSetDisplayName, hideAccount, includeInAutomaticAccountsUpdate)
        }
    }

    /**
     * Writes only the balance, last update time and retrievedTransactionsFrom to the row with
     * account.id. The values are taken from the entity as it is now, so callers must set them on
     * the entity first.
     */
    override suspend fun updateAccountBalance(account: BankAccountEntity) {
        bankQueries.transaction {
            bankQueries.updateBankAccountBalance(account.balance.amount, account.lastAccountUpdateTime.mapInstantNullable(),
                account.retrievedTransactionsFrom.mapDateNullable(), account.id)
        }
    }

    /**
     * Deletes the bank's transactions and then the bank row in one transaction. Either both
     * deletions happen or, if one throws, neither does.
     */
    override suspend fun deleteBank(bank: BankAccessEntity) {
        bankQueries.transaction {
            accountTransactionQueries.deleteTransactionsByBankId(bank.id)
            bankQueries.deleteBank(bank.id)
        }
    }


    /**
     * Reads a reduced set of columns. The amount text becomes an Amount unchanged, so "12.30"
     * keeps its scale, and valueDate is parsed from ISO-8601 text, which throws on any other
     * format.
     */
    override suspend fun getAllAccountTransactionsAsViewModel(): List<AccountTransactionViewModel> = accountTransactionQueries.transactionWithResult {
        accountTransactionQueries.getAllTransactionsAsViewModel().executeAsList().map {
            AccountTransactionViewModel(it.id, it.bankId, it.accountId, Amount(it.amount), it.currency, it.reference,
                LocalDate.parse(it.valueDate), it.otherPartyName, it.postingText, it.userSetReference, it.userSetOtherPartyName)
        }
    }

    /**
     * Loads every transaction of every account, and mapTransaction converts each row.
     */
    override suspend fun getAllAccountTransactions(): List<AccountTransactionEntity> = accountTransactionQueries.transactionWithResult {
        accountTransactionQueries.getAllTransactions().executeAsList().map { mapTransaction(it) }
    }

    /**
     * executeAsOneOrNull gives null for an unknown id.
     */
    override suspend fun getTransactionById(transactionId: Long): AccountTransactionEntity? = accountTransactionQueries.transactionWithResult {
        accountTransactionQueries.getTransactionWithId(transactionId).executeAsOneOrNull()?.let { mapTransaction(it) }
    }

    override suspend fun persistTransactions(bankAccount: BankAccountEntity, transactions: List<AccountTransaction>): List<AccountTransactionEntity> =
        accountTransactionQueries.transactionWithResult {
            // Runs the shared helper in its own transaction; persistAccount calls the same helper
            // within persistNewBank's transaction.
            persistTransactionsInTransaction(transactions, bankAccount)
        }

    /**
     * Inserts one transaction and reads its id right after, without opening a transaction of its
     * own. Dates go in through toString as ISO-8601 text and amounts as their decimal strings, so
     * mapTransaction can parse them back unchanged.
     */
    internal suspend fun persistTransaction(bankId: Long, accountId: Long, transaction: AccountTransaction): AccountTransactionEntity {
        // The argument order follows the table columns, where the user-set fields come right after
        // closingBalance rather than last as in the client model. Check each position when adding
        // a column.
        accountTransactionQueries.insertTransaction(bankId, accountId, transaction.amount.amount, transaction.currency,
            transaction.reference, transaction.bookingDate.toString(), transaction.valueDate.toString(),
            transaction.otherPartyName, transaction.otherPartyBankId, transaction.otherPartyAccountId, transaction.postingText,
            transaction.openingBalance.mapAmountNullable(), transaction.closingBalance.mapAmountNullable(),
            transaction.userSetReference, transaction.userSetOtherPartyName, transaction.category, transaction.notes,
            transaction.statementNumber.mapIntNullable(), transaction.sheetNumber.mapIntNullable(),
            transaction.customerReference, transaction.bankReference, transaction.furtherInformation,
            transaction.endToEndReference, transaction.mandateReference, transaction.creditorIdentifier,
            transaction.originatorsIdentificationCode, transaction.compensationAmount, transaction.originalAmount,
            transaction.deviantOriginator, transaction.deviantRecipient, transaction.referenceWithNoSpecialType,
            transaction.journalNumber, transaction.textKeyAddition, transaction.orderReferenceNumber,
            transaction.referenceNumber, transaction.isReversal)

        return AccountTransactionEntity(getLastInsertedId(), bankId, accountId, transaction)
    }


    /**
     * Holdings are read through accountTransactionQueries. quantity narrows from Long to Int and
     * performancePercentage from Double to Float, and each optional text column is parsed only
     * when it is present.
     */
    override suspend fun getAllHoldings(): List<HoldingEntity> = accountTransactionQueries.transactionWithResult {
        accountTransactionQueries.selectAllHoldings().executeAsList().map {
            HoldingEntity(it.id, it.bankId, it.accountId, it.name, it.isin, it.wkn, it.quantity?.toInt(), it.currency,
                it.totalBalance?.let { Amount(it) }, it.marketValue?.let { Amount(it) }, it.performancePercentage?.toFloat(),
                it.totalCostPrice?.let { Amount(it) }, it.averageCostPrice?.let { Amount(it) },
                it.pricingTime?.let { Instant.parse(it) }, it.buyingDate?.let { LocalDate.parse(it) })
        }
    }

    override suspend fun persistHoldings(bankAccount: BankAccountEntity, holdings: List<Holding>): List<HoldingEntity> =
        accountTransactionQueries.transactionWithResult {
            // Like persistTransactions, this runs the shared helper in its own transaction.
            persistHoldingsInTransaction(holdings, bankAccount)
        }

    override suspend fun updateHoldings(holdings: List<HoldingEntity>) {
        accountTransactionQueries.transaction {
            updateHoldingsInTransaction(holdings)
        }
    }

    override suspend fun deleteHoldings(holdings: List<HoldingEntity>) {
        accountTransactionQueries.transaction {
            // Deletes the holdings one by one by each entity's id, all in one transaction; an
            // empty list deletes nothing.
            holdings.forEach { accountTransactionQueries.deleteHolding(it.id) }
        }
    }

    /**
     * Mirrors persistTransaction: one insert followed by the id read, with performancePercentage
     * widened to Double.
     */
    internal suspend fun persistHolding(bankId: Long, accountId: Long, holding: Holding): HoldingEntity {
        accountTransactionQueries.insertHolding(bankId, accountId, holding.name, holding.isin, holding.wkn,
            holding.quantity.mapIntNullable(), holding.currency, holding.totalBalance.mapAmountNullable(),
            holding.marketValue.mapAmountNullable(), holding.performancePercentage?.toDouble(),
            holding.totalCostPrice.mapAmountNullable(), holding.averageCostPrice.mapAmountNullable(),
            holding.pricingTime.mapInstantNullable(), holding.buyingDate.mapDateNullable())

        return HoldingEntity(getLastInsertedId(), bankId, accountId, holding)
    }


    /**
     * Uses bankQueries for every table, including transactions and holdings. The code relies on it
     * to return the id of the insert just made, so call it directly after that insert.
     */
    private fun getLastInsertedId(): Long = bankQueries.getLastInsertedId().executeAsOne()

    /**
     * Fully qualified because the plain name BankAccount means the imported client model. Features
     * are split on commas and blank parts are dropped, because splitting an empty string yields
     * one empty element; for example, "RetrieveBalance,TransferMoney" gives {RetrieveBalance,
     * TransferMoney}.
     */
    private fun mapAccount(account: net.seldevia.banking.persistence.BankAccount) = BankAccountEntity(
        account.id, account.bankId, account.identifier, account.accountHolderName, BankAccountType.valueOf(account.type),
        account.iban, account.subAccountNumber, account.productName, account.currency, account.accountLimit,
        Amount(account.balance), account.isAccountTypeSupportedByApplication,
        account.features.split(',').filter { it.isNotBlank() }.map { BankAccountFeatures.valueOf(it) }.toSet(),
        account.serverTransactionsRetentionDays?.toInt(), account.lastAccountUpdateTime?.let { Instant.parse(it) },
        account.retrievedTransactionsFrom?.let { LocalDate.parse(it) }, account.userSetDisplayName,
        account.displayIndex.toInt(), account.hideAccount, account.includeInAutomaticAccountsUpdate
    )

    /**
     * TanMethod here is the row type of this package, because the client TanMethod class is not
     * imported. The type and format names go back through valueOf.
     */
    private fun mapTanMethod(tanMethod: TanMethod) = TanMethodEntity(tanMethod.id, tanMethod.bankId, tanMethod.displayName,
        TanMethodType.valueOf(tanMethod.type), tanMethod.identifier, tanMethod.maxTanInputLength?.toInt(),
        AllowedTanFormat.valueOf(tanMethod.allowedTanFormat), tanMethod.userSetDisplayName)

    /**
     * Rebuilds the nested objects: a TAN generator only when cardNumber is present, and a mobile
     * phone when either phone column is present. For example, a medium stored with both phone
     * numbers null comes back with mobilePhone null.
     */
    private fun mapTanMedium(medium: TanMedium) = TanMediumEntity(medium.id, medium.bankId,
        TanMediumType.valueOf(medium.type), medium.mediumName, TanMediumStatus.valueOf(medium.status),
        medium.cardNumber?.let { TanGeneratorTanMedium(it, medium.cardSequenceNumber, medium.cardType?.toInt(),
            medium.validFrom?.let { LocalDate.parse(it) }, medium.validTo?.let { LocalDate.parse(it) }) },
        if (medium.phoneNumber != null || medium.concealedPhoneNumber != null) MobilePhoneTanMedium(medium.phoneNumber, medium.concealedPhoneNumber) else null,
        medium.userSetDisplayName)

    /**
     * Fully qualified for the same reason as mapAccount. Its arguments follow the entity's
     * constructor order, which puts the user-set fields after isReversal, unlike the column order.
     */
    private fun mapTransaction(it: net.seldevia.banking.persistence.AccountTransaction) = AccountTransactionEntity(
        it.id, it.bankId, it.accountId, Amount(it.amount), it.currency, it.reference, LocalDate.parse(it.bookingDate),
        LocalDate.parse(it.valueDate), it.otherPartyName, it.otherPartyBankId, it.otherPartyAccountId, it.postingText,
        it.openingBalance?.let { Amount(it) }, it.closingBalance?.let { Amount(it) }, it.statementNumber?.toInt(),
        it.sheetNumber?.toInt(), it.customerReference, it.bankReference, it.furtherInformation, it.endToEndReference,
        it.mandateReference, it.creditorIdentifier, it.originatorsIdentificationCode, it.compensationAmount,
        it.originalAmount, it.deviantOriginator, it.deviantRecipient, it.referenceWithNoSpecialType, it.journalNumber,
        it.textKeyAddition, it.orderReferenceNumber, it.referenceNumber, it.isReversal, it.userSetReference,
        it.userSetOtherPartyName, it.category, it.notes
    )


    /**
     * These extension members turn nullable values into column values and keep null as null; for
     * example, 3 becomes 3L.
     */
    internal fun Int?.mapIntNullable(): Long? = this?.toLong()

    internal fun Amount?.mapAmountNullable(): String? = this?.amount

    /**
     * Instant.toString and LocalDate.toString give the ISO-8601 text that Instant.parse and
     * LocalDate.parse in the readers accept.
     */
    internal fun Instant?.mapInstantNullable(): String? = this?.toString()

    internal fun LocalDate?.mapDateNullable(): String? = this?.toString()

}
