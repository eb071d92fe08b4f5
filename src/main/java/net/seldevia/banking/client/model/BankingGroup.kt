/*
 * Groups a bank can belong to, stored and restored by name.
 */
package net.seldevia.banking.client.model

enum class BankingGroup {
    Sparkasse,
    VolksUndRaiffeisenbanken,
    Other
}
