/*
 * Defines the suspending SQLDelight database for the banking data: one object built on a SqlDriver
 * exposes three query groups, and a nested Schema creates the SQLite tables and indexes.
 * Schema.create must run on an empty database before the query groups are used, since their
 * queries read and write those tables. Each schema statement is awaited before the next is sent,
 * so every table exists before its indexes are built.
 */
package net.seldevia.banking.persistence.BankingPersistence

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import net.seldevia.banking.persistence.AccountTransactionQueries
import net.seldevia.banking.persistence.BankQueries
import net.seldevia.banking.persistence.BankmeisterDb
import net.seldevia.banking.persistence.SettingsQueries

/**
 * Transactions come from SuspendingTransacterImpl over the same driver that each query group
 * receives, so one driver serves both.
 */
internal class BankmeisterDbImpl(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver), BankmeisterDb {
  /**
   * All three query groups are created eagerly at construction, each from the constructor's
   * driver.
   */
  public override val accountTransactionQueries: AccountTransactionQueries =
      AccountTransactionQueries(driver)

  public override val bankQueries: BankQueries = BankQueries(driver)

  public override val settingsQueries: SettingsQueries = SettingsQueries(driver)

  /**
   * Both create and migrate return QueryResult.AsyncValue, so their statements run only when the
   * returned value is awaited, which lets drivers with a suspending execute be used.
   */
  public object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
    public override val version: Long
      get() = 1

    // Each statement is sent with a null identifier, so the driver caches no prepared statement
    // for it, and with 0 bind parameters, since the text has no placeholders. trimMargin removes
    // everything up to and including each line's leading '|'. Awaiting each call keeps the
    // statements in strict order.
    public override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
      // Flags such as isReversal are INTEGER columns because SQLite has no boolean type. Amounts
      // and dates are TEXT, so SQL compares them as strings; for example, '9.50' sorts after
      // '10.00'. bankId and accountId have no REFERENCES clause, so SQLite does not check that a
      // matching row exists.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS AccountTransaction (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |
          |    bankId INTEGER NOT NULL,
          |    accountId INTEGER NOT NULL,
          |
          |    amount TEXT NOT NULL,
          |    currency TEXT NOT NULL,
          |    reference TEXT,
          |
          |    bookingDate TEXT NOT NULL,
          |    valueDate TEXT NOT NULL,
          |
          |    otherPartyName TEXT,
          |    otherPartyBankId TEXT,
          |    otherPartyAccountId TEXT,
          |
          |    postingText TEXT,
          |
          |    openingBalance TEXT,
          |    closingBalance TEXT,
          |                    
          |    userSetReference TEXT,
          |    userSetOtherPartyName TEXT,
          |    category TEXT,
          |    notes TEXT,
          |    
          |    statementNumber INTEGER,
          |    sheetNumber INTEGER,
          |
          |    customerReference TEXT,
          |    bankReference TEXT,
          |    furtherInformation TEXT,
          |
          |    endToEndReference TEXT,
          |    mandateReference TEXT,
          |    creditorIdentifier TEXT,
          |    originatorsIdentificationCode TEXT,
          |
          |    compensationAmount TEXT,
          |    originalAmount TEXT,
          |    deviantOriginator TEXT,
          |    deviantRecipient TEXT,
          |    referenceWithNoSpecialType TEXT,
          |
          |    journalNumber TEXT,
          |    textKeyAddition TEXT,
          |
          |    orderReferenceNumber TEXT,
          |    referenceNumber TEXT,
          |
          |    isReversal INTEGER NOT NULL
          |)
          """.trimMargin(), 0).await()
      // Unlike in AccountTransaction, quantity and currency are nullable here, so readers must
      // handle NULL. performancePercentage is the only REAL column in the whole schema.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS Holding (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |
          |    bankId INTEGER NOT NULL,
          |    accountId INTEGER NOT NULL,
          |
          |    name TEXT NOT NULL,
          |    isin TEXT,
          |    wkn TEXT,
          |
          |    quantity INTEGER ,
          |    currency TEXT,
          |
          |    totalBalance TEXT,
          |    marketValue TEXT,
          |
          |    performancePercentage REAL,
          |
          |    totalCostPrice TEXT,
          |    averageCostPrice TEXT,
          |
          |    pricingTime TEXT,
          |    buyingDate TEXT
          |)
          """.trimMargin(), 0).await()
      // AUTOINCREMENT stops SQLite from reusing ids of deleted rows: after ids 1 to 3 and a delete
      // of row 3, the next insert still gets 4. countryCode, displayIndex and
      // wrongCredentialsEntered are NOT NULL with no default, so every insert must supply them.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS BankAccess (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |
          |    domesticBankCode TEXT NOT NULL,
          |    loginName TEXT NOT NULL,
          |    password TEXT,
          |
          |    bankName TEXT NOT NULL,
          |    bic TEXT,
          |
          |    customerName TEXT NOT NULL,
          |    userId TEXT,
          |
          |    selectedTanMethodIdentifier TEXT,
          |
          |    selectedTanMediumIdentifier TEXT,
          |
          |    bankingGroup TEXT,
          |    serverAddress TEXT,
          |    countryCode TEXT NOT NULL,
          |
          |    clientData TEXT,
          |
          |    userSetDisplayName TEXT,
          |    displayIndex INTEGER NOT NULL,
          |
          |    iconUrl TEXT,
          |
          |    wrongCredentialsEntered INTEGER NOT NULL
          |)
          """.trimMargin(), 0).await()
      // features is a single NOT NULL TEXT column, so several features must be packed into one
      // string. hideAccount and includeInAutomaticAccountsUpdate are 0/1 INTEGER flags that every
      // insert must supply.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS BankAccount (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    
          |    bankId INTEGER NOT NULL,
          |
          |    identifier TEXT NOT NULL,
          |    subAccountNumber TEXT,
          |    iban TEXT,
          |    productName TEXT,
          |
          |    accountHolderName TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    currency TEXT NOT NULL,
          |    accountLimit TEXT,
          |
          |    isAccountTypeSupportedByApplication INTEGER NOT NULL,
          |    features TEXT NOT NULL,
          |
          |    balance TEXT NOT NULL,
          |
          |    serverTransactionsRetentionDays INTEGER,
          |    lastAccountUpdateTime TEXT,
          |    retrievedTransactionsFrom TEXT,
          |
          |    userSetDisplayName TEXT,
          |    displayIndex INTEGER NOT NULL,
          |
          |    hideAccount INTEGER NOT NULL,
          |    includeInAutomaticAccountsUpdate INTEGER NOT NULL
          |)
          """.trimMargin(), 0).await()
      // maxTanInputLength is the only nullable number here, while allowedTanFormat must always be
      // set.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS TanMethod (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |
          |    bankId INTEGER NOT NULL,
          |
          |    displayName TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    identifier TEXT NOT NULL,
          |    maxTanInputLength INTEGER ,
          |    allowedTanFormat TEXT NOT NULL,
          |
          |    userSetDisplayName TEXT
          |)
          """.trimMargin(), 0).await()
      // The lines starting with -- are SQL comments that survive trimMargin and are ignored by
      // SQLite; they group the phone columns and the card columns by medium type.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS TanMedium (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |
          |    bankId INTEGER NOT NULL,
          |
          |    type TEXT NOT NULL,
          |    mediumName TEXT,
          |    status TEXT NOT NULL,
          |
          |    -- MobilePhone TanMedium
          |    phoneNumber TEXT,
          |    concealedPhoneNumber TEXT,
          |
          |     -- TanGenerator TanMedium
          |     cardNumber TEXT,
          |     cardSequenceNumber TEXT,
          |     cardType INTEGER,
          |     validFrom TEXT,
          |     validTo TEXT,
          |
          |     userSetDisplayName TEXT
          |)
          """.trimMargin(), 0).await()
      // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so the caller may choose the key, and a
      // plain INSERT with an id that already exists fails with a constraint error.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS AppSettings (
          |    id INTEGER PRIMARY KEY,
          |
          |    authenticationMethod TEXT NOT NULL,
          |    hashedPassword TEXT,
          |
          |    updateAccountsOnAppStart INTEGER NOT NULL,
          |    updateAccountsIfNoUpdatedForHours INTEGER NOT NULL,
          |
          |    sideMenuWidth INTEGER NOT NULL,
          |
          |    windowPositionX INTEGER NOT NULL,
          |    windowPositionY INTEGER NOT NULL,
          |
          |    windowWidth INTEGER NOT NULL,
          |    windowHeight INTEGER NOT NULL,
          |
          |    windowState TEXT
          |)
          """.trimMargin(), 0).await()
      // Keyed the same way as AppSettings, so the caller chooses the id.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS UiSettings (
          |    id INTEGER PRIMARY KEY,
          |
          |    transactionsGrouping TEXT NOT NULL,
          |
          |    showBalance INTEGER NOT NULL,
          |    showBankIcons INTEGER NOT NULL,
          |    showColoredAmounts INTEGER NOT NULL,
          |    showTransactionsInAlternatingColors INTEGER NOT NULL
          |)
          """.trimMargin(), 0).await()
      // The indexes come after all the CREATE TABLE statements because each one needs its table to
      // exist. Unlike the tables, they have no IF NOT EXISTS, so create stops with an error on a
      // database that already contains them.
      driver.execute(null, """
          |CREATE INDEX idx_AccountTransaction_bankId
          |ON AccountTransaction (bankId)
          """.trimMargin(), 0).await()
      driver.execute(null, """
          |CREATE INDEX idx_AccountTransaction_accountId
          |ON AccountTransaction (accountId)
          """.trimMargin(), 0).await()
      driver.execute(null, """
          |CREATE INDEX idx_Holding_bankId
          |ON Holding (bankId)
          """.trimMargin(), 0).await()
      driver.execute(null, """
          |CREATE INDEX idx_Holding_accountId
          |ON Holding (accountId)
          """.trimMargin(), 0).await()
      driver.execute(null, """
          |CREATE INDEX idx_BankAccount_bankId
          |ON BankAccount (bankId)
          """.trimMargin(), 0).await()
      driver.execute(null, """
          |CREATE INDEX idx_TanMethod_bankId
          |ON TanMethod (bankId)
          """.trimMargin(), 0).await()
      driver.execute(null, """
          |CREATE INDEX idx_TanMedium_bankId
          |ON TanMedium (bankId)
          """.trimMargin(), 0).await()
    }

    // Receives the old and new versions plus AfterVersion callbacks, but the returned value's
    // block issues no statement and calls none of the callbacks.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
    }
  }
}
