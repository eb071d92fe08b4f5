/*
 * Renders an unlock screen that asks for a password or for biometric authentication, depending on
 * the method stored in AppSettings, and calls onLoginSuccess once the check passes. LoginScreen
 * keeps the typed password and an error flag as remembered Compose state. Both paths hand their
 * outcome to private helpers, which either invoke the success callback or set that flag. In
 * biometric mode a prompt also starts automatically when the screen appears, besides the button.
 * Any other method value shows only the icon.
 */
package net.seldevia.banking.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.imageResource
import bankmeister.composeapp.generated.resources.AppIcon_round
import bankmeister.composeapp.generated.resources.Res
import net.seldevia.banking.ui.composables.authentification.BiometricAuthenticationButton
import net.seldevia.banking.ui.forms.PasswordTextField
import net.seldevia.banking.ui.model.AuthenticationResult
import net.seldevia.banking.ui.model.settings.AppAuthenticationMethod
import net.seldevia.banking.ui.model.settings.AppSettings
import net.seldevia.banking.ui.service.AuthenticationService
import net.seldevia.banking.ui.service.safelyAuthenticateWithBiometrics

@Composable
fun LoginScreen(appSettings: AppSettings, onLoginSuccess: () -> Unit) {
    // Holds the typed password across recompositions; it is lost when LoginScreen leaves the
    // composition.
    val password = remember { mutableStateOf("") }
    // Shared by both modes: a failed check sets it, and editing the password clears it.
    val showError = remember { mutableStateOf(false) }

    Box (modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {

        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Image(bitmap = imageResource(Res.drawable.AppIcon_round),
                contentDescription = "Bankmeister's app icon",
                modifier = Modifier.size(144.dp).padding(bottom = 32.dp)
            )

            if (appSettings.authenticationMethod == AppAuthenticationMethod.Password) {
                Text(
                    "Bitte geben Sie Ihr Passwort ein um die App zu entsperren",
                    style = MaterialTheme.typography.h5,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(24.dp))

                // The Enter key and the button share this lambda, so both run exactly the same
                // password check.
                val checkPassword = { checkPassword(appSettings, password, onLoginSuccess, showError) }

                PasswordTextField(password.value, isError = showError.value, onEnterPressed = checkPassword) {
                    password.value = it
                    // Editing hides the previous error message right away, before the next check.
                    showError.value = false
                }

                if (showError.value) {
                    Spacer(Modifier.height(16.dp))
                    Text("Passwort ist falsch", color = MaterialTheme.colors.error, fontSize = 18.sp)
                }

                Button(onClick = checkPassword, modifier = Modifier.padding(top = 24.dp).width(300.dp).height(50.dp)) {
                    Text("Anmelden")
                }
            }

            if (appSettings.authenticationMethod == AppAuthenticationMethod.Biometric) {
                if (showError.value) {
                    Text("Biometrische Authentifizierung fehlgeschlagen. Bitte versuchen Sie es erneut.",
                        Modifier.fillMaxWidth().padding(vertical = 24.dp).padding(horizontal = 16.dp),
                        color = MaterialTheme.colors.error,
                    fontSize = 18.sp, textAlign = TextAlign.Center)
                }

                // Keying remember on onLoginSuccess keeps the same lambda instance across
                // recompositions until the callback itself changes, so the button is not handed a
                // new callback on every redraw.
                val onCompletion = remember(onLoginSuccess) { { result: AuthenticationResult ->
                    checkBiometricLoginResult(onLoginSuccess, showError, result)
                } }

                BiometricAuthenticationButton(onCompletion)
            }
        }
    }

    // Keyed on the authentication method, so the automatic biometric prompt starts once when
    // LoginScreen enters the composition and restarts only if the method changes.
    LaunchedEffect (appSettings.authenticationMethod) {
        if (appSettings.authenticationMethod == AppAuthenticationMethod.Biometric) {
            AuthenticationService.safelyAuthenticateWithBiometrics { result ->
                checkBiometricLoginResult(onLoginSuccess, showError, result)
            }
        }
    }
}

/**
 * Single place where both the password and the biometric paths report success.
 */
private fun successfullyLoggedIn(onLoginSuccess: () -> Unit) {
    onLoginSuccess()
}

/**
 * With no stored hash the check always fails, so any input shows the error instead of unlocking.
 * The !! re-reads the property after the null test.
 */
private fun checkPassword(appSettings: AppSettings, password: MutableState<String>, onLoginSuccess: () -> Unit, showError: MutableState<Boolean>) {
    if (appSettings.hashedPassword != null && AuthenticationService.checkPassword(password.value, appSettings.hashedPassword!!)) {
        successfullyLoggedIn(onLoginSuccess)
    } else {
        showError.value = true
    }
}

/**
 * Only the successful flag is read, so every result with successful false shows the same error
 * text, and the user can retry with the button.
 */
private fun checkBiometricLoginResult(onLoginSuccess: () -> Unit, showError: MutableState<Boolean>, result: AuthenticationResult) {
    if (result.successful) {
        successfullyLoggedIn(onLoginSuccess)
    } else {
        showError.value = true
    }
}
