/*
 * Entry point to the SQLDelight database: one object that reaches the three query groups. As a
 * SuspendingTransacter, it also runs suspending transactions.
 */
package net.seldevia.banking.persistence

import app.cash.sqldelight.SuspendingTransacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import net.seldevia.banking.persistence.BankingPersistence.newInstance
import net.seldevia.banking.persistence.BankingPersistence.schema

interface BankmeisterDb : SuspendingTransacter {
    val accountTransactionQueries: AccountTransactionQueries

    val bankQueries: BankQueries

    val settingsQueries: SettingsQueries

    companion object {
        /**
         * SqliteBankingRepository wraps this with synchronous() before handing it to
         * JdbcSqliteDriver.
         */
        val Schema: SqlSchema<QueryResult.AsyncValue<Unit>>
            get() = BankmeisterDb::class.schema

        /**
         * Lets callers write BankmeisterDb(driver) instead of calling the newInstance extension.
         */
        operator fun invoke(driver: SqlDriver): BankmeisterDb = BankmeisterDb::class.newInstance(driver)
    }
}
