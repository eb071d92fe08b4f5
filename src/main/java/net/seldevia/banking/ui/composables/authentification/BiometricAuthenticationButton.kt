/*
 * Renders a fingerprint button that calls AuthenticationService.safelyAuthenticateWithBiometrics
 * on each tap and passes its result to onCompletion. The button keeps no state of its own, so the
 * caller decides what a success or failure leads to.
 */
package net.seldevia.banking.ui.composables.authentification

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.seldevia.banking.ui.model.AuthenticationResult
import net.seldevia.banking.ui.service.AuthenticationService
import net.seldevia.banking.ui.service.safelyAuthenticateWithBiometrics

@Composable
fun BiometricAuthenticationButton(onCompletion: (AuthenticationResult) -> Unit) {
    // The padding comes before size, so the 16dp margin lies outside the 64dp button and the whole
    // thing takes 96dp a side.
    IconButton({ AuthenticationService.safelyAuthenticateWithBiometrics(onCompletion) }, Modifier.padding(16.dp).size(64.dp)) {
        Icon(Icons.Filled.Fingerprint, "Biometrisch anmelden", Modifier.size(64.dp))
    }
}
