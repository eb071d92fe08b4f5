/*
 * Writes every field of each holding entity back to the row with that holding's id, converting
 * values to the forms the query expects.
 */
package net.seldevia.banking.persistence

import net.seldevia.banking.persistence.entities.HoldingEntity

internal suspend fun SqliteBankingRepository.updateHoldingsInTransaction(holdings: List<HoldingEntity>) {
    // Every field is written for each holding, with no change check; amounts, quantity, pricing
    // time and dates pass through the map helpers, and a null performancePercentage stays null.
    holdings.forEach { holding ->
        accountTransactionQueries.updateHolding(
            holding.name,
            holding.isin,
            holding.wkn,
            quantity = holding.quantity.mapIntNullable(),
            currency = holding.currency,
            totalBalance = holding.totalBalance.mapAmountNullable(),
            marketValue = holding.marketValue.mapAmountNullable(),
            performancePercentage = holding.performancePercentage?.toDouble(),
            totalCostPrice = holding.totalCostPrice.mapAmountNullable(),
            averageCostPrice = holding.averageCostPrice.mapAmountNullable(),
            pricingTime = holding.pricingTime.mapInstantNullable(),
            buyingDate = holding.buyingDate.mapDateNullable(),
            id = holding.id
        )
    }
}
