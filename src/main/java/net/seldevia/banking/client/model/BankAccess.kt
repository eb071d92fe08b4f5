/*
 * Holds one login at a bank with its accounts, TAN methods and TAN media, plus user-set display
 * settings. The chosen TAN method and medium are stored only as identifier strings and looked up
 * in the lists on every read. Sorted and derived views are recomputed on each access and left out
 * of JSON by @get:JsonIgnore.
 */
package net.seldevia.banking.client.model

import com.fasterxml.jackson.annotation.JsonIgnore
import net.seldevia.banking.client.model.config.NoArgConstructor
import net.seldevia.banking.client.model.tan.TanMedium
import net.seldevia.banking.client.model.tan.TanMethod

@NoArgConstructor
open class BankAccess(
    val domesticBankCode: String,
    var loginName: String,
    var password: String?,

    val bankName: String,
    val bic: String?,

    val customerName: String,
    var userId: String? = null,

    open val accounts: List<BankAccount> = emptyList(),

    var selectedTanMethodIdentifier: String? = null,
    open val tanMethods: List<out TanMethod> = mutableListOf(),

    var selectedTanMediumIdentifier: String? = null,
    open val tanMedia: List<out TanMedium> = mutableListOf(),

    var bankingGroup: BankingGroup? = null,

    open var serverAddress: String? = null,

    val countryCode: String = "de"
) {

    var userSetDisplayName: String? = null

    var displayIndex: Int = 0

    var iconUrl: String? = null

    var wrongCredentialsEntered: Boolean = false


    /**
     * Falls back to bankName while the user has set no name.
     */
    @get:JsonIgnore
    open val displayName: String
        get() = userSetDisplayName ?: bankName

    @get:JsonIgnore
    open val accountsSorted: List<BankAccount>
        get() = accounts.sortedBy { it.displayIndex }

    @get:JsonIgnore
    open val tanMethodsSorted: List<TanMethod>
        get() = tanMethods.sortedBy { it.identifier }

    @get:JsonIgnore
    open val tanMediaSorted: List<TanMedium>
        get() = tanMedia.sortedBy { it.status }

    /**
     * Throws NoSuchElementException when no method's identifier equals
     * selectedTanMethodIdentifier, such as when the list is empty; selectedTanMedium returns null
     * in that case instead.
     */
    @get:JsonIgnore
    val selectedTanMethod: TanMethod
        get() = tanMethods.first { it.identifier == selectedTanMethodIdentifier }

    @get:JsonIgnore
    val selectedTanMedium: TanMedium?
        get() = tanMedia.firstOrNull { it.identifier == selectedTanMediumIdentifier }


    override fun toString(): String {
        return "$bankName $loginName, ${accounts.size} accounts"
    }

}
