/*
 * Extends the client Holding model with storage keys id, bankId and accountId, which tie a holding
 * to a bank and an account. Each holding value passes unchanged into the Holding superclass, and
 * the secondary constructor lifts these values from an existing Holding.
 */
package net.seldevia.banking.persistence.entities

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.client.model.securitiesaccount.Holding

/**
 * Only name is required; every other holding value defaults to null.
 */
class HoldingEntity(
    val id: Long,
    val bankId: Long,
    val accountId: Long,
    name: String,
    isin: String? = null,
    wkn: String? = null,
    quantity: Int? = null,
    currency: String? = null,
    totalBalance: Amount? = null,
    marketValue: Amount? = null,
    performancePercentage: Float? = null,
    totalCostPrice: Amount? = null,
    averageCostPrice: Amount? = null,
    pricingTime: Instant? = null,
    buyingDate: LocalDate? = null
) : Holding(
    name, isin, wkn, quantity, currency, totalBalance, marketValue, performancePercentage, totalCostPrice,
    averageCostPrice, pricingTime, buyingDate
) {

    /**
     * Arguments are positional and must follow the primary constructor's order; swapping two
     * Amount values, such as totalCostPrice and averageCostPrice, would still compile.
     */
    constructor(id: Long, bankId: Long, accountId: Long, holding: Holding) : this(id, bankId, accountId,
        holding.name, holding.isin, holding.wkn, holding.quantity, holding.currency, holding.totalBalance,
        holding.marketValue, holding.performancePercentage, holding.totalCostPrice,
        holding.averageCostPrice, holding.pricingTime, holding.buyingDate)

}
