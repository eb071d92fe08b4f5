package net.seldevia.banking.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import kotlinx.datetime.LocalDate
import net.seldevia.banking.client.model.AccountTransaction
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.persistence.InMemoryBankingRepository
import net.seldevia.banking.ui.config.DI

/**
 * The desktop entry point: one window, and closing it exits the whole application.
 */
fun main() = application {
    Window(
        onCloseRequest = ::exitApplication,
        title = "net.seldevia.banking",
    ) {
        App()
    }
}

@Composable
fun AppPreview() {
    // Replaces the shared repository with one fixed transaction, so the preview needs no stored
    // data.
    DI.repository = InMemoryBankingRepository(
        listOf(),
        listOf(AccountTransaction(Amount("12.34"), "EUR", "Lohn", LocalDate(2024, 7, 5), LocalDate(2024, 6, 15),
            "Dein Boss"))
    )

    App()
}
