/*
 * One bank access row, with bankingGroup as a BankingGroup name. Accounts, TAN methods and TAN
 * media live in their own rows and are linked by bankId.
 */
package net.seldevia.banking.persistence

/**
 * SqliteBankingRepository.getAllBanks reads every column here except clientData.
 */
data class BankAccess(
    val id: Long,
    val domesticBankCode: String,
    val loginName: String,
    val password: String?,
    val bankName: String,
    val bic: String?,
    val customerName: String,
    val userId: String?,
    val selectedTanMethodIdentifier: String?,
    val selectedTanMediumIdentifier: String?,
    val bankingGroup: String?,
    val serverAddress: String?,
    val countryCode: String,
    val clientData: String?,
    val userSetDisplayName: String?,
    val displayIndex: Long,
    val iconUrl: String?,
    val wrongCredentialsEntered: Boolean
)
