/*
 * Lays out the common frame of a dialog: a white, vertically scrolling column with a title row,
 * the caller's content, and a row of dismiss and confirm buttons. Callers pass all text, callbacks
 * and flags, and the body keeps no state of its own. The title row shows a close button only on
 * non-Android platforms. The confirm button falls back to onDismiss when no confirm callback is
 * given.
 */
package net.seldevia.banking.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.seldevia.banking.ui.PlatformType
import net.seldevia.banking.ui.composables.CloseButton
import net.seldevia.banking.ui.composables.text.HeaderText
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.config.Style
import net.seldevia.banking.ui.extensions.applyPlatformSpecificPaddingIf
import net.seldevia.banking.ui.extensions.verticalScroll

@Composable
fun BaseDialogBody(
    overwriteDefaultWidth: Boolean,
    isKeyboardVisible: MutableState<Boolean>,
    content: @Composable () -> Unit,
    centerTitle: Boolean,
    title: String,
    onDismiss: () -> Unit,
    onConfirm: (() -> Unit)?,
    confirmButtonEnabled: Boolean,
    dismissButtonTitle: String,
    showProgressIndicatorOnConfirmButton: Boolean,
    confirmButtonTitle: String
) {
    // The extra 8dp platform padding applies only when overwriteDefaultWidth and a visible
    // keyboard coincide. Reading isKeyboardVisible.value during composition makes the body
    // recompose whenever that state flips.
    Column(
        modifier = Modifier
            .applyPlatformSpecificPaddingIf(overwriteDefaultWidth && isKeyboardVisible.value, 8.dp)
            .background(Color.White)
            .padding(horizontal = 8.dp)
            .verticalScroll(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row has a fixed 32dp height. The title's weight(1f) takes all width left over, so
        // the close button is pushed to the end without being squeezed.
        Row(
            Modifier.fillMaxWidth()
                .padding(bottom = 8.dp)
                .height(32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            HeaderText(
                title,
                Modifier.fillMaxWidth().weight(1f),
                textAlign = if (centerTitle) TextAlign.Center else TextAlign.Start,
                color = Style.listItemHeaderTextColor
            )
            // on Android the dialog is closed via the system back navigation instead
            if (DI.platform.type != PlatformType.Android) {
                CloseButton(onClick = onDismiss)
            }
        }

        content()

        // Both buttons get weight .5f, so they split the row evenly whatever their label lengths.
        Row(
            Modifier.fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.weight(.5f)
            ) {
                Text(dismissButtonTitle)
            }

            TextButton(
                onClick = {
                    if (onConfirm != null) {
                        onConfirm()
                    } else {
                        onDismiss()
                    }
                },
                modifier = Modifier.weight(.5f),
                enabled = confirmButtonEnabled
            ) {
                // The spinner sits before the label and does not disable the button. Only
                // confirmButtonEnabled stops repeated taps while work is running.
                if (showProgressIndicatorOnConfirmButton) {
                    CircularProgressIndicator(Modifier.padding(end = 6.dp).size(16.dp), strokeWidth = 2.dp)
                }

                Text(confirmButtonTitle)
            }
        }
    }
}
