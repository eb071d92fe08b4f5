/*
 * Groups the failed action, its shown message and the optional cause.
 */
package net.seldevia.banking.ui.model.error

data class ApplicationError(
    val erroneousAction: ErroneousAction,
    val errorMessage: String,
    val exception: Throwable?
)
