/*
 * Reads and writes the bank, account, TAN method and TAN medium tables through a SQLDelight
 * driver. Each read builds a Query tagged with the one table it selects from. Each write awaits
 * its statement and then calls notifyQueries with the tables it touched, so listeners on Queries
 * for those tables re-run. Reads come in two forms: a generic one that hands every column of a row
 * to a caller's mapper, and one that passes the same values in the same order to a row type's
 * constructor. Rows in the other three tables point at a BankAccess row through bankId, and
 * deleteBank removes a bank together with those rows in one transaction.
 */
package net.seldevia.banking.persistence

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * The driver passed in carries every statement of this class, and the inherited transaction is
 * what deleteBank uses to group its deletes.
 */
public class BankQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Columns are read by position, so cursor indexes 0 to 17 must stay in step with the SELECT
   * list. A column read with !! throws a NullPointerException if the stored value is NULL, while
   * the nullable ones pass NULL through as null. The table array registers the Query as a listener
   * on BankAccess, so each write here that emits BankAccess makes active observers re-run it.
   * There is no WHERE or ORDER BY, so all rows come back in whatever order the database yields.
   */
  public fun <T : Any> getAllBanks(mapper: (
    id: Long,
    domesticBankCode: String,
    loginName: String,
    password: String?,
    bankName: String,
    bic: String?,
    customerName: String,
    userId: String?,
    selectedTanMethodIdentifier: String?,
    selectedTanMediumIdentifier: String?,
    bankingGroup: String?,
    serverAddress: String?,
    countryCode: String,
    clientData: String?,
    userSetDisplayName: String?,
    displayIndex: Long,
    iconUrl: String?,
    wrongCredentialsEntered: Boolean,
  ) -> T): Query<T> = Query(-1779489952, arrayOf("BankAccess"), driver, "Bank.sq", "getAllBanks",
      """
      |SELECT BankAccess.id, BankAccess.domesticBankCode, BankAccess.loginName, BankAccess.password, BankAccess.bankName, BankAccess.bic, BankAccess.customerName, BankAccess.userId, BankAccess.selectedTanMethodIdentifier, BankAccess.selectedTanMediumIdentifier, BankAccess.bankingGroup, BankAccess.serverAddress, BankAccess.countryCode, BankAccess.clientData, BankAccess.userSetDisplayName, BankAccess.displayIndex, BankAccess.iconUrl, BankAccess.wrongCredentialsEntered
      |FROM BankAccess
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)!!,
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getBoolean(17)!!
    )
  }

  /**
   * Hands the 18 values to the BankAccess constructor by position, in the mapper's parameter
   * order. Reordering either side would silently swap fields of the same type, since loginName and
   * bankName, for example, are both String.
   */
  public fun getAllBanks(): Query<BankAccess> = getAllBanks { id, domesticBankCode, loginName, password, bankName, bic, customerName, userId, selectedTanMethodIdentifier, selectedTanMediumIdentifier, bankingGroup, serverAddress, countryCode, clientData, userSetDisplayName, displayIndex, iconUrl, wrongCredentialsEntered ->
    BankAccess(
      id,
      domesticBankCode,
      loginName,
      password,
      bankName,
      bic,
      customerName,
      userId,
      selectedTanMethodIdentifier,
      selectedTanMediumIdentifier,
      bankingGroup,
      serverAddress,
      countryCode,
      clientData,
      userSetDisplayName,
      displayIndex,
      iconUrl,
      wrongCredentialsEntered
    )
  }

  /**
   * Keeps the same positional contract as getAllBanks, with 20 columns.
   * serverTransactionsRetentionDays is the one nullable Long and is read without !!, so a NULL
   * stays null instead of becoming 0. Observers of this Query are notified by insertBankAccount,
   * the three single-column account updates, updateBankAccountBalance and deleteBank.
   */
  public fun <T : Any> getAllBankAccounts(mapper: (
    id: Long,
    bankId: Long,
    identifier: String,
    subAccountNumber: String?,
    iban: String?,
    productName: String?,
    accountHolderName: String,
    type: String,
    currency: String,
    accountLimit: String?,
    isAccountTypeSupportedByApplication: Boolean,
    features: String,
    balance: String,
    serverTransactionsRetentionDays: Long?,
    lastAccountUpdateTime: String?,
    retrievedTransactionsFrom: String?,
    userSetDisplayName: String?,
    displayIndex: Long,
    hideAccount: Boolean,
    includeInAutomaticAccountsUpdate: Boolean,
  ) -> T): Query<T> = Query(1192577145, arrayOf("BankAccount"), driver, "Bank.sq",
      "getAllBankAccounts", """
  |SELECT BankAccount.id, BankAccount.bankId, BankAccount.identifier, BankAccount.subAccountNumber, BankAccount.iban, BankAccount.productName, BankAccount.accountHolderName, BankAccount.type, BankAccount.currency, BankAccount.accountLimit, BankAccount.isAccountTypeSupportedByApplication, BankAccount.features, BankAccount.balance, BankAccount.serverTransactionsRetentionDays, BankAccount.lastAccountUpdateTime, BankAccount.retrievedTransactionsFrom, BankAccount.userSetDisplayName, BankAccount.displayIndex, BankAccount.hideAccount, BankAccount.includeInAutomaticAccountsUpdate
  |FROM BankAccount
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getBoolean(18)!!,
      cursor.getBoolean(19)!!
    )
  }

  /**
   * Arguments follow the SELECT order, with subAccountNumber before iban, which differs from the
   * parameter order of insertBankAccount.
   */
  public fun getAllBankAccounts(): Query<BankAccount> = getAllBankAccounts { id, bankId, identifier, subAccountNumber, iban, productName, accountHolderName, type, currency, accountLimit, isAccountTypeSupportedByApplication, features, balance, serverTransactionsRetentionDays, lastAccountUpdateTime, retrievedTransactionsFrom, userSetDisplayName, displayIndex, hideAccount, includeInAutomaticAccountsUpdate ->
    BankAccount(
      id,
      bankId,
      identifier,
      subAccountNumber,
      iban,
      productName,
      accountHolderName,
      type,
      currency,
      accountLimit,
      isAccountTypeSupportedByApplication,
      features,
      balance,
      serverTransactionsRetentionDays,
      lastAccountUpdateTime,
      retrievedTransactionsFrom,
      userSetDisplayName,
      displayIndex,
      hideAccount,
      includeInAutomaticAccountsUpdate
    )
  }

  /**
   * Reads eight columns, where maxTanInputLength is nullable and allowedTanFormat is not. Only
   * insertTanMethod and deleteBank notify TanMethod, so writes to the other tables never re-run
   * this Query.
   */
  public fun <T : Any> getAllTanMethods(mapper: (
    id: Long,
    bankId: Long,
    displayName: String,
    type: String,
    identifier: String,
    maxTanInputLength: Long?,
    allowedTanFormat: String,
    userSetDisplayName: String?,
  ) -> T): Query<T> = Query(230603976, arrayOf("TanMethod"), driver, "Bank.sq", "getAllTanMethods",
      """
      |SELECT TanMethod.id, TanMethod.bankId, TanMethod.displayName, TanMethod.type, TanMethod.identifier, TanMethod.maxTanInputLength, TanMethod.allowedTanFormat, TanMethod.userSetDisplayName
      |FROM TanMethod
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5),
      cursor.getString(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Maps the eight columns by position into TanMethod.
   */
  public fun getAllTanMethods(): Query<TanMethod> = getAllTanMethods { id, bankId, displayName, type, identifier, maxTanInputLength, allowedTanFormat, userSetDisplayName ->
    TanMethod(
      id,
      bankId,
      displayName,
      type,
      identifier,
      maxTanInputLength,
      allowedTanFormat,
      userSetDisplayName
    )
  }

  /**
   * Reads thirteen columns, of which only id, bankId, type and status use !!, so those four must
   * be non-NULL in every stored row. cardType is the one nullable Long.
   */
  public fun <T : Any> getAllTanMedia(mapper: (
    id: Long,
    bankId: Long,
    type: String,
    mediumName: String?,
    status: String,
    phoneNumber: String?,
    concealedPhoneNumber: String?,
    cardNumber: String?,
    cardSequenceNumber: String?,
    cardType: Long?,
    validFrom: String?,
    validTo: String?,
    userSetDisplayName: String?,
  ) -> T): Query<T> = Query(1273966202, arrayOf("TanMedium"), driver, "Bank.sq", "getAllTanMedia",
      """
      |SELECT TanMedium.id, TanMedium.bankId, TanMedium.type, TanMedium.mediumName, TanMedium.status, TanMedium.phoneNumber, TanMedium.concealedPhoneNumber, TanMedium.cardNumber, TanMedium.cardSequenceNumber, TanMedium.cardType, TanMedium.validFrom, TanMedium.validTo, TanMedium.userSetDisplayName
      |FROM TanMedium
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  /**
   * Maps the columns by position into TanMedium. Several neighbours are String?, such as
   * phoneNumber and concealedPhoneNumber, so a shifted order would not fail to compile.
   */
  public fun getAllTanMedia(): Query<TanMedium> = getAllTanMedia { id, bankId, type, mediumName, status, phoneNumber, concealedPhoneNumber, cardNumber, cardSequenceNumber, cardType, validFrom, validTo, userSetDisplayName ->
    TanMedium(
      id,
      bankId,
      type,
      mediumName,
      status,
      phoneNumber,
      concealedPhoneNumber,
      cardNumber,
      cardSequenceNumber,
      cardType,
      validFrom,
      validTo,
      userSetDisplayName
    )
  }

  /**
   * last_insert_rowid() returns the rowid of the most recent successful INSERT on the same
   * connection. It must therefore run after the insert whose rowid is wanted and before any other
   * insert on that connection. Built without a table array, it is an ExecutableQuery that no
   * notification re-runs.
   */
  public fun getLastInsertedId(): ExecutableQuery<Long> = Query(1932919507, driver, "Bank.sq",
      "getLastInsertedId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * id is absent from the column list, so the database assigns it. The method suspends until the
   * insert completes and only then notifies, so observers re-read a table that already holds the
   * row.
   */
  public suspend fun insertBank(
    domesticBankCode: String,
    loginName: String,
    password: String?,
    bankName: String,
    bic: String?,
    customerName: String,
    userId: String?,
    selectedTanMethodIdentifier: String?,
    selectedTanMediumIdentifier: String?,
    bankingGroup: String?,
    serverAddress: String?,
    countryCode: String,
    clientData: String?,
    userSetDisplayName: String?,
    displayIndex: Long,
    iconUrl: String?,
    wrongCredentialsEntered: Boolean,
  ): Unit {
    // The 17 passed with the SQL is the placeholder count and must match both the number of ?
    // marks and the binds below. The blank lines inside the statement are only whitespace.
    driver.execute(1199705281,
        """
    |INSERT INTO BankAccess(
    |    domesticBankCode, loginName, password,
    |
    |    bankName, bic,
    |
    |    customerName, userId,
    |
    |    selectedTanMethodIdentifier,
    |
    |    selectedTanMediumIdentifier,
    |
    |    bankingGroup,
    |    serverAddress,
    |    countryCode,
    |
    |    clientData,
    |
    |    userSetDisplayName, displayIndex,
    |
    |    iconUrl,
    |    wrongCredentialsEntered
    |)
    |VALUES(
    |    ?, ?, ?,
    |    ?, ?,
    |    ?, ?,
    |    ?,
    |
    |    ?,
    |
    |    ?, ?, ?,
    |
    |    ?,
    |
    |    ?, ?,
    |
    |    ?,
    |    ?
    |)
    """.trimMargin(), 17) {
          // Bind indexes are 0-based and follow the INSERT column list. Nullable arguments such as
          // password bind SQL NULL when they are null.
          bindString(0, domesticBankCode)
          bindString(1, loginName)
          bindString(2, password)
          bindString(3, bankName)
          bindString(4, bic)
          bindString(5, customerName)
          bindString(6, userId)
          bindString(7, selectedTanMethodIdentifier)
          bindString(8, selectedTanMediumIdentifier)
          bindString(9, bankingGroup)
          bindString(10, serverAddress)
          bindString(11, countryCode)
          bindString(12, clientData)
          bindString(13, userSetDisplayName)
          bindLong(14, displayIndex)
          bindString(15, iconUrl)
          // The driver decides how the Boolean is stored, and getBoolean(17) in getAllBanks reads
          // it back.
          bindBoolean(16, wrongCredentialsEntered)
        }.await()
    // Runs after await, so a failed insert throws before any listener is told BankAccess changed.
    notifyQueries(1199705281) { emit ->
      emit("BankAccess")
    }
  }

  /**
   * Changes only the row whose id matches. If none matches, nothing changes, but BankAccess
   * listeners are still notified.
   */
  public suspend fun updateBankLoginName(loginName: String, id: Long): Unit {
    driver.execute(486261187,
        """
    |UPDATE BankAccess
    |SET loginName = ?
    |WHERE id = ?
    """.trimMargin(), 2) {
          bindString(0, loginName)
          bindLong(1, id)
        }.await()
    notifyQueries(486261187) { emit ->
      emit("BankAccess")
    }
  }

  /**
   * password is nullable, so passing null clears the column to NULL, and getAllBanks then hands it
   * over as null.
   */
  public suspend fun updateBankPassword(password: String?, id: Long): Unit {
    driver.execute(-235882356,
        """
    |UPDATE BankAccess
    |SET password = ?
    |WHERE id = ?
    """.trimMargin(), 2) {
          bindString(0, password)
          bindLong(1, id)
        }.await()
    notifyQueries(-235882356) { emit ->
      emit("BankAccess")
    }
  }

  /**
   * Passing null clears the name, which getAllBanks reads back through its nullable column 14.
   */
  public suspend fun updateBankUserSetDisplayName(userSetDisplayName: String?, id: Long): Unit {
    driver.execute(-2117710329,
        """
    |UPDATE BankAccess
    |SET userSetDisplayName = ?
    |WHERE id = ?
    """.trimMargin(), 2) {
          bindString(0, userSetDisplayName)
          bindLong(1, id)
        }.await()
    notifyQueries(-2117710329) { emit ->
      emit("BankAccess")
    }
  }

  /**
   * Parameters follow the INSERT column list, where iban comes before subAccountNumber and balance
   * before isAccountTypeSupportedByApplication, unlike the SELECT in getAllBankAccounts.
   */
  public suspend fun insertBankAccount(
    bankId: Long,
    identifier: String,
    accountHolderName: String,
    type: String,
    iban: String?,
    subAccountNumber: String?,
    productName: String?,
    currency: String,
    accountLimit: String?,
    balance: String,
    isAccountTypeSupportedByApplication: Boolean,
    features: String,
    serverTransactionsRetentionDays: Long?,
    lastAccountUpdateTime: String?,
    retrievedTransactionsFrom: String?,
    userSetDisplayName: String?,
    displayIndex: Long,
    hideAccount: Boolean,
    includeInAutomaticAccountsUpdate: Boolean,
  ): Unit {
    // The 19 placeholders match the 19 binds, and id is left for the database to assign.
    driver.execute(-1641584084,
        """
    |INSERT INTO BankAccount(
    |    bankId,
    |
    |    identifier, accountHolderName, type,
    |    iban, subAccountNumber, productName, currency, accountLimit,
    |
    |    balance,
    |
    |    isAccountTypeSupportedByApplication, features,
    |
    |    serverTransactionsRetentionDays, lastAccountUpdateTime, retrievedTransactionsFrom,
    |
    |    userSetDisplayName, displayIndex,
    |
    |    hideAccount, includeInAutomaticAccountsUpdate
    |)
    |VALUES(
    |    ?,
    |
    |    ?, ?, ?,
    |    ?, ?, ?, ?, ?,
    |
    |    ?,
    |
    |    ?, ?,
    |
    |    ?, ?, ?,
    |
    |    ?, ?,
    |
    |    ?, ?
    |)
    """.trimMargin(), 19) {
          bindLong(0, bankId)
          bindString(1, identifier)
          bindString(2, accountHolderName)
          bindString(3, type)
          // Index 4 is iban and index 5 is subAccountNumber. Both are String?, so swapping these
          // binds would store each value in the other's column without any error.
          bindString(4, iban)
          bindString(5, subAccountNumber)
          bindString(6, productName)
          bindString(7, currency)
          bindString(8, accountLimit)
          bindString(9, balance)
          bindBoolean(10, isAccountTypeSupportedByApplication)
          bindString(11, features)
          // Binds the nullable retention days, so null stores NULL, which getAllBankAccounts
          // returns as null rather than 0.
          bindLong(12, serverTransactionsRetentionDays)
          bindString(13, lastAccountUpdateTime)
          bindString(14, retrievedTransactionsFrom)
          bindString(15, userSetDisplayName)
          bindLong(16, displayIndex)
          bindBoolean(17, hideAccount)
          bindBoolean(18, includeInAutomaticAccountsUpdate)
        }.await()
    // Notifies only BankAccount, even though the new row refers to a BankAccess row.
    notifyQueries(-1641584084) { emit ->
      emit("BankAccount")
    }
  }

  /**
   * Passing null clears the name, and a non-matching id changes nothing but still notifies
   * BankAccount listeners.
   */
  public suspend fun updateBankAccountUserSetDisplayName(userSetDisplayName: String?, id: Long):
      Unit {
    driver.execute(-242237294,
        """
    |UPDATE BankAccount
    |SET userSetDisplayName = ?
    |WHERE id = ?
    """.trimMargin(), 2) {
          bindString(0, userSetDisplayName)
          bindLong(1, id)
        }.await()
    notifyQueries(-242237294) { emit ->
      emit("BankAccount")
    }
  }

  /**
   * The flag is written through bindBoolean and read back by getBoolean(18) in getAllBankAccounts.
   */
  public suspend fun updateBankAccountHideAccount(hideAccount: Boolean, id: Long): Unit {
    driver.execute(-107533617,
        """
    |UPDATE BankAccount
    |SET hideAccount = ?
    |WHERE id = ?
    """.trimMargin(), 2) {
          bindBoolean(0, hideAccount)
          bindLong(1, id)
        }.await()
    notifyQueries(-107533617) { emit ->
      emit("BankAccount")
    }
  }

  /**
   * Writes only this one flag, which getAllBankAccounts reads back through getBoolean(19).
   */
  public suspend fun updateBankAccountIncludeInAutomaticAccountsUpdate(includeInAutomaticAccountsUpdate: Boolean, id: Long): Unit {
    driver.execute(-1938343191,
        """
    |UPDATE BankAccount
    |SET includeInAutomaticAccountsUpdate = ?
    |WHERE id = ?
    """.trimMargin(), 2) {
          bindBoolean(0, includeInAutomaticAccountsUpdate)
          bindLong(1, id)
        }.await()
    notifyQueries(-1938343191) { emit ->
      emit("BankAccount")
    }
  }

  /**
   * Writes what an account update changes: the balance, the update time and the date from which
   * transactions have been retrieved.
   */
  public suspend fun updateBankAccountBalance(
    balance: String,
    lastAccountUpdateTime: String?,
    retrievedTransactionsFrom: String?,
    id: Long,
  ): Unit {
    // All three columns change in one UPDATE, so a reader never sees the new balance next to the
    // old update time. Passing null for either time clears that column.
    driver.execute(-1475013627,
        """
    |UPDATE BankAccount
    |SET balance = ?, lastAccountUpdateTime = ?, retrievedTransactionsFrom = ?
    |WHERE id = ?
    """.trimMargin(), 4) {
          // balance must be non-null, matching column 12, which getAllBankAccounts reads with !!.
          bindString(0, balance)
          bindString(1, lastAccountUpdateTime)
          bindString(2, retrievedTransactionsFrom)
          bindLong(3, id)
        }.await()
    notifyQueries(-1475013627) { emit ->
      emit("BankAccount")
    }
  }

  /**
   * A null maxTanInputLength stores NULL. Only TanMethod listeners are notified.
   */
  public suspend fun insertTanMethod(
    bankId: Long,
    displayName: String,
    type: String,
    identifier: String,
    maxTanInputLength: Long?,
    allowedTanFormat: String,
    userSetDisplayName: String?,
  ): Unit {
    driver.execute(480298109,
        """
    |INSERT INTO TanMethod(
    |    bankId,
    |
    |    displayName,
    |    type,
    |    identifier,
    |    maxTanInputLength,
    |    allowedTanFormat,
    |
    |    userSetDisplayName
    |)
    |VALUES (
    |    ?,
    |
    |    ?,
    |    ?,
    |    ?,
    |    ?,
    |    ?,
    |
    |    ?
    |)
    """.trimMargin(), 7) {
          bindLong(0, bankId)
          bindString(1, displayName)
          bindString(2, type)
          bindString(3, identifier)
          bindLong(4, maxTanInputLength)
          bindString(5, allowedTanFormat)
          bindString(6, userSetDisplayName)
        }.await()
    notifyQueries(480298109) { emit ->
      emit("TanMethod")
    }
  }

  /**
   * The 12 parameters bind in this order, with cardType as the only Long besides bankId and a null
   * cardType stored as NULL.
   */
  public suspend fun insertTanMedium(
    bankId: Long,
    type: String,
    mediumName: String?,
    status: String,
    phoneNumber: String?,
    concealedPhoneNumber: String?,
    cardNumber: String?,
    cardSequenceNumber: String?,
    cardType: Long?,
    validFrom: String?,
    validTo: String?,
    userSetDisplayName: String?,
  ): Unit {
    driver.execute(479822609,
        """
    |INSERT INTO TanMedium(
    |    bankId,
    |
    |    type,
    |    mediumName,
    |    status,
    |
    |    phoneNumber,
    |    concealedPhoneNumber,
    |
    |    cardNumber,
    |    cardSequenceNumber,
    |    cardType,
    |    validFrom,
    |    validTo,
    |
    |    userSetDisplayName
    |)
    |VALUES (
    |    ?,
    |
    |    ?,
    |    ?,
    |    ?,
    |
    |    ?,
    |    ?,
    |
    |    ?,
    |    ?,
    |    ?,
    |    ?,
    |    ?,
    |
    |    ?
    |)
    """.trimMargin(), 12) {
          bindLong(0, bankId)
          bindString(1, type)
          bindString(2, mediumName)
          bindString(3, status)
          bindString(4, phoneNumber)
          bindString(5, concealedPhoneNumber)
          bindString(6, cardNumber)
          bindString(7, cardSequenceNumber)
          bindLong(8, cardType)
          bindString(9, validFrom)
          bindString(10, validTo)
          bindString(11, userSetDisplayName)
        }.await()
    notifyQueries(479822609) { emit ->
      emit("TanMedium")
    }
  }

  /**
   * The four deletes run inside transaction, so they commit together, or none takes effect if one
   * throws. Rows that refer to the bank through bankId are removed before the BankAccess row
   * itself, which is matched on id. For example, deleteBank(3) clears the TanMethod, TanMedium and
   * BankAccount rows with bankId 3, then the BankAccess row with id 3.
   */
  public suspend fun deleteBank(bankId: Long): Unit {
    transaction {
      // The same value is bound to all four statements. The first three match it against bankId
      // and the last against id.
      driver.execute(351416740,
          """
          |DELETE FROM TanMethod
          |    WHERE bankId = ?
          """.trimMargin(), 1) {
            bindLong(0, bankId)
          }.await()
      driver.execute(351416741,
          """
          |DELETE FROM TanMedium
          |    WHERE bankId = ?
          """.trimMargin(), 1) {
            bindLong(0, bankId)
          }.await()
      driver.execute(351416742,
          """
          |DELETE FROM BankAccount
          |    WHERE bankId = ?
          """.trimMargin(), 1) {
            bindLong(0, bankId)
          }.await()
      // If no bank has this id, all four statements affect no rows, and the transaction still
      // commits and the notification still fires.
      driver.execute(351416743,
          """
          |DELETE FROM BankAccess
          |    WHERE id = ?
          """.trimMargin(), 1) {
            bindLong(0, bankId)
          }.await()
    }
    // Runs only after transaction returns, so listeners hear of the change once all four deletes
    // have committed. All four tables are emitted because each may have lost rows.
    notifyQueries(1998128819) { emit ->
      emit("BankAccess")
      emit("BankAccount")
      emit("TanMedium")
      emit("TanMethod")
    }
  }
}
