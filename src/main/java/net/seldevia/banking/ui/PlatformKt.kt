/*
 * Buckets screen width into UiType; exactly 600dp matches the first range, so COMPACT.
 */
@file:JvmName("PlatformKt")

package net.seldevia.banking.ui

import androidx.compose.ui.unit.dp

val ScreenSizeInfo.uiType: UiType
    get() = when {
        widthDp in 0.dp..600.dp -> UiType.COMPACT
        widthDp in 600.dp..840.dp -> UiType.MEDIUM
        else -> UiType.EXPANDED
    }
