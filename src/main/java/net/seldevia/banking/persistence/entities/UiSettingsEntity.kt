/*
 * Holds the user's display preferences as plain values.
 */
package net.seldevia.banking.persistence.entities

import net.seldevia.banking.ui.model.settings.TransactionsGrouping

/**
 * Unlike the other entities, it has no id or bankId.
 */
class UiSettingsEntity(
    val showBalance: Boolean,
    val transactionsGrouping: TransactionsGrouping,
    val showTransactionsInAlternatingColors: Boolean,
    val showBankIcons: Boolean,
    val showColoredAmounts: Boolean
)
