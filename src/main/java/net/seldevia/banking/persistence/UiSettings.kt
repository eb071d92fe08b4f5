/*
 * Immutable data holder for display settings: a transaction grouping stored as a string, plus four
 * on/off flags.
 */
package net.seldevia.banking.persistence

data class UiSettings (
    val id: Long,

    val transactionsGrouping: String,

    val showBalance: Boolean,

    val showBankIcons: Boolean,

    val showColoredAmounts: Boolean,

    val showTransactionsInAlternatingColors: Boolean
)
