package net.seldevia.banking.ui.service

import net.seldevia.banking.client.model.BankingGroup
import net.seldevia.banking.ui.model.BankInfo

/**
 * Searches the bank directory that ships as banks.csv in the resources.
 */
class BankFinder {

    private val banks: List<BankInfo> by lazy {
        // Loaded once, on first use. The first line is a header; the columns are ;-separated in
        // BankInfo constructor order, and the last one is a BankingGroup name.
        BankFinder::class.java.getResourceAsStream("/banks.csv")!!.bufferedReader().readLines().drop(1).filter { it.isNotBlank() }.map { line ->
            val values = line.split(';')
            BankInfo(values[0], values[1], values[2], values[3], values[4], values[5].toBoolean(), BankingGroup.valueOf(values[6]))
        }
    }

    /**
     * Matches name, bank code, BIC and city, ignoring case; a blank query lists all banks.
     */
    fun findBankByNameBankCodeOrCity(query: String): List<BankInfo> {
        // Every term must appear in some field: "Sparkasse Berlin" matches only banks containing
        // both words.
        val terms = query.trim().split(' ').filter { it.isNotBlank() }

        return banks.filter { bank -> terms.all { term -> listOf(bank.name, bank.domesticBankCode, bank.bic, bank.city).any { it.contains(term, true) } } }
    }

    fun findBankByBankCode(domesticBankCode: String): BankInfo? = banks.firstOrNull { it.domesticBankCode == domesticBankCode }

}
