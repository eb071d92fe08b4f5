/*
 * Tells which kind of action failed, for the reported application and bank errors.
 */
package net.seldevia.banking.ui.model.error

enum class ErroneousAction {
    AddAccount,
    GetTransactions,
    TransferMoney,
    LoadFromDatabase,
    SaveToDatabase
}
