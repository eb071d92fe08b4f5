/*
 * Holds single app-wide instances of UI state, settings, formatting and services, created in
 * declaration order on first access to the object. bankingService is built from the uiState and
 * uiSettings declared above it. The repository starts as an empty in-memory one until
 * setRepository replaces it. init() then starts the banking service.
 */
package net.seldevia.banking.ui.config

import net.seldevia.banking.persistence.BankingRepository
import net.seldevia.banking.persistence.InMemoryBankingRepository
import net.seldevia.banking.ui.getPlatform
import net.seldevia.banking.ui.service.AccountTransactionsFilterService
import net.seldevia.banking.ui.service.BankingService
import net.seldevia.banking.ui.service.CalculatorService
import net.seldevia.banking.ui.service.FormatUtil
import net.seldevia.banking.ui.settings.UiSettings
import net.seldevia.banking.ui.state.UiState

object DI {

    val uiState = UiState()

    val uiSettings = UiSettings()

    val formatUtil = FormatUtil()

    val accountTransactionsFilterService = AccountTransactionsFilterService()

    val calculator = CalculatorService()

    val platform = getPlatform()

    /**
     * App sets the repository before DI.init() loads from it.
     */
    var repository: BankingRepository = InMemoryBankingRepository(listOf(), listOf())
        /**
         * The setter gets another JVM name because its default name, setRepository, would clash
         * with the explicit setRepository function below, which has the same JVM signature.
         */
        @JvmName("assignRepository") set

    val bankingService = BankingService(uiState, uiSettings)


    fun setRepository(repository: BankingRepository) {
        this.repository = repository
    }

    /**
     * Suspending: must run in a coroutine and returns once bankingService.init() has finished.
     */
    suspend fun init() {
        bankingService.init()
    }

}
