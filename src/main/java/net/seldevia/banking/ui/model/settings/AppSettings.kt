package net.seldevia.banking.ui.model.settings

/**
 * The defaults apply until the settings are saved for the first time.
 */
class AppSettings(
    var authenticationMethod: AppAuthenticationMethod = AppAuthenticationMethod.None,
    var hashedPassword: String? = null,
    var updateAccountsOnAppStart: Boolean = true,
    var updateAccountsIfNoUpdatedForHours: Int = 6,
    var sideMenuWidth: Int = 350,
    var windowPositionX: Int = 0,
    var windowPositionY: Int = 0,
    var windowWidth: Int = 1000,
    var windowHeight: Int = 800,
    var windowState: String? = null
)
