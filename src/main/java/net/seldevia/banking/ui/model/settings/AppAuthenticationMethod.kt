/*
 * The ways the app can be unlocked; AppSettings defaults to None.
 */
package net.seldevia.banking.ui.model.settings

enum class AppAuthenticationMethod {
    Password,
    Biometric,
    None
}
