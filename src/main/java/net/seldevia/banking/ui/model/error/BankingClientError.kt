package net.seldevia.banking.ui.model.error

/**
 * An error the bank answered with; messageFromBank is shown to the user unchanged.
 */
data class BankingClientError(
    val erroneousAction: ErroneousAction,
    val messageFromBank: String
)
