/*
 * Window dimensions in dp; uiType picks the layout class from widthDp alone.
 */
package net.seldevia.banking.ui

import androidx.compose.ui.unit.Dp

data class ScreenSizeInfo(
    val heightDp: Dp,
    val widthDp: Dp
)
