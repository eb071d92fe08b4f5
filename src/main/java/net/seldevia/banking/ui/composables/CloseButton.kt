/*
 * An icon button with a Close icon, tinted grey unless another colour is passed. It calls onClick
 * on each tap and has the content description "Schließen".
 */
package net.seldevia.banking.ui.composables

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun CloseButton(color: Color = Color.Gray, onClick: () -> Unit) {
    IconButton(onClick) {
        Icon(Icons.Filled.Close, "Schließen", tint = color)
    }
}
