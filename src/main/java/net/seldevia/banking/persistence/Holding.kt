/*
 * Carries one security holding of an account as an immutable value, keyed by bank and account ids.
 */
package net.seldevia.banking.persistence

data class Holding(
    val id: Long,

    val bankId: Long,
    val accountId: Long,

    val name: String,
    val isin: String?,
    val wkn: String?,

    val quantity: Long?,
    val currency: String?,
    val totalBalance: String?,
    val marketValue: String?,

    val performancePercentage: Double?,
    val totalCostPrice: String?,
    val averageCostPrice: String?,

    val pricingTime: String?,
    val buyingDate: String?
)
