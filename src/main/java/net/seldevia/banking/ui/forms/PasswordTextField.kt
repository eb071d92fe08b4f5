/*
 * A single-line password field that stays masked until the eye icon toggles visibility; that
 * toggle is local state starting hidden. Enter or numpad Enter on a hardware keyboard, and the
 * soft keyboard's Done action, call onEnterPressed when it is given. The keyboard type is always
 * forced to Password, while the caller's other keyboard options are kept.
 */
package net.seldevia.banking.ui.forms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/**
 * A masked text field whose eye icon shows the password; Enter calls onEnterPressed.
 */
@Composable
fun PasswordTextField(
    passwordText: String,
    inputFieldLabelText: String = "Passwort",
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onEnterPressed: (() -> Unit)? = null,
    onPasswordTextChanged: (String) -> Unit
) {
    var passwordVisible by remember { mutableStateOf(false) }

    OutlinedTextField(
        value = passwordText,
        onValueChange = onPasswordTextChanged,
        modifier = modifier.fillMaxWidth().onPreviewKeyEvent { event ->
            if (onEnterPressed != null && event.type == KeyEventType.KeyDown && (event.key == Key.Enter || event.key == Key.NumPadEnter)) {
                onEnterPressed()
                true
            } else {
                false
            }
        },
        label = { Text(inputFieldLabelText) },
        isError = isError,
        singleLine = true,
        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = keyboardOptions.copy(keyboardType = KeyboardType.Password),
        keyboardActions = KeyboardActions(onDone = { onEnterPressed?.invoke() }),
        trailingIcon = {
            IconButton({ passwordVisible = !passwordVisible }) {
                // The icon shows what a click would do: hide when visible, show when masked.
                Icon(if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    if (passwordVisible) "Passwort verbergen" else "Passwort anzeigen")
            }
        }
    )
}
