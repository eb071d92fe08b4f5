/*
 * Exposes the schema and a factory as extensions on KClass<BankmeisterDb>, so callers write
 * BankmeisterDb::class.schema or BankmeisterDb::class.newInstance(driver) without referring to the
 * internal implementation class.
 */
@file:JvmName("BankmeisterDbImplKt")

package net.seldevia.banking.persistence.BankingPersistence

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import kotlin.reflect.KClass

import net.seldevia.banking.persistence.BankmeisterDb

public val KClass<BankmeisterDb>.schema: SqlSchema<QueryResult.AsyncValue<Unit>>
  get() = BankmeisterDbImpl.Schema

public fun KClass<BankmeisterDb>.newInstance(driver: SqlDriver): BankmeisterDb =
    BankmeisterDbImpl(driver)
