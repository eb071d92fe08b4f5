package net.seldevia.banking.ui.model

import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.Amount

/**
 * The fields the transactions list shows of one stored transaction.
 */
data class AccountTransactionViewModel(
    val id: Long,
    val bankId: Long,
    val accountId: Long,
    val amount: Amount,
    val currency: String,
    val reference: String?,
    val valueDate: LocalDate,
    val otherPartyName: String? = null,
    val postingText: String? = null,
    val userSetReference: String? = null,
    val userSetOtherPartyName: String? = null
)
