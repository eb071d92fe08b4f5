package net.seldevia.banking.ui.model

import net.seldevia.banking.client.model.BankingGroup

/**
 * One entry of the bank directory.
 */
data class BankInfo(
    val name: String,
    val domesticBankCode: String,
    val bic: String,
    val postalCode: String,
    val city: String,
    val supportsFinTs3_0: Boolean,
    val bankingGroup: BankingGroup? = null
)
