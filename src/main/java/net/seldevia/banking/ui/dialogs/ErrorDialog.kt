/*
 * Shows an error message in a Material alert dialog, with an optional centred title and, when an
 * exception is given, its full stack trace appended under a German heading. The confirm button and
 * an outside dismissal both only invoke the optional onDismiss, so the caller must stop composing
 * the dialog to hide it.
 */
package net.seldevia.banking.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import net.seldevia.banking.ui.composables.text.HeaderText
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.extensions.verticalScroll

@Composable
fun ErrorDialog(
    text: String,
    title: String? = null,
    exception: Throwable? = null,
    confirmButtonText: String = "OK",
    onDismiss: (() -> Unit)? = null
) {
    // The CRLF pairs leave a blank line between the message and the heading, and the trace starts
    // on the line after the heading.
    val dialogText = if (exception == null) text else text + "\r\n\r\nFehlermeldung:\r\n" + exception.stackTraceToString()

    AlertDialog(onDismissRequest = { onDismiss?.invoke() },
        confirmButton = {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // This is the same callback as onDismissRequest, so confirming and dismissing
                // cannot be told apart.
                TextButton(onClick = { onDismiss?.invoke() }, modifier = Modifier.fillMaxWidth()) {
                    Text(confirmButtonText, color = Colors.seldeviaSecondaryColor, textAlign = TextAlign.Center)
                }
            }
        },
        title = {
            title?.let {
                // When title is null, the title slot renders nothing.
                HeaderText(title, Modifier.fillMaxWidth(), TextAlign.Center)
            }
        },
        text = {
            Text(dialogText, Modifier.verticalScroll())
        },
        // with a stack trace the dialog may grow beyond the platform's default width
        properties = if (exception == null) DialogProperties() else DialogProperties(usePlatformDefaultWidth = false)
    )
}
