package net.seldevia.banking.ui

import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import bankmeister.composeapp.generated.resources.Res
import bankmeister.composeapp.generated.resources.appIcon_svg
import org.jetbrains.compose.resources.painterResource

/**
 * The window opens centred at 1000 by 800 dp, and closing it ends the whole application.
 */
fun main() = application {
    val painter: Painter = painterResource(Res.drawable.appIcon_svg)
    Window(
        onCloseRequest = ::exitApplication,
        state = WindowState(position = WindowPosition(Alignment.Center), size = DpSize(1000.dp, 800.dp)),
        title = "Bankmeister",
        icon = painter,
    ) {
        // Called without a repository, so App falls back to SqliteBankingRepository.
        App()
    }
}
