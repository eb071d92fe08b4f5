/*
 * Shorthand companion properties for keyboard options whose only setting is the IME action. Each
 * access builds a new instance.
 */
package net.seldevia.banking.ui.extensions

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction

val KeyboardOptions.Companion.imeDone: KeyboardOptions
    get() = KeyboardOptions(imeAction = ImeAction.Done)

val KeyboardOptions.Companion.imeNext: KeyboardOptions
    get() = KeyboardOptions(imeAction = ImeAction.Next)
