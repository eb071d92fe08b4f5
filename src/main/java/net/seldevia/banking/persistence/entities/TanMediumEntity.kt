/*
 * Adds a row id and the owning bankId to the client TanMedium model so TAN media can be stored per
 * bank, while every medium value goes straight to TanMedium.
 */
package net.seldevia.banking.persistence.entities

import net.seldevia.banking.client.model.tan.MobilePhoneTanMedium
import net.seldevia.banking.client.model.tan.TanGeneratorTanMedium
import net.seldevia.banking.client.model.tan.TanMedium
import net.seldevia.banking.client.model.tan.TanMediumStatus
import net.seldevia.banking.client.model.tan.TanMediumType

/**
 * type and status are required; mediumName has no default but may be null.
 */
class TanMediumEntity(
    val id: Long,
    val bankId: Long,
    type: TanMediumType,
    mediumName: String?,
    status: TanMediumStatus,
    tanGenerator: TanGeneratorTanMedium? = null,
    mobilePhone: MobilePhoneTanMedium? = null,
    userSetDisplayName: String? = null
) : TanMedium(type, mediumName, status, tanGenerator, mobilePhone, userSetDisplayName) {

    /**
     * Rebuilds an existing medium under the given keys by reading each of its values.
     */
    constructor(id: Long, bankId: Long, medium: TanMedium) : this(id, bankId,
        medium.type, medium.mediumName, medium.status, medium.tanGenerator, medium.mobilePhone, medium.userSetDisplayName)

}
