/*
 * Suggested transfer recipient; only bankInfo is mutable and starts null.
 */
package net.seldevia.banking.ui.model

data class RecipientSuggestion(
    val name: String,
    val bankIdentifier: String?,
    val accountIdentifier: String,

    var bankInfo: BankInfo? = null
)
