/*
 * Desktop entry point that opens one centered 1000×800 window hosting App with its default
 * repository. It also has a preview helper that fills an in-memory repository with one transaction
 * and passes that repository to App.
 */
package net.seldevia.banking.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import bankmeister.composeapp.generated.resources.Res
import bankmeister.composeapp.generated.resources.appIcon_svg
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.AccountTransaction
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.persistence.InMemoryBankingRepository
import net.seldevia.banking.ui.config.DI
import org.jetbrains.compose.resources.painterResource

fun main() = application {
    // Closing this window ends the whole application.
    Window(
        onCloseRequest = ::exitApplication,
        state = WindowState(position = WindowPosition(Alignment.Center), size = DpSize(1000.dp, 800.dp)),
        title = "Bankmeister",
        icon = painterResource(Res.drawable.appIcon_svg),
    ) {
        // No repository is passed here, so App falls back to SqliteBankingRepository.
        App()
    }
}

@Composable
fun AppPreview() {
    // This assignment runs on every composition of the preview. App then receives the same
    // instance and hands it to DI.setRepository again.
    DI.repository = InMemoryBankingRepository(
        listOf(),
        listOf(AccountTransaction(Amount("12.34"), "EUR", "Lohn", LocalDate(2024, 7, 5), LocalDate(2024, 6, 15),
            "Dein Boss"))
    )

    App(DI.repository)
}
