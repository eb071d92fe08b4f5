/*
 * A booked account transaction as the client model carries it. Amount, currency, reference and
 * both dates are always given, while the bank's statement, reference and posting details are
 * optional. The four var fields at the end hold the user's own edits.
 * SqliteBankingRepository.persistTransaction writes all fields to one row, and mapTransaction
 * reads them back.
 */
package net.seldevia.banking.client.model

import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.config.NoArgConstructor

/**
 * Only userSetReference, userSetOtherPartyName, category and notes can change after construction;
 * every other field is fixed once the bank data is read.
 */
@NoArgConstructor
open class AccountTransaction(
    val amount: Amount,
    val currency: String,
    val reference: String?,

    val bookingDate: LocalDate,
    val valueDate: LocalDate,

    val otherPartyName: String? = null,
    val otherPartyBankId: String? = null,
    val otherPartyAccountId: String? = null,

    val postingText: String? = null,

    val openingBalance: Amount? = null,
    val closingBalance: Amount? = null,

    val statementNumber: Int? = null,
    val sheetNumber: Int? = null,

    val customerReference: String? = null,
    val bankReference: String? = null,
    val furtherInformation: String? = null,

    val endToEndReference: String? = null,
    val mandateReference: String? = null,
    val creditorIdentifier: String? = null,
    val originatorsIdentificationCode: String? = null,

    val compensationAmount: String? = null,
    val originalAmount: String? = null,
    val deviantOriginator: String? = null,
    val deviantRecipient: String? = null,
    val referenceWithNoSpecialType: String? = null,

    val journalNumber: String? = null,
    val textKeyAddition: String? = null,

    val orderReferenceNumber: String? = null,
    val referenceNumber: String? = null,

    val isReversal: Boolean = false,

    var userSetReference: String? = null,
    var userSetOtherPartyName: String? = null,
    var category: String? = null,
    var notes: String? = null
)
