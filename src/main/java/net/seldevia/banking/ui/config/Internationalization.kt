/*
 * Maps settings enums to the German labels shown in the UI. Both whens are exhaustive without an
 * else, so adding an enum constant breaks compilation until it gets a label here.
 */
package net.seldevia.banking.ui.config

import net.seldevia.banking.ui.model.settings.AppAuthenticationMethod
import net.seldevia.banking.ui.model.settings.TransactionsGrouping

object Internationalization {

    fun translate(grouping: TransactionsGrouping): String = when (grouping) {
        TransactionsGrouping.Month -> "Monat"
        TransactionsGrouping.Quarter -> "Quartal"
        TransactionsGrouping.Year -> "Jahr"
        TransactionsGrouping.None -> "Nicht gruppieren"
    }

    fun translate(method: AppAuthenticationMethod): String = when (method) {
        AppAuthenticationMethod.Password -> "Passwort"
        AppAuthenticationMethod.Biometric -> "Biometrisch"
        AppAuthenticationMethod.None -> "Ungeschützt"
    }

}
