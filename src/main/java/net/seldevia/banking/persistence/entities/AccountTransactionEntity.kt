/*
 * Pairs an AccountTransaction's fields with three row keys (its own id, the owning bank's id and
 * the owning account's id), so a stored transaction can be matched back to its bank and account.
 * The primary constructor passes every transaction field unchanged to the AccountTransaction
 * superclass and keeps only the three ids itself. The secondary constructor spreads an existing
 * transaction's fields into the primary one, so a transaction from the client model can be turned
 * into an entity once its ids are known.
 */
package net.seldevia.banking.persistence.entities

import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.AccountTransaction
import net.seldevia.banking.client.model.Amount

/**
 * Persisted form of an AccountTransaction: adds the row id plus the ids of the owning bank and
 * account.
 */
class AccountTransactionEntity(
    val id: Long,
    val bankId: Long,
    val accountId: Long,
    amount: Amount,
    currency: String,
    reference: String?,
    bookingDate: LocalDate,
    valueDate: LocalDate,
    otherPartyName: String? = null,
    otherPartyBankId: String? = null,
    otherPartyAccountId: String? = null,
    postingText: String? = null,
    openingBalance: Amount? = null,
    closingBalance: Amount? = null,
    statementNumber: Int? = null,
    sheetNumber: Int? = null,
    customerReference: String? = null,
    bankReference: String? = null,
    furtherInformation: String? = null,
    endToEndReference: String? = null,
    mandateReference: String? = null,
    creditorIdentifier: String? = null,
    originatorsIdentificationCode: String? = null,
    compensationAmount: String? = null,
    originalAmount: String? = null,
    deviantOriginator: String? = null,
    deviantRecipient: String? = null,
    referenceWithNoSpecialType: String? = null,
    journalNumber: String? = null,
    textKeyAddition: String? = null,
    orderReferenceNumber: String? = null,
    referenceNumber: String? = null,
    isReversal: Boolean = false,
    userSetReference: String? = null,
    userSetOtherPartyName: String? = null,
    category: String? = null,
    notes: String? = null
) : AccountTransaction(amount, currency, reference, bookingDate, valueDate, otherPartyName, otherPartyBankId,
    otherPartyAccountId, postingText, openingBalance, closingBalance, statementNumber, sheetNumber, customerReference,
    bankReference, furtherInformation, endToEndReference, mandateReference, creditorIdentifier,
    originatorsIdentificationCode, compensationAmount, originalAmount, deviantOriginator, deviantRecipient,
    referenceWithNoSpecialType, journalNumber, textKeyAddition, orderReferenceNumber, referenceNumber, isReversal,
    userSetReference, userSetOtherPartyName, category, notes) {

    // Copies each field of the given transaction in the primary constructor's parameter order.
    // Only the values are taken over; the transaction object itself is not kept. Most parameters
    // share the type String?, so two swapped arguments would still compile. A field added to
    // AccountTransaction must therefore go in at the same position here, in the primary
    // constructor and in the superclass call.
    constructor(id: Long, bankId: Long, accountId: Long, transaction: AccountTransaction) : this(id, bankId, accountId,
        transaction.amount, transaction.currency, transaction.reference, transaction.bookingDate, transaction.valueDate,
        transaction.otherPartyName, transaction.otherPartyBankId, transaction.otherPartyAccountId, transaction.postingText,
        transaction.openingBalance, transaction.closingBalance, transaction.statementNumber, transaction.sheetNumber,
        transaction.customerReference, transaction.bankReference, transaction.furtherInformation,
        transaction.endToEndReference, transaction.mandateReference, transaction.creditorIdentifier,
        transaction.originatorsIdentificationCode, transaction.compensationAmount, transaction.originalAmount,
        transaction.deviantOriginator, transaction.deviantRecipient, transaction.referenceWithNoSpecialType,
        transaction.journalNumber, transaction.textKeyAddition, transaction.orderReferenceNumber,
        transaction.referenceNumber, transaction.isReversal, transaction.userSetReference,
        transaction.userSetOtherPartyName, transaction.category, transaction.notes)

}
