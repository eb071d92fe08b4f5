/*
 * Carries optional values for showing a transfer-money dialog; every field defaults to null, so
 * callers may pass any subset by name.
 */
package net.seldevia.banking.ui.model

import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.persistence.entities.BankAccountEntity

data class ShowTransferMoneyDialogData(
    val senderAccount: BankAccountEntity? = null,
    val recipientName: String? = null,
    val recipientBankCode: String? = null,
    val recipientAccountIdentifier: String? = null,
    val amount: Amount? = null,
    val reference: String? = null
)
