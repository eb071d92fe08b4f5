/*
 * A position in a securities account, with optional identifiers, quantity and valuations. Every
 * field is a var, so an update can overwrite a holding in place.
 */
package net.seldevia.banking.client.model.securitiesaccount

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.client.model.config.NoArgConstructor

/**
 * SqliteBankingRepository stores quantity as Long and performancePercentage as Double, and narrows
 * both back on read.
 */
@NoArgConstructor
open class Holding(
    var name: String,
    var isin: String? = null,
    var wkn: String? = null,
    var quantity: Int? = null,
    var currency: String? = null,
    var totalBalance: Amount? = null,
    var marketValue: Amount? = null,
    var performancePercentage: Float? = null,
    var totalCostPrice: Amount? = null,
    var averageCostPrice: Amount? = null,
    var pricingTime: Instant? = null,
    var buyingDate: LocalDate? = null
) {

    /**
     * ISIN, else WKN, else the name identifies a holding across updates.
     */
    val identifier: String
        get() = isin ?: wkn ?: name
}
