package net.seldevia.banking.client.model.tan

import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.config.NoArgConstructor

enum class TanMediumType {
    TanGenerator,
    MobilePhone,
    Generic
}

/**
 * Ordered so that media in use sort first.
 */
enum class TanMediumStatus {
    /**
     * Reordering these constants changes any sort by status; names are stored, so renaming breaks
     * reading.
     */
    Used,
    Available,
    ActiveFollowUpCard,
    AvailableFollowUpCard
}

class TanGeneratorTanMedium(
    val cardNumber: String,
    val cardSequenceNumber: String? = null,
    val cardType: Int? = null,
    val validFrom: LocalDate? = null,
    val validTo: LocalDate? = null
)

class MobilePhoneTanMedium(
    val phoneNumber: String?,
    val concealedPhoneNumber: String? = null
)

/**
 * identifier falls back to type.name, so two nameless media of one type without card or phone
 * number share the same identifier.
 */
@NoArgConstructor
open class TanMedium(
    val type: TanMediumType,
    val mediumName: String?,
    val status: TanMediumStatus,
    val tanGenerator: TanGeneratorTanMedium? = null,
    val mobilePhone: MobilePhoneTanMedium? = null,
    var userSetDisplayName: String? = null
) {

    /**
     * The bank addresses a medium by its name; a nameless TAN generator by its card number.
     */
    val identifier: String
        get() = mediumName ?: tanGenerator?.cardNumber ?: mobilePhone?.phoneNumber ?: type.name
}
