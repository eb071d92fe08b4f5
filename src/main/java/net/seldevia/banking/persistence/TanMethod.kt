/*
 * Immutable data holder for one TAN method tied to a bank by bankId; the input-length limit and
 * user-set display name may be null.
 */
package net.seldevia.banking.persistence

data class TanMethod (
    val id: Long,

    val bankId: Long,

    val displayName: String,

    val type: String,

    val identifier: String,

    val maxTanInputLength: Long?,

    val allowedTanFormat: String,

    val userSetDisplayName: String?
)
