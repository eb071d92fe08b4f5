/*
 * Carries one transaction row as an immutable value; amount and value date are plain strings, and
 * the user-set fields sit beside the bank-supplied ones.
 */
package net.seldevia.banking.persistence

data class GetAllTransactionsAsViewModel(
    val id: Long,
    val bankId: Long,
    val accountId: Long,
    val amount: String,
    val currency: String,
    val reference: String?,
    val valueDate: String,
    val otherPartyName: String?,
    val postingText: String?,
    val userSetReference: String?,
    val userSetOtherPartyName: String?
)
