/*
 * Shows a full-screen dialog where the user picks how app access is protected: password, biometric
 * (offered only when the device supports it), or none. The selected method lives in remembered
 * Compose state, and a segmented control changes it. The middle area switches between password
 * fields, a biometric button and a removal prompt to match the selection. The bottom button is
 * enabled only when the chosen method's input is complete. It then writes the method and any
 * password hash into the passed AppSettings, saves them through the banking service in a coroutine
 * and closes the dialog.
 */
package net.seldevia.banking.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import net.seldevia.banking.ui.composables.authentification.BiometricAuthenticationButton
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.config.Internationalization
import net.seldevia.banking.ui.extensions.imeDone
import net.seldevia.banking.ui.extensions.imeNext
import net.seldevia.banking.ui.extensions.verticalScroll
import net.seldevia.banking.ui.forms.PasswordTextField
import net.seldevia.banking.ui.forms.SegmentedControl
import net.seldevia.banking.ui.model.settings.AppAuthenticationMethod
import net.seldevia.banking.ui.model.settings.AppSettings
import net.seldevia.banking.ui.service.AuthenticationService

/**
 * Shared height for both variants of the bottom button, so switching between them does not shift
 * the layout.
 */
private val buttonHeight = 50.dp


@Composable
fun ProtectAppSettingsDialog(appSettings: AppSettings, onClosed: () -> Unit) {
    val currentAuthenticationMethod = appSettings.authenticationMethod
    val isBiometricAuthenticationSupported = AuthenticationService.supportsBiometricAuthentication

    // The list order sets the segment order. Biometric is left out entirely when unsupported, so
    // it can never be selected on such devices.
    val supportedAuthenticationMethods = buildList {
        add(AppAuthenticationMethod.Password)
        if (isBiometricAuthenticationSupported) {
            add(AppAuthenticationMethod.Biometric)
        }
        add(AppAuthenticationMethod.None)
    }
    // The selection starts on the current method, except that an unprotected app preselects
    // Password. For example, with a current method of None the user lands on the password fields
    // rather than the "already unprotected" message.
    val selectedAuthenticationMethod = remember { mutableStateOf(if (appSettings.authenticationMethod == AppAuthenticationMethod.None) AppAuthenticationMethod.Password else appSettings.authenticationMethod) }
    val newPassword = remember { mutableStateOf("") }
    val confirmedNewPassword = remember { mutableStateOf("") }
    // Set only by the biometric button's callback. A failed attempt resets it to false, and a
    // success stays true even if the user switches segments and returns.
    val hasAuthenticatedWithBiometric = remember { mutableStateOf(false) }

    // The remember keys are the two password texts. The selected method and the biometric flag are
    // state reads inside derivedStateOf, so changing them also updates the result. Examples:
    // Password with "abc"/"abc" gives true, "abc"/"ab" gives false, and "  "/"  " gives false
    // because it is blank. None never satisfies this condition; its button uses its own enabled
    // rule.
    val isRequiredDataEntered = remember(newPassword.value, confirmedNewPassword.value) { derivedStateOf { (selectedAuthenticationMethod.value == AppAuthenticationMethod.Password && newPassword.value.isNotBlank() &&
            newPassword.value == confirmedNewPassword.value) ||
            (selectedAuthenticationMethod.value == AppAuthenticationMethod.Biometric && hasAuthenticatedWithBiometric.value) }
    }

    val coroutineScope = rememberCoroutineScope()

    // Shared by both bottom buttons. Settings are mutated on the passed object itself. The
    // password hash is set to null for Biometric and None, so switching away from Password
    // discards the stored hash.
    fun saveNewAppProtection() {
        coroutineScope.launch {
            appSettings.authenticationMethod = selectedAuthenticationMethod.value
            appSettings.hashedPassword = if (selectedAuthenticationMethod.value == AppAuthenticationMethod.Password) AuthenticationService.hashPassword(newPassword.value) else null

            DI.bankingService.saveAppSettings(appSettings)

            // Called only after the save call, so the dialog stays open until the settings have
            // been handed to the banking service.
            onClosed()
        }
    }


    // The built-in button bar is hidden because the dialog draws its own confirm button in the Row
    // at the bottom.
    FullscreenViewBase("Appzugang schützen", showButtonBar = false, onClosed = onClosed) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 8.dp)
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SegmentedControl(
                options = supportedAuthenticationMethods,
                selectedOption = selectedAuthenticationMethod.value,
                modifier = Modifier.padding(bottom = 20.dp),
                getOptionDisplayText = { Internationalization.translate(it) },
                onOptionSelected = {
                    selectedAuthenticationMethod.value = it
                }
            )

            // Weight 1 gives this scrollable area all the height between the segmented control and
            // the button row. The weighted Spacers at its top and bottom split any leftover space,
            // which centres the input content vertically.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll()
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.weight(1f))

                if (selectedAuthenticationMethod.value == AppAuthenticationMethod.None) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Compares against the method stored when the dialog opened, not the
                        // current selection, to decide which message to show.
                        if (currentAuthenticationMethod == AppAuthenticationMethod.None) {
                            Text("Appzugang ist bereits ungeschützt", fontSize = 18.sp, textAlign = TextAlign.Center)
                        } else {
                            Text("Möchten Sie den Appzugangsschutz wirklich entfernen?", fontSize = 18.sp, textAlign = TextAlign.Center)
                        }

                    }
                }

                if (selectedAuthenticationMethod.value == AppAuthenticationMethod.Password) {
                    PasswordTextField(passwordText = newPassword.value, inputFieldLabelText = "Neues Password",
                        keyboardOptions = KeyboardOptions.imeNext, onPasswordTextChanged = { newPassword.value = it })

                    PasswordTextField(passwordText = confirmedNewPassword.value, inputFieldLabelText = "Password bestätigen",
                        modifier = Modifier.padding(top = 16.dp),
                        keyboardOptions = KeyboardOptions.imeDone, onPasswordTextChanged = { confirmedNewPassword.value = it })
                }

                if (selectedAuthenticationMethod.value == AppAuthenticationMethod.Biometric) {
                    BiometricAuthenticationButton { authenticationResult ->
                        hasAuthenticatedWithBiometric.value = authenticationResult.successful
                    }
                }

                Spacer(Modifier.weight(1f))
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                if (selectedAuthenticationMethod.value == AppAuthenticationMethod.None) {
                    // Disabled when the app is already unprotected, so None cannot be saved over
                    // None. The destructive colour marks that confirming removes the protection.
                    Button(::saveNewAppProtection,
                        modifier = Modifier.fillMaxWidth().height(buttonHeight),
                        enabled = currentAuthenticationMethod != AppAuthenticationMethod.None,
                        colors = ButtonDefaults.buttonColors(backgroundColor = Colors.destructiveColor)
                    ) {
                        Text("Appzugangsschutz entfernen".uppercase())
                    }

                } else {

                    // Serves both Password and Biometric. Whether it is enabled follows the
                    // derived completeness check above.
                    Button(onClick = ::saveNewAppProtection,
                        modifier = Modifier.fillMaxWidth().height(buttonHeight),
                        enabled = isRequiredDataEntered.value,
                        colors = ButtonDefaults.buttonColors(backgroundColor = Colors.accent)
                    ) {
                        Text("Ok".uppercase())
                    }

                }

            }

        }
    }
}
