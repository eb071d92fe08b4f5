/*
 * Reads and writes bank account transactions and security holdings in an SQL database through an
 * SQLDelight driver. Reads come back either through a mapper the caller supplies or as
 * AccountTransaction, GetAllTransactionsAsViewModel or Holding objects. Each read builds a Query
 * whose cursor lambda pulls columns by position and passes them to the mapper in the same order.
 * Each write suspends until the driver has run the statement, then calls notifyQueries with the
 * changed table names so that queries listening on those tables are told to re-run. The reads that
 * take an argument use private inner Query classes, which bind that argument on every execution.
 */
package net.seldevia.banking.persistence

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extending SuspendingTransacterImpl lets the writes await the driver and supplies transaction and
 * notifyQueries; the driver given here is shared by every query and statement below.
 */
public class AccountTransactionQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Selects every column of every AccountTransaction row, with no filter and no ORDER BY, and
   * hands the mapper 37 values in SELECT order. Columns read with !! (id, bankId, accountId,
   * amount, currency, bookingDate, valueDate and isReversal) throw a NullPointerException while
   * mapping any row where they are NULL. The SQL runs only when the returned Query is executed,
   * and its listeners are keyed to the AccountTransaction table.
   */
  public fun <T : Any> getAllTransactions(mapper: (
    id: Long,
    bankId: Long,
    accountId: Long,
    amount: String,
    currency: String,
    reference: String?,
    bookingDate: String,
    valueDate: String,
    otherPartyName: String?,
    otherPartyBankId: String?,
    otherPartyAccountId: String?,
    postingText: String?,
    openingBalance: String?,
    closingBalance: String?,
    userSetReference: String?,
    userSetOtherPartyName: String?,
    category: String?,
    notes: String?,
    statementNumber: Long?,
    sheetNumber: Long?,
    customerReference: String?,
    bankReference: String?,
    furtherInformation: String?,
    endToEndReference: String?,
    mandateReference: String?,
    creditorIdentifier: String?,
    originatorsIdentificationCode: String?,
    compensationAmount: String?,
    originalAmount: String?,
    deviantOriginator: String?,
    deviantRecipient: String?,
    referenceWithNoSpecialType: String?,
    journalNumber: String?,
    textKeyAddition: String?,
    orderReferenceNumber: String?,
    referenceNumber: String?,
    is_reversal: Boolean,
  ) -> T): Query<T> = Query(-1162780031, arrayOf("AccountTransaction"), driver, "AccountTransaction.sq",
      "getAllTransactions",
      """
      |SELECT AccountTransaction.id, AccountTransaction.bankId, AccountTransaction.accountId, AccountTransaction.amount, AccountTransaction.currency, AccountTransaction.reference, AccountTransaction.bookingDate, AccountTransaction.valueDate, AccountTransaction.otherPartyName, AccountTransaction.otherPartyBankId, AccountTransaction.otherPartyAccountId, AccountTransaction.postingText, AccountTransaction.openingBalance, AccountTransaction.closingBalance, AccountTransaction.userSetReference, AccountTransaction.userSetOtherPartyName, AccountTransaction.category, AccountTransaction.notes, AccountTransaction.statementNumber, AccountTransaction.sheetNumber, AccountTransaction.customerReference, AccountTransaction.bankReference, AccountTransaction.furtherInformation, AccountTransaction.endToEndReference, AccountTransaction.mandateReference, AccountTransaction.creditorIdentifier, AccountTransaction.originatorsIdentificationCode, AccountTransaction.compensationAmount, AccountTransaction.originalAmount, AccountTransaction.deviantOriginator, AccountTransaction.deviantRecipient, AccountTransaction.referenceWithNoSpecialType, AccountTransaction.journalNumber, AccountTransaction.textKeyAddition, AccountTransaction.orderReferenceNumber, AccountTransaction.referenceNumber, AccountTransaction.isReversal
      |FROM AccountTransaction
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getBoolean(36)!!
    )
  }

  /**
   * Maps each row straight into an AccountTransaction, passing the 37 lambda values by position,
   * so the constructor's argument order must stay aligned with the SELECT list.
   */
  public fun getAllTransactions(): Query<AccountTransaction> = getAllTransactions { id, bankId,
      accountId, amount, currency, reference, bookingDate, valueDate, otherPartyName,
      otherPartyBankId, otherPartyAccountId, postingText, openingBalance, closingBalance,
      userSetReference, userSetOtherPartyName, category, notes, statementNumber, sheetNumber,
      customerReference, bankReference, furtherInformation, endToEndReference, mandateReference,
      creditorIdentifier, originatorsIdentificationCode, compensationAmount, originalAmount,
      deviantOriginator, deviantRecipient, referenceWithNoSpecialType, journalNumber,
      textKeyAddition, orderReferenceNumber, referenceNumber, isReversal ->
    AccountTransaction(
      id,
      bankId,
      accountId,
      amount,
      currency,
      reference,
      bookingDate,
      valueDate,
      otherPartyName,
      otherPartyBankId,
      otherPartyAccountId,
      postingText,
      openingBalance,
      closingBalance,
      userSetReference,
      userSetOtherPartyName,
      category,
      notes,
      statementNumber,
      sheetNumber,
      customerReference,
      bankReference,
      furtherInformation,
      endToEndReference,
      mandateReference,
      creditorIdentifier,
      originatorsIdentificationCode,
      compensationAmount,
      originalAmount,
      deviantOriginator,
      deviantRecipient,
      referenceWithNoSpecialType,
      journalNumber,
      textKeyAddition,
      orderReferenceNumber,
      referenceNumber,
      isReversal
    )
  }

  /**
   * Reads only 11 columns from every transaction, so the cursor positions differ from the full
   * query. Here index 6 is valueDate, whereas in getAllTransactions index 6 is bookingDate and
   * valueDate is index 7. Positions 0 to 4 and 6 are asserted non-null with !!.
   */
  public fun <T : Any> getAllTransactionsAsViewModel(mapper: (
    id: Long,
    bankId: Long,
    accountId: Long,
    amount: String,
    currency: String,
    reference: String?,
    valueDate: String,
    otherPartyName: String?,
    postingText: String?,
    userSetReference: String?,
    userSetOtherPartyName: String?,
  ) -> T): Query<T> = Query(-499075535, arrayOf("AccountTransaction"), driver, "AccountTransaction.sq",
      "getAllTransactionsAsViewModel",
      """
      |SELECT id, bankId, accountId, amount, currency, reference, valueDate, otherPartyName, postingText, userSetReference, userSetOtherPartyName
      |FROM AccountTransaction
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10)
    )
  }

  /**
   * Wraps each reduced row in GetAllTransactionsAsViewModel, keeping the same 11-value order as
   * the SELECT.
   */
  public fun getAllTransactionsAsViewModel(): Query<GetAllTransactionsAsViewModel> =
      getAllTransactionsAsViewModel { id, bankId, accountId, amount, currency, reference,
      valueDate, otherPartyName, postingText, userSetReference, userSetOtherPartyName ->
    GetAllTransactionsAsViewModel(
      id,
      bankId,
      accountId,
      amount,
      currency,
      reference,
      valueDate,
      otherPartyName,
      postingText,
      userSetReference,
      userSetOtherPartyName
    )
  }

  /**
   * Uses the same column list and cursor mapping as getAllTransactions but keeps only rows whose
   * bankId equals the argument. The argument is stored in a GetAllTransactionsForBankQuery, which
   * binds it on every run: for bankId 5, each execution returns only bank 5 rows, and a bank with
   * no rows gives an empty result. Cursor index 18 is statementNumber, read with getLong and
   * passed on as a nullable Long.
   */
  public fun <T : Any> getAllTransactionsForBank(bankId: Long, mapper: (
    id: Long,
    bankId: Long,
    accountId: Long,
    amount: String,
    currency: String,
    reference: String?,
    bookingDate: String,
    valueDate: String,
    otherPartyName: String?,
    otherPartyBankId: String?,
    otherPartyAccountId: String?,
    postingText: String?,
    openingBalance: String?,
    closingBalance: String?,
    userSetReference: String?,
    userSetOtherPartyName: String?,
    category: String?,
    notes: String?,
    statementNumber: Long?,
    sheetNumber: Long?,
    customerReference: String?,
    bankReference: String?,
    furtherInformation: String?,
    endToEndReference: String?,
    mandateReference: String?,
    creditorIdentifier: String?,
    originatorsIdentificationCode: String?,
    compensationAmount: String?,
    originalAmount: String?,
    deviantOriginator: String?,
    deviantRecipient: String?,
    referenceWithNoSpecialType: String?,
    journalNumber: String?,
    textKeyAddition: String?,
    orderReferenceNumber: String?,
    referenceNumber: String?,
    is_reversal: Boolean,
  ) -> T): Query<T> = GetAllTransactionsForBankQuery(bankId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getBoolean(36)!!
    )
  }

  /**
   * Maps the filtered rows into AccountTransaction. The row's bank id is named bankId_ so it does
   * not shadow the bankId argument that picks the bank.
   */
  public fun getAllTransactionsForBank(bankId: Long): Query<AccountTransaction> =
      getAllTransactionsForBank(bankId) { id, bankId_, accountId, amount, currency, reference,
      bookingDate, valueDate, otherPartyName, otherPartyBankId, otherPartyAccountId, postingText,
      openingBalance, closingBalance, userSetReference, userSetOtherPartyName, category, notes,
      statementNumber, sheetNumber, customerReference, bankReference, furtherInformation,
      endToEndReference, mandateReference, creditorIdentifier, originatorsIdentificationCode,
      compensationAmount, originalAmount, deviantOriginator, deviantRecipient,
      referenceWithNoSpecialType, journalNumber, textKeyAddition, orderReferenceNumber,
      referenceNumber, isReversal ->
    AccountTransaction(
      id,
      bankId_,
      accountId,
      amount,
      currency,
      reference,
      bookingDate,
      valueDate,
      otherPartyName,
      otherPartyBankId,
      otherPartyAccountId,
      postingText,
      openingBalance,
      closingBalance,
      userSetReference,
      userSetOtherPartyName,
      category,
      notes,
      statementNumber,
      sheetNumber,
      customerReference,
      bankReference,
      furtherInformation,
      endToEndReference,
      mandateReference,
      creditorIdentifier,
      originatorsIdentificationCode,
      compensationAmount,
      originalAmount,
      deviantOriginator,
      deviantRecipient,
      referenceWithNoSpecialType,
      journalNumber,
      textKeyAddition,
      orderReferenceNumber,
      referenceNumber,
      isReversal
    )
  }

  /**
   * Fetches the rows whose id equals the argument, using the full 37-column mapping. For a missing
   * id the Query simply has no rows, so the executeAs* call the caller picks decides whether that
   * becomes null or an exception.
   */
  public fun <T : Any> getTransactionWithId(id: Long, mapper: (
    id: Long,
    bankId: Long,
    accountId: Long,
    amount: String,
    currency: String,
    reference: String?,
    bookingDate: String,
    valueDate: String,
    otherPartyName: String?,
    otherPartyBankId: String?,
    otherPartyAccountId: String?,
    postingText: String?,
    openingBalance: String?,
    closingBalance: String?,
    userSetReference: String?,
    userSetOtherPartyName: String?,
    category: String?,
    notes: String?,
    statementNumber: Long?,
    sheetNumber: Long?,
    customerReference: String?,
    bankReference: String?,
    furtherInformation: String?,
    endToEndReference: String?,
    mandateReference: String?,
    creditorIdentifier: String?,
    originatorsIdentificationCode: String?,
    compensationAmount: String?,
    originalAmount: String?,
    deviantOriginator: String?,
    deviantRecipient: String?,
    referenceWithNoSpecialType: String?,
    journalNumber: String?,
    textKeyAddition: String?,
    orderReferenceNumber: String?,
    referenceNumber: String?,
    is_reversal: Boolean,
  ) -> T): Query<T> = GetTransactionWithIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getBoolean(36)!!
    )
  }

  /**
   * Maps the matched row into an AccountTransaction, using the same positional order as the other
   * full-row overloads.
   */
  public fun getTransactionWithId(id: Long): Query<AccountTransaction> = getTransactionWithId(id) {
      // The row id is named id_ so that, inside the lambda, it stays distinct from the method's id
      // parameter.
      id_, bankId, accountId, amount, currency, reference, bookingDate, valueDate,
      otherPartyName, otherPartyBankId, otherPartyAccountId, postingText, openingBalance,
      closingBalance, userSetReference, userSetOtherPartyName, category, notes, statementNumber,
      sheetNumber, customerReference, bankReference, furtherInformation, endToEndReference,
      mandateReference, creditorIdentifier, originatorsIdentificationCode, compensationAmount,
      originalAmount, deviantOriginator, deviantRecipient, referenceWithNoSpecialType,
      journalNumber, textKeyAddition, orderReferenceNumber, referenceNumber, isReversal ->
    AccountTransaction(
      id_,
      bankId,
      accountId,
      amount,
      currency,
      reference,
      bookingDate,
      valueDate,
      otherPartyName,
      otherPartyBankId,
      otherPartyAccountId,
      postingText,
      openingBalance,
      closingBalance,
      userSetReference,
      userSetOtherPartyName,
      category,
      notes,
      statementNumber,
      sheetNumber,
      customerReference,
      bankReference,
      furtherInformation,
      endToEndReference,
      mandateReference,
      creditorIdentifier,
      originatorsIdentificationCode,
      compensationAmount,
      originalAmount,
      deviantOriginator,
      deviantRecipient,
      referenceWithNoSpecialType,
      journalNumber,
      textKeyAddition,
      orderReferenceNumber,
      referenceNumber,
      isReversal
    )
  }

  /**
   * Selects every Holding row; only id, bankId, accountId and name are asserted non-null. quantity
   * comes back as a nullable Long through getLong and performancePercentage as a nullable Double
   * through getDouble, while amounts such as totalBalance and marketValue stay strings. Listeners
   * attach to the Holding table, so only writes that emit "Holding" make this query re-run.
   */
  public fun <T : Any> selectAllHoldings(mapper: (
    id: Long,
    bankId: Long,
    accountId: Long,
    name: String,
    isin: String?,
    wkn: String?,
    quantity: Long?,
    currency: String?,
    totalBalance: String?,
    marketValue: String?,
    performancePercentage: Double?,
    totalCostPrice: String?,
    averageCostPrice: String?,
    pricingTime: String?,
    buyingDate: String?,
  ) -> T): Query<T> = Query(-1091026700, arrayOf("Holding"), driver, "AccountTransaction.sq",
      "selectAllHoldings",
      """
      |SELECT Holding.id, Holding.bankId, Holding.accountId, Holding.name, Holding.isin, Holding.wkn, Holding.quantity, Holding.currency, Holding.totalBalance, Holding.marketValue, Holding.performancePercentage, Holding.totalCostPrice, Holding.averageCostPrice, Holding.pricingTime, Holding.buyingDate
      |FROM Holding
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getDouble(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14)
    )
  }

  /**
   * Builds a Holding from the 15 values, in the same order as the SELECT.
   */
  public fun selectAllHoldings(): Query<Holding> = selectAllHoldings { id, bankId, accountId, name,
      isin, wkn, quantity, currency, totalBalance, marketValue, performancePercentage, totalCostPrice,
      averageCostPrice, pricingTime, buyingDate ->
    Holding(
      id,
      bankId,
      accountId,
      name,
      isin,
      wkn,
      quantity,
      currency,
      totalBalance,
      marketValue,
      performancePercentage,
      totalCostPrice,
      averageCostPrice,
      pricingTime,
      buyingDate
    )
  }

  /**
   * Inserts one transaction row from 36 values. No id is passed, so the row's id is left to the
   * table. Nullable arguments are stored as SQL NULL, and the method returns nothing.
   */
  public suspend fun insertTransaction(
    bankId: Long,
    accountId: Long,
    amount: String,
    currency: String,
    reference: String?,
    bookingDate: String,
    valueDate: String,
    otherPartyName: String?,
    otherPartyBankId: String?,
    otherPartyAccountId: String?,
    postingText: String?,
    openingBalance: String?,
    closingBalance: String?,
    userSetReference: String?,
    userSetOtherPartyName: String?,
    category: String?,
    notes: String?,
    statementNumber: Long?,
    sheetNumber: Long?,
    customerReference: String?,
    bankReference: String?,
    furtherInformation: String?,
    endToEndReference: String?,
    mandateReference: String?,
    creditorIdentifier: String?,
    originatorsIdentificationCode: String?,
    compensationAmount: String?,
    originalAmount: String?,
    deviantOriginator: String?,
    deviantRecipient: String?,
    referenceWithNoSpecialType: String?,
    journalNumber: String?,
    textKeyAddition: String?,
    orderReferenceNumber: String?,
    referenceNumber: String?,
    isReversal: Boolean,
  ) {
    // The statement declares 36 placeholders, and the count of 36 passed here must equal both that
    // and the number of bind calls below. Adding a column means changing the column list, the
    // VALUES list, this count and the bind indices together.
    driver.execute(-1994658012, """
        |INSERT INTO AccountTransaction(
        |    bankId, accountId,
        |
        |    amount, currency, reference,
        |    bookingDate, valueDate,
        |
        |    otherPartyName, otherPartyBankId, otherPartyAccountId,
        |    postingText,
        |
        |    openingBalance, closingBalance,
        |                                   
        |    userSetReference, userSetOtherPartyName,
        |    category, notes,
        |
        |    statementNumber, sheetNumber,
        |
        |    customerReference, bankReference,
        |    furtherInformation,
        |
        |    endToEndReference, mandateReference,
        |    creditorIdentifier, originatorsIdentificationCode,
        |
        |    compensationAmount, originalAmount,
        |    deviantOriginator, deviantRecipient,
        |    referenceWithNoSpecialType,
        |
        |    journalNumber, textKeyAddition,
        |
        |    orderReferenceNumber, referenceNumber,
        |
        |    isReversal
        |)
        |VALUES(
        |    ?, ?,
        |
        |    ?, ?, ?,
        |    ?, ?,
        |    ?, ?, ?,
        |    ?,
        |
        |    ?, ?,
        |
        |    ?, ?,
        |    ?, ?,
        |
        |    ?, ?,
        |
        |    ?, ?,
        |    ?,
        |
        |    ?, ?,
        |    ?, ?,
        |
        |    ?, ?,
        |    ?, ?,
        |    ?,
        |
        |    ?, ?,
        |
        |    ?, ?,
        |
        |    ?
        |)
        """.trimMargin(), 36) {
          // Bind indices are zero-based and follow placeholder order, so bankId fills the first
          // placeholder and isReversal the 36th, at index 35.
          bindLong(0, bankId)
          bindLong(1, accountId)
          bindString(2, amount)
          bindString(3, currency)
          // reference may be null; binding null stores NULL, which the reads hand back as null
          // because they do not use !! on this column.
          bindString(4, reference)
          bindString(5, bookingDate)
          bindString(6, valueDate)
          bindString(7, otherPartyName)
          bindString(8, otherPartyBankId)
          bindString(9, otherPartyAccountId)
          bindString(10, postingText)
          bindString(11, openingBalance)
          bindString(12, closingBalance)
          bindString(13, userSetReference)
          bindString(14, userSetOtherPartyName)
          bindString(15, category)
          bindString(16, notes)
          // statementNumber and sheetNumber are nullable Longs bound with bindLong, matching the
          // getLong reads at cursor indices 18 and 19.
          bindLong(17, statementNumber)
          bindLong(18, sheetNumber)
          bindString(19, customerReference)
          bindString(20, bankReference)
          bindString(21, furtherInformation)
          bindString(22, endToEndReference)
          bindString(23, mandateReference)
          bindString(24, creditorIdentifier)
          bindString(25, originatorsIdentificationCode)
          bindString(26, compensationAmount)
          bindString(27, originalAmount)
          bindString(28, deviantOriginator)
          bindString(29, deviantRecipient)
          bindString(30, referenceWithNoSpecialType)
          bindString(31, journalNumber)
          bindString(32, textKeyAddition)
          bindString(33, orderReferenceNumber)
          bindString(34, referenceNumber)
          // isReversal is bound as a Boolean and read back with getBoolean(36)!!, so a NULL stored
          // in that column by any other path would make every full-row read throw.
          bindBoolean(35, isReversal)
        }.await()
    // Runs only after await has finished the insert. It tells the queries listening on
    // AccountTransaction to refresh, which includes all four transaction reads in this class.
    notifyQueries(-1994658012) { emit ->
      emit("AccountTransaction")
    }
  }

  /**
   * Sets only the userSetOtherPartyName of one transaction and leaves otherPartyName as it is;
   * passing null clears the field to NULL.
   */
  public suspend fun updateAccountTransactionUserSetOtherPartyName(userSetOtherPartyName: String?,
      id: Long) {
    // The SQL takes the value first and the id second, which is why the method takes them in that
    // order and binds id at index 1.
    driver.execute(-966553827, """
        |UPDATE AccountTransaction
        |SET userSetOtherPartyName = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindString(0, userSetOtherPartyName)
          // An id that matches no row updates nothing; this code neither checks the affected row
          // count nor throws.
          bindLong(1, id)
        }.await()
    // Notifies AccountTransaction listeners even when no row changed, so observers may re-run and
    // get the same data.
    notifyQueries(-966553827) { emit ->
      emit("AccountTransaction")
    }
  }

  /**
   * Works like the other-party-name update but writes userSetReference and leaves reference
   * untouched; null clears the field.
   */
  public suspend fun updateAccountTransactionUserSetReference(userSetReference: String?, id: Long) {
    // The placeholder order, value and then id, fixes the bind indices used below.
    driver.execute(72515416, """
        |UPDATE AccountTransaction
        |SET userSetReference = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindString(0, userSetReference)
          bindLong(1, id)
        }.await()
    // Once the update has completed, AccountTransaction listeners are told to re-run.
    notifyQueries(72515416) { emit ->
      emit("AccountTransaction")
    }
  }

  /**
   * Replaces the notes of the transaction with the given id; a null argument stores NULL and an
   * unknown id changes nothing.
   */
  public suspend fun updateAccountTransactionNotes(notes: String?, id: Long) {
    // The placeholder order is notes and then id, matching bind indices 0 and 1.
    driver.execute(1183782406, """
        |UPDATE AccountTransaction
        |SET notes = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindString(0, notes)
          bindLong(1, id)
        }.await()
    // Refreshes AccountTransaction listeners after the update has been awaited.
    notifyQueries(1183782406) { emit ->
      emit("AccountTransaction")
    }
  }

  /**
   * Inserts one holding. As with transactions, no id is supplied and nullable arguments become
   * NULL.
   */
  public suspend fun insertHolding(
    bankId: Long,
    accountId: Long,
    name: String,
    isin: String?,
    wkn: String?,
    quantity: Long?,
    currency: String?,
    totalBalance: String?,
    marketValue: String?,
    performancePercentage: Double?,
    totalCostPrice: String?,
    averageCostPrice: String?,
    pricingTime: String?,
    buyingDate: String?,
  ) {
    // The Holding insert declares 14 placeholders, matching the count of 14 and bind indices 0 to
    // 13.
    driver.execute(-664590839, """
        |INSERT INTO Holding(
        |    bankId, accountId,
        |
        |    name, isin, wkn,
        |
        |    quantity, currency,
        |
        |    totalBalance, marketValue,
        |    performancePercentage,
        |
        |    totalCostPrice, averageCostPrice,
        |
        |    pricingTime, buyingDate
        |)
        |VALUES(
        |    ?, ?,
        |
        |    ?, ?, ?,
        |
        |    ?, ?,
        |
        |    ?, ?,
        |    ?,
        |
        |    ?,?,
        |
        |    ?, ?
        |)
        """.trimMargin(), 14) {
          bindLong(0, bankId)
          bindLong(1, accountId)
          bindString(2, name)
          bindString(3, isin)
          bindString(4, wkn)
          // quantity is a nullable Long, and performancePercentage further down is a nullable
          // Double; both mirror the getLong and getDouble reads in selectAllHoldings.
          bindLong(5, quantity)
          bindString(6, currency)
          bindString(7, totalBalance)
          bindString(8, marketValue)
          bindDouble(9, performancePercentage)
          bindString(10, totalCostPrice)
          bindString(11, averageCostPrice)
          bindString(12, pricingTime)
          bindString(13, buyingDate)
        }.await()
    // Only Holding listeners are notified, so transaction queries are not re-run by this insert.
    notifyQueries(-664590839) { emit ->
      emit("Holding")
    }
  }

  /**
   * Overwrites every descriptive column of the holding with the given id. bankId and accountId are
   * not in the SET list, so a holding keeps its bank and account. Because every other column is
   * always set, passing null for a field clears it rather than keeping its old value.
   */
  public suspend fun updateHolding(
    name: String,
    isin: String?,
    wkn: String?,
    quantity: Long?,
    currency: String?,
    totalBalance: String?,
    marketValue: String?,
    performancePercentage: Double?,
    totalCostPrice: String?,
    averageCostPrice: String?,
    pricingTime: String?,
    buyingDate: String?,
    id: Long,
  ) {
    // There are 13 placeholders: twelve SET values followed by the id in the WHERE clause, so id
    // is bound last, at index 12.
    driver.execute(-1649033735, """
        |UPDATE Holding
        |SET
        |    name = ?, isin = ?, wkn = ?,
        |
        |    quantity = ?, currency = ?,
        |
        |    totalBalance = ?, marketValue = ?,
        |    performancePercentage = ?,
        |
        |    totalCostPrice = ?, averageCostPrice = ?,
        |
        |    pricingTime = ?, buyingDate = ?
        |
        |WHERE id = ?
        """.trimMargin(), 13) {
          bindString(0, name)
          bindString(1, isin)
          bindString(2, wkn)
          bindLong(3, quantity)
          bindString(4, currency)
          bindString(5, totalBalance)
          bindString(6, marketValue)
          bindDouble(7, performancePercentage)
          bindString(8, totalCostPrice)
          bindString(9, averageCostPrice)
          bindString(10, pricingTime)
          bindString(11, buyingDate)
          // id must fill the final placeholder; binding it at any other index would write the id
          // into a data column and filter on a data value instead.
          bindLong(12, id)
        }.await()
    // Notifies Holding listeners after the update has completed.
    notifyQueries(-1649033735) { emit ->
      emit("Holding")
    }
  }

  /**
   * Removes the holding with the given id; an unknown id deletes nothing and is not reported to
   * the caller.
   */
  public suspend fun deleteHolding(id: Long) {
    driver.execute(-357855529, """DELETE FROM Holding WHERE id = ?""", 1) {
          bindLong(0, id)
        }.await()
    // Holding listeners re-run afterwards, so selectAllHoldings observers no longer see the
    // deleted row.
    notifyQueries(-357855529) { emit ->
      emit("Holding")
    }
  }

  /**
   * Deletes both the transactions and the holdings that belong to one bank.
   */
  public suspend fun deleteTransactionsByBankId(bankId: Long) {
    // Both deletes run inside one transaction, so if the Holding delete throws, the
    // AccountTransaction delete is rolled back with it.
    transaction {
      driver.execute(-1750556544, """
          |DELETE FROM AccountTransaction
          |    WHERE bankId = ?
          """.trimMargin(), 1) {
            // The same bankId is bound into both statements, so the two deletes always target the
            // same bank.
            bindLong(0, bankId)
          }.await()
      // This statement has its own identifier, distinct from the first delete's, so the driver
      // handles the two statements separately.
      driver.execute(-1750556543, """
          |DELETE FROM Holding
          |    WHERE bankId = ?
          """.trimMargin(), 1) {
            bindLong(0, bankId)
          }.await()
    }
    // Called only after the transaction block has returned, so listeners are notified once both
    // deletes are in place.
    notifyQueries(118848655) { emit ->
      emit("AccountTransaction")
      // Both tables are emitted because both were changed. Leaving one out would leave that
      // table's queries showing deleted rows until some other write notified them.
      emit("Holding")
    }
  }

  /**
   * Holds the bankId it was created with; listener registration and execution both go through the
   * shared driver.
   */
  private inner class GetAllTransactionsForBankQuery<out T : Any>(
    public val bankId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the AccountTransaction table. Every transaction write in this class emits that
     * table, so this query re-runs after any insert, update or delete, whichever bank the write
     * touched.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("AccountTransaction", listener = listener)
    }

    /**
     * Must use the same table name as addListener so the same registration is removed.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("AccountTransaction", listener = listener)
    }

    /**
     * Runs the full 37-column SELECT with a bankId filter and one parameter, handing the given
     * cursor mapper to the driver.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-761787164, """
    |SELECT AccountTransaction.id, AccountTransaction.bankId, AccountTransaction.accountId, AccountTransaction.amount, AccountTransaction.currency, AccountTransaction.reference, AccountTransaction.bookingDate, AccountTransaction.valueDate, AccountTransaction.otherPartyName, AccountTransaction.otherPartyBankId, AccountTransaction.otherPartyAccountId, AccountTransaction.postingText, AccountTransaction.openingBalance, AccountTransaction.closingBalance, AccountTransaction.userSetReference, AccountTransaction.userSetOtherPartyName, AccountTransaction.category, AccountTransaction.notes, AccountTransaction.statementNumber, AccountTransaction.sheetNumber, AccountTransaction.customerReference, AccountTransaction.bankReference, AccountTransaction.furtherInformation, AccountTransaction.endToEndReference, AccountTransaction.mandateReference, AccountTransaction.creditorIdentifier, AccountTransaction.originatorsIdentificationCode, AccountTransaction.compensationAmount, AccountTransaction.originalAmount, AccountTransaction.deviantOriginator, AccountTransaction.deviantRecipient, AccountTransaction.referenceWithNoSpecialType, AccountTransaction.journalNumber, AccountTransaction.textKeyAddition, AccountTransaction.orderReferenceNumber, AccountTransaction.referenceNumber, AccountTransaction.isReversal
    |FROM AccountTransaction WHERE bankId = ?
    """.trimMargin(), mapper, 1) {
      // The stored bankId is bound on every execution, so re-runs after a notification keep the
      // same filter.
      bindLong(0, bankId)
    }

    /**
     * Label combining the source file and query name, shown when the query object is printed.
     */
    override fun toString(): String = "AccountTransaction.sq:getAllTransactionsForBank"
  }

  /**
   * Built the same way as GetAllTransactionsForBankQuery, but filters on the transaction id
   * instead of the bank id.
   */
  private inner class GetTransactionWithIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Also keyed to AccountTransaction, so every transaction write re-runs this lookup, not only
     * writes to the row with this id.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("AccountTransaction", listener = listener)
    }

    /**
     * Mirrors addListener with the same table name.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("AccountTransaction", listener = listener)
    }

    /**
     * Uses the same column order as the other full-row transaction reads, so the cursor indices in
     * getTransactionWithId line up with it.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-818010326, """
    |SELECT AccountTransaction.id, AccountTransaction.bankId, AccountTransaction.accountId, AccountTransaction.amount, AccountTransaction.currency, AccountTransaction.reference, AccountTransaction.bookingDate, AccountTransaction.valueDate, AccountTransaction.otherPartyName, AccountTransaction.otherPartyBankId, AccountTransaction.otherPartyAccountId, AccountTransaction.postingText, AccountTransaction.openingBalance, AccountTransaction.closingBalance, AccountTransaction.userSetReference, AccountTransaction.userSetOtherPartyName, AccountTransaction.category, AccountTransaction.notes, AccountTransaction.statementNumber, AccountTransaction.sheetNumber, AccountTransaction.customerReference, AccountTransaction.bankReference, AccountTransaction.furtherInformation, AccountTransaction.endToEndReference, AccountTransaction.mandateReference, AccountTransaction.creditorIdentifier, AccountTransaction.originatorsIdentificationCode, AccountTransaction.compensationAmount, AccountTransaction.originalAmount, AccountTransaction.deviantOriginator, AccountTransaction.deviantRecipient, AccountTransaction.referenceWithNoSpecialType, AccountTransaction.journalNumber, AccountTransaction.textKeyAddition, AccountTransaction.orderReferenceNumber, AccountTransaction.referenceNumber, AccountTransaction.isReversal
    |FROM AccountTransaction WHERE id = ?
    """.trimMargin(), mapper, 1) {
      // Binds the stored id as the only parameter each time the query executes.
      bindLong(0, id)
    }

    /**
     * Label combining the source file and query name.
     */
    override fun toString(): String = "AccountTransaction.sq:getTransactionWithId"
  }
}
