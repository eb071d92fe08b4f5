/*
 * Provides shared text pieces: a single-line, 20sp, semi-bold heading and a divider that defaults
 * to the zinc200 colour.
 */
package net.seldevia.banking.ui.composables.text

import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import net.seldevia.banking.ui.config.Colors

@Composable
fun HeaderText(text: String, modifier: Modifier = Modifier, textAlign: TextAlign? = null, color: Color = Color.Unspecified) {
    // maxLines = 1 with Text's default overflow clips a long heading instead of wrapping it.
    Text(text, modifier, color = color, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, textAlign = textAlign, maxLines = 1)
}

@Composable
fun ItemDivider(color: Color = Colors.zinc200) {
    // The default colour makes list separators look the same unless a caller passes another
    // colour.
    Divider(color = color)
}
