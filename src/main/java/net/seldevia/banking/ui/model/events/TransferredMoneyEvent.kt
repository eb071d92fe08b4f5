/*
 * Sent after a transfer succeeds: recipient, amount and sender account's currency.
 */
package net.seldevia.banking.ui.model.events

import net.seldevia.banking.client.model.Amount

data class TransferredMoneyEvent(
    val recipientName: String,
    val amount: Amount,
    val currency: String
)
