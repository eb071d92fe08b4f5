package net.seldevia.banking.persistence

/**
 * One AccountTransaction row, in the column order of the table.
 */
data class AccountTransaction(
    val id: Long,
    val bankId: Long,
    val accountId: Long,
    val amount: String,
    val currency: String,
    val reference: String?,
    val bookingDate: String,
    val valueDate: String,
    val otherPartyName: String?,
    val otherPartyBankId: String?,
    val otherPartyAccountId: String?,
    val postingText: String?,
    val openingBalance: String?,
    val closingBalance: String?,
    val userSetReference: String?,
    val userSetOtherPartyName: String?,
    val category: String?,
    val notes: String?,
    val statementNumber: Long?,
    val sheetNumber: Long?,
    val customerReference: String?,
    val bankReference: String?,
    val furtherInformation: String?,
    val endToEndReference: String?,
    val mandateReference: String?,
    val creditorIdentifier: String?,
    val originatorsIdentificationCode: String?,
    val compensationAmount: String?,
    val originalAmount: String?,
    val deviantOriginator: String?,
    val deviantRecipient: String?,
    val referenceWithNoSpecialType: String?,
    val journalNumber: String?,
    val textKeyAddition: String?,
    val orderReferenceNumber: String?,
    val referenceNumber: String?,
    val isReversal: Boolean
)
