/*
 * Carries the outcome of an authentication attempt and, on failure, its message.
 */
package net.seldevia.banking.ui.model

data class AuthenticationResult(
    val successful: Boolean,
    val error: String? = null
)
