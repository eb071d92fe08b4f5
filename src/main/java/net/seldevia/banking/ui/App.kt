/*
 * Root composable that puts a repository into DI on first composition, reads the app settings from
 * DI and shows either the login screen or the main screen inside a Material theme with custom
 * colors and typography. The repository is assigned during composition, before the settings are
 * collected. DI.init runs only after the first composition, launched from a LaunchedEffect. One
 * remembered isInitialized flag guards both steps.
 */
package net.seldevia.banking.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import net.seldevia.banking.persistence.BankingRepository
import net.seldevia.banking.persistence.SqliteBankingRepository
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.model.settings.AppAuthenticationMethod
import net.seldevia.banking.ui.screens.LoginScreen
import net.seldevia.banking.ui.screens.MainScreen
import net.seldevia.log.Log
import net.seldevia.log.LoggerFactory
import org.jetbrains.compose.ui.tooling.preview.Preview

private val typography = Typography(
    body1 = TextStyle(color = Colors.zinc700, fontSize = 14.sp)
)

@Composable
@Preview
internal fun App(
    repository: BankingRepository? = null,
) {
    LoggerFactory.setDefaultLoggerName("net.seldevia.banking.ui.Bankmeister")

    val colors = MaterialTheme.colors.copy(
        primary = Colors.primary,
        primaryVariant = Colors.primaryDark,
        secondary = Colors.accent,
        secondaryVariant = Colors.accent,
        onPrimary = Color.White,
        onSecondary = Color.White,
    )

    // This stays false until the LaunchedEffect below sets it. So the repository is assigned on
    // the first composition, and again on any recomposition that happens before the effect runs.
    var isInitialized by remember { mutableStateOf(false) }

    // A failure while building or setting the repository is logged and swallowed, so composition
    // still goes on to read settings from DI.
    try {
        if (isInitialized == false) {
            DI.setRepository(repository ?: SqliteBankingRepository())
        }
    } catch (e: Throwable) {
        Log.error(e) { "Could not set repository" }
    }

    // Reading the state value subscribes App, so any change to the settings recomposes it.
    val settings = DI.uiState.appSettings.collectAsState().value
    val authenticationMethod = settings.authenticationMethod

    // This is keyed on the authentication method, so changing the method resets the login state.
    // With None the user starts logged in. Any other method shows LoginScreen until its callback
    // sets this to true.
    var isLoggedIn by remember(authenticationMethod) { mutableStateOf(settings.authenticationMethod == AppAuthenticationMethod.None) }

    val coroutineScope = rememberCoroutineScope()

    MaterialTheme(
        colors = colors,
        typography = typography
    ) {
        if (isLoggedIn == false) {
            LoginScreen(settings) {
                isLoggedIn = true
            }
        } else {
            MainScreen()
        }
    }

    // Setting isInitialized restarts this effect once, and the guard makes that run a no-op.
    // DI.init is launched in the composition's scope rather than the effect's own coroutine, so
    // restarting the effect does not cancel it.
    LaunchedEffect(isInitialized) {
        if (isInitialized == false) {
            isInitialized = true

            coroutineScope.launch {
                DI.init()
            }
        }
    }
}
