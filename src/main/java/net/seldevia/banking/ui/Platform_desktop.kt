/*
 * Desktop versions of the platform hooks: the platform is always JVMPlatform, and the
 * I/O-or-default dispatcher is always Dispatchers.IO. System paddings are zero, the keyboard
 * listener never calls back, and no key event counts as a back press. rememberScreenSizeInfo turns
 * the window's pixel container size into dp using the current density.
 */
package net.seldevia.banking.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal fun getPlatform(): Platform {
    return JVMPlatform()
}

internal val Dispatchers.IOorDefault: CoroutineDispatcher
    get() = Dispatchers.IO

@Composable
internal fun systemPaddings(): PaddingValues {
    return PaddingValues(0.dp)
}

@Composable
fun rememberScreenSizeInfo(): ScreenSizeInfo {
    val density = LocalDensity.current
    val windowSize = LocalWindowInfo.current.containerSize

    // Keyed on density and window size, so a resize or density change rebuilds the info.
    return remember(density, windowSize) {
        with(density) {
            ScreenSizeInfo(windowSize.height.toDp(), windowSize.width.toDp())
        }
    }
}

fun addKeyboardVisibilityListener(onKeyboardVisibilityChanged: (Boolean) -> Unit) {
    // no on-screen keyboard on desktop, nothing to listen for
}

internal fun KeyEvent.isBackButtonPressedEvent(): Boolean {
    return false
}
