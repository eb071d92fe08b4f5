/*
 * Holds the display settings as state flows that screens can observe, and converts them to and
 * from the stored entity.
 */
package net.seldevia.banking.ui.settings

import kotlinx.coroutines.flow.MutableStateFlow
import net.seldevia.banking.persistence.entities.UiSettingsEntity
import net.seldevia.banking.ui.model.settings.TransactionsGrouping

/**
 * The display settings; BankingService stores each change and sets the stored values at start.
 */
class UiSettings {

    /**
     * These defaults last until apply is called with stored values. Without stored values, the
     * balance shows and transactions are grouped by month.
     */
    val showBalance = MutableStateFlow(true)

    val transactionsGrouping = MutableStateFlow(TransactionsGrouping.Month)

    val showTransactionsInAlternatingColors = MutableStateFlow(true)

    val showBankIcons = MutableStateFlow(true)

    val showColoredAmounts = MutableStateFlow(true)


    /**
     * Argument order matches UiSettingsEntity: show balance, grouping, alternating colours, bank
     * icons, coloured amounts.
     */
    fun toEntity() = UiSettingsEntity(showBalance.value, transactionsGrouping.value,
        showTransactionsInAlternatingColors.value, showBankIcons.value, showColoredAmounts.value)

    /**
     * The values are set one at a time, so an observer may briefly see some new and some old
     * settings.
     */
    fun apply(entity: UiSettingsEntity) {
        showBalance.value = entity.showBalance
        transactionsGrouping.value = entity.transactionsGrouping
        showTransactionsInAlternatingColors.value = entity.showTransactionsInAlternatingColors
        showBankIcons.value = entity.showBankIcons
        showColoredAmounts.value = entity.showColoredAmounts
    }

}
