/*
 * Holds one TAN medium row tied to a bank by bankId. id, bankId, type and status always have
 * values, while the name, phone, card and validity fields may be null.
 */
package net.seldevia.banking.persistence

public data class TanMedium(
  public val id: Long,
  public val bankId: Long,
  public val type: String,
  public val mediumName: String?,
  public val status: String,
  public val phoneNumber: String?,
  public val concealedPhoneNumber: String?,
  public val cardNumber: String?,
  public val cardSequenceNumber: String?,
  public val cardType: Long?,
  public val validFrom: String?,
  public val validTo: String?,
  public val userSetDisplayName: String?,
)
