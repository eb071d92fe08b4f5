/*
 * Puts BaseDialogBody inside a platform dialog window that ignores the platform default width. The
 * window takes 90% of the available width, capped at 650dp. Dismiss requests from the window go
 * straight to onDismiss. A keyboard-visibility state is created here, starting false, and handed
 * to the body.
 */
package net.seldevia.banking.ui.dialogs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A dialog window around BaseDialogBody.
 */
@Composable
fun BaseDialog(
    title: String,
    confirmButtonTitle: String = "OK",
    confirmButtonEnabled: Boolean = true,
    dismissButtonTitle: String = "Abbrechen",
    showProgressIndicatorOnConfirmButton: Boolean = false,
    onDismiss: () -> Unit,
    onConfirm: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // Remembered so the value survives recomposition of the dialog.
    val isKeyboardVisible = remember { mutableStateOf(false) }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.widthIn(max = 650.dp).fillMaxWidth(0.9f)) {
            // The arguments are positional, so their order must match BaseDialogBody's parameter
            // list exactly.
            BaseDialogBody(true, isKeyboardVisible, content, false, title, onDismiss, onConfirm, confirmButtonEnabled,
                dismissButtonTitle, showProgressIndicatorOnConfirmButton, confirmButtonTitle)
        }
    }
}
