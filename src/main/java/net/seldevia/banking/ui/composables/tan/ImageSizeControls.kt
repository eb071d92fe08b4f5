/*
 * Draws a row with a German "size" label and two zoom buttons for resizing an image, but holds no
 * size state itself. The caller keeps the size, decides through the two enabled flags when a limit
 * has been reached, and changes the size in the callbacks.
 */
package net.seldevia.banking.ui.composables.tan

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * textColor tints the label and both icons alike, defaulting to black.
 */
@Composable
fun ImageSizeControls(
    decreaseEnabled: Boolean,
    increaseEnabled: Boolean,
    textColor: Color = Color.Black,
    onDecreaseImageSize: () -> Unit,
    onIncreaseImageSize: () -> Unit,
) {

    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Größe", color = textColor)

        // A disabled button does not call onDecreaseImageSize, so the caller's flag is what stops
        // shrinking past its minimum.
        TextButton(
            onClick = onDecreaseImageSize,
            modifier = Modifier.width(48.dp),
            enabled = decreaseEnabled,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
            ),
        ) {
            // contentDescription gives screen readers the German label for shrinking the image.
            Icon(
                imageVector = Icons.Filled.ZoomOut,
                tint = textColor,
                contentDescription = "Bild verkleinern",
                modifier = Modifier.size(28.dp)
            )
        }
        // Mirrors the decrease button, with increaseEnabled guarding the upper limit.
        TextButton(
            onClick = onIncreaseImageSize,
            modifier = Modifier.width(48.dp),
            enabled = increaseEnabled,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
            ),
        ) {
            Icon(
                imageVector = Icons.Filled.ZoomIn,
                tint = textColor,
                contentDescription = "Bild vergrößern",
                modifier = Modifier.size(28.dp)
            )
        }
    }
}
