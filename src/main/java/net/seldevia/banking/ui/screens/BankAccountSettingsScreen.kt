/*
 * Edits an account's display name, its hidden flag and whether the automatic update includes it.
 * The edits live in local state seeded from the account, and saving is enabled only when at least
 * one of them differs from the account and the name is not blank. Saving runs
 * BankingService.updateAccount in the UI state's scope, which stores the change and reloads the
 * banks into the UI state. IBAN, product name and account holder are shown read-only.
 */
package net.seldevia.banking.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.forms.BooleanOption

@Composable
fun BankAccountSettingsScreen(account: BankAccountEntity, onClosed: () -> Unit) {
    // remember has no key, so the fields keep their values across recompositions and are seeded
    // from the account only when this screen first enters the composition.
    var displayName by remember { mutableStateOf(account.displayName) }
    var hideAccount by remember { mutableStateOf(account.hideAccount) }
    var includeInAutomaticAccountsUpdate by remember { mutableStateOf(account.includeInAutomaticAccountsUpdate) }

    // Compares against the account as passed in, so undoing an edit disables saving again.
    val hasChanged = displayName != account.displayName || hideAccount != account.hideAccount ||
            includeInAutomaticAccountsUpdate != account.includeInAutomaticAccountsUpdate

    FullscreenViewBase("Kontoeinstellungen", "Speichern", hasChanged && displayName.isNotBlank(), showDismissButton = true,
        onConfirm = {
            DI.uiState.viewModelScope.launch {
                // The name is trimmed only here, while the enable check above only asks that it is
                // not blank.
                DI.bankingService.updateAccount(account, displayName.trim(), hideAccount, includeInAutomaticAccountsUpdate)
            }
        }, onClosed = onClosed) {
        Column(Modifier.fillMaxWidth()) {
            OutlinedTextField(displayName, { displayName = it }, Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)

            // IBAN and product lines appear only when the account has them; the account holder
            // line always appears.
            listOfNotNull(account.iban?.let { "IBAN: $it" }, account.productName?.let { "Produkt: $it" }, "Kontoinhaber: ${account.accountHolderName}").forEach {
                Text(it, Modifier.padding(top = 8.dp))
            }

            BooleanOption("Konto ausblenden", hideAccount, Modifier.padding(top = 16.dp)) { hideAccount = it }

            BooleanOption("Bei automatischer Kontoaktualisierung berücksichtigen", includeInAutomaticAccountsUpdate) { includeInAutomaticAccountsUpdate = it }
        }
    }
}
