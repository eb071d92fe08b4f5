package net.seldevia.banking.client.model

enum class BankingGroup {
    Sparkasse,
    VolksUndRaiffeisenbanken,
    Postbank,
    DeutscheBank,
    Commerzbank,
    DKB,
    ING,
    Other
}
