/*
 * One stored app settings row, with the authentication method as its name and every number as
 * Long.
 */
package net.seldevia.banking.persistence

data class AppSettings(
    val id: Long,
    val authenticationMethod: String,
    val hashedPassword: String?,
    val updateAccountsOnAppStart: Boolean,
    val updateAccountsIfNoUpdatedForHours: Long,
    val sideMenuWidth: Long,
    val windowPositionX: Long,
    val windowPositionY: Long,
    val windowWidth: Long,
    val windowHeight: Long,
    val windowState: String?
)
