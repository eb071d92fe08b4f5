/*
 * Stores and loads two single-row settings tables, AppSettings and UiSettings, whose one row is
 * always id 1. Each get method builds a Query keyed on its table name. Each upsert writes the row
 * with INSERT OR REPLACE, awaits the statement, then calls notifyQueries with that same table
 * name, so listeners on the matching Query re-run and see the new values.
 */
package net.seldevia.banking.persistence

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class SettingsQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Reads the id 1 row column by column in SELECT order and passes the values to mapper; the WHERE
   * clause means at most one row comes back. Only hashedPassword and windowState are read as
   * nullable, so a NULL in any other column fails at its !! and never reaches mapper.
   */
  public fun <T : Any> getAppSettings(mapper: (
    id: Long,
    authenticationMethod: String,
    hashedPassword: String?,
    updateAccountsOnAppStart: Boolean,
    updateAccountsIfNoUpdatedForHours: Long,
    sideMenuWidth: Long,
    windowPositionX: Long,
    windowPositionY: Long,
    windowWidth: Long,
    windowHeight: Long,
    windowState: String?,
  ) -> T): Query<T> = Query(-1634171007, arrayOf("AppSettings"), driver, "Settings.sq",
      "getAppSettings",
      "SELECT AppSettings.id, AppSettings.authenticationMethod, AppSettings.hashedPassword, AppSettings.updateAccountsOnAppStart, AppSettings.updateAccountsIfNoUpdatedForHours, AppSettings.sideMenuWidth, AppSettings.windowPositionX, AppSettings.windowPositionY, AppSettings.windowWidth, AppSettings.windowHeight, AppSettings.windowState FROM AppSettings WHERE id = 1"
      ) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getBoolean(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * Uses the generic overload with a mapper that passes every column straight into AppSettings in
   * the same order.
   */
  public fun getAppSettings(): Query<AppSettings> = getAppSettings { id, authenticationMethod,
      hashedPassword, updateAccountsOnAppStart, updateAccountsIfNoUpdatedForHours, sideMenuWidth,
      windowPositionX, windowPositionY, windowWidth, windowHeight, windowState ->
    AppSettings(
      id,
      authenticationMethod,
      hashedPassword,
      updateAccountsOnAppStart,
      updateAccountsIfNoUpdatedForHours,
      sideMenuWidth,
      windowPositionX,
      windowPositionY,
      windowWidth,
      windowHeight,
      windowState
    )
  }

  /**
   * Same pattern for UiSettings: six columns are read by index, and none may be NULL because each
   * read ends in !!.
   */
  public fun <T : Any> getUiSettings(mapper: (
    id: Long,
    transactionsGrouping: String,
    showBalance: Boolean,
    showBankIcons: Boolean,
    showColoredAmounts: Boolean,
    showTransactionsInAlternatingColors: Boolean,
  ) -> T): Query<T> = Query(-252508902, arrayOf("UiSettings"), driver, "Settings.sq",
      "getUiSettings",
      "SELECT UiSettings.id, UiSettings.transactionsGrouping, UiSettings.showBalance, UiSettings.showBankIcons, UiSettings.showColoredAmounts, UiSettings.showTransactionsInAlternatingColors FROM UiSettings WHERE id = 1"
      ) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getBoolean(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getBoolean(5)!!
    )
  }

  public fun getUiSettings(): Query<UiSettings> = getUiSettings { id, transactionsGrouping,
      showBalance, showBankIcons, showColoredAmounts, showTransactionsInAlternatingColors ->
    UiSettings(
      id,
      transactionsGrouping,
      showBalance,
      showBankIcons,
      showColoredAmounts,
      showTransactionsInAlternatingColors
    )
  }

  /**
   * Replaces the whole id 1 row rather than updating single columns. A caller changing one setting
   * must therefore pass the current values of all the others, or those values are overwritten. The
   * table stays at one row because id is always the literal 1.
   */
  public suspend fun upsertAppSettings(
    authenticationMethod: String,
    hashedPassword: String?,
    updateAccountsOnAppStart: Boolean,
    updateAccountsIfNoUpdatedForHours: Long,
    sideMenuWidth: Long,
    windowPositionX: Long,
    windowPositionY: Long,
    windowWidth: Long,
    windowHeight: Long,
    windowState: String?,
  ) {
    driver.execute(17053826, """
        |INSERT OR REPLACE INTO AppSettings(
        |    id,
        |
        |    authenticationMethod, hashedPassword, updateAccountsOnAppStart, updateAccountsIfNoUpdatedForHours,
        |
        |    sideMenuWidth,
        |
        |    windowPositionX, windowPositionY, windowWidth, windowHeight,
        |
        |    windowState
        |)
        |VALUES (
        |    1,
        |
        |    ?, ?, ?, ?,
        |
        |    ?,
        |
        |    ?, ?,
        |    ?, ?,
        |
        |    ?
        |)
        """.trimMargin(), parameters = 10) {
          // Bind indexes start at 0 and follow the order of the ? placeholders. id is not bound
          // because the SQL writes it as 1, so ten values fill the ten placeholders.
          bindString(0, authenticationMethod)
          bindString(1, hashedPassword)
          bindBoolean(2, updateAccountsOnAppStart)
          bindLong(3, updateAccountsIfNoUpdatedForHours)
          bindLong(4, sideMenuWidth)
          bindLong(5, windowPositionX)
          bindLong(6, windowPositionY)
          bindLong(7, windowWidth)
          bindLong(8, windowHeight)
          bindString(9, windowState)
        }.await()
    // Runs only after await, so listeners re-query once the row is written. The key "AppSettings"
    // must match the table name that getAppSettings registers, or its Query would not refresh.
    notifyQueries(17053826) { emit ->
      emit("AppSettings")
    }
  }

  /**
   * Follows the same replace-whole-row rule as upsertAppSettings for the five UiSettings values,
   * with id again fixed at 1.
   */
  public suspend fun upsertUiSettings(
    transactionsGrouping: String,
    showBalance: Boolean,
    showBankIcons: Boolean,
    showColoredAmounts: Boolean,
    showTransactionsInAlternatingColors: Boolean,
  ) {
    driver.execute(1740419065, """
        |INSERT OR REPLACE INTO UiSettings(id, transactionsGrouping, showBalance, showBankIcons, showColoredAmounts, showTransactionsInAlternatingColors)
        |VALUES (1, ?, ?, ?, ?, ?)
        """.trimMargin(), parameters = 5) {
          bindString(0, transactionsGrouping)
          bindBoolean(1, showBalance)
          bindBoolean(2, showBankIcons)
          bindBoolean(3, showColoredAmounts)
          bindBoolean(4, showTransactionsInAlternatingColors)
        }.await()
    // Notifies listeners of getUiSettings through the same "UiSettings" table name.
    notifyQueries(1740419065) { emit ->
      emit("UiSettings")
    }
  }
}
