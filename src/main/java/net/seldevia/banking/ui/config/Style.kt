/*
 * Shared list-item header styling, taken from Colors.primaryDark, and floating-button sizes.
 */
package net.seldevia.banking.ui.config

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object Style {

    val listItemHeaderTextColor = Colors.primaryDark

    val listItemHeaderWeight = FontWeight.Medium

    val fabSize = 56.dp

    val smallFabSize = 44.dp

    val fabMenuSpacing = 12.dp

}
