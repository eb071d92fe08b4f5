/*
 * Shows a full-window modal dialog with a title header, caller-supplied content and an optional
 * bottom bar of confirm and dismiss buttons. Every closing path ends in onClosed: the dialog's own
 * dismiss request, the close button, the dismiss button, and the confirm button after it runs
 * onConfirm. The caller controls which buttons appear, their labels and whether confirming is
 * enabled.
 */
package net.seldevia.banking.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog
import net.seldevia.banking.ui.PlatformType
import net.seldevia.banking.ui.composables.CloseButton
import net.seldevia.banking.ui.composables.text.HeaderText
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.config.Style
import net.seldevia.banking.ui.extensions.applyPlatformSpecificPadding

@Composable
fun FullscreenViewBase(
    title: String,
    confirmButtonTitle: String? = "OK",
    confirmButtonEnabled: Boolean = true,
    dismissButtonTitle: String? = "Abbrechen",
    showDismissButton: Boolean = false,
    showButtonBar: Boolean = true,
    onConfirm: (() -> Unit)? = null,
    onClosed: () -> Unit,
    content: @Composable () -> Unit
) {
    // Turning off the platform default width lets the column below fill the whole window; a
    // dismiss request from the dialog calls only onClosed, never onConfirm.
    Dialog(
        onDismissRequest = onClosed,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Column(Modifier
            .fillMaxSize()
            .zIndex(1000f) // let it hover above everything
            .background(Color.White)
            .applyPlatformSpecificPadding()
            .padding(horizontal = 12.dp)
        ) {
            Row(Modifier
                .fillMaxWidth()
                .padding(top = 12.dp, bottom = 8.dp)
                .height(32.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Weight 1 gives the title all free width, which pushes the close button to the
                // row's end.
                HeaderText(title, Modifier.weight(1f), color = Style.listItemHeaderTextColor)

                // Android gets no close button, so closing there goes through the dialog's dismiss
                // request or the button bar.
                if (DI.platform.type != PlatformType.Android) {
                    CloseButton(onClick = onClosed)
                }
            }

            // Weight 1 gives the content all height left after the header and button bar, which
            // keeps the bar at the bottom.
            Column(Modifier.fillMaxWidth().weight(1f)) {
                content()
            }

            if (showButtonBar) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons carry weight 1, so with the dismiss button shown they split the
                    // width evenly around an 8 dp gap; otherwise the confirm button fills the row.
                    if (showDismissButton) {
                        TextButton(onClosed, Modifier.weight(1f)) {
                            // A null title shows an empty label and does not hide the button.
                            Text(dismissButtonTitle ?: "")
                        }

                        Spacer(Modifier.width(8.dp))
                    }

                    // confirming runs the optional callback and then closes the view
                    val onConfirmClick = remember(onConfirm, onClosed) {
                        {
                            onConfirm?.invoke()
                            // Since close always follows, onConfirm cannot keep the view open.
                            onClosed()
                        }
                    }
                    // Disabling this button blocks only this path; the other closing paths still
                    // call onClosed.
                    TextButton(onConfirmClick, Modifier.weight(1f), enabled = confirmButtonEnabled) {
                        Text(confirmButtonTitle ?: "")
                    }
                }
            }
        }
    }
}
