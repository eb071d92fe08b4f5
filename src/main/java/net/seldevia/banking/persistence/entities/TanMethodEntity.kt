/*
 * Adds a row id and the owning bankId to the client TanMethod model for storage. The secondary
 * constructor hands each value of an existing TanMethod, in order, to the primary one.
 */
package net.seldevia.banking.persistence.entities

import net.seldevia.banking.client.model.tan.AllowedTanFormat
import net.seldevia.banking.client.model.tan.TanMethod
import net.seldevia.banking.client.model.tan.TanMethodType

class TanMethodEntity(
    val id: Long,
    val bankId: Long,
    displayName: String,
    type: TanMethodType,
    identifier: String,
    maxTanInputLength: Int? = null,
    allowedTanFormat: AllowedTanFormat = AllowedTanFormat.Alphanumeric,
    userSetDisplayName: String? = null
) : TanMethod(displayName, type, identifier, maxTanInputLength, allowedTanFormat, userSetDisplayName) {

    constructor(id: Long, bankId: Long, tanMethod: TanMethod) : this(id, bankId,
        tanMethod.displayName, tanMethod.type, tanMethod.identifier, tanMethod.maxTanInputLength,
        tanMethod.allowedTanFormat, tanMethod.userSetDisplayName)

}
