/*
 * The periods by which transactions can be grouped, or no grouping.
 */
package net.seldevia.banking.ui.model.settings

enum class TransactionsGrouping {
    Month,
    Quarter,
    Year,
    None
}
