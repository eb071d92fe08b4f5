/*
 * A two-step dialog. While no bank is selected, a search field lists the banks found for the
 * query, and clicking a supported bank switches to fields for login name and password. Confirm is
 * enabled only when a bank is chosen, both fields are non-blank and no add is running. addAccount
 * launches the request on the composition's coroutine scope. It closes the dialog only on success,
 * so on failure the entered data stays for another try.
 */
package net.seldevia.banking.ui.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.seldevia.banking.ui.composables.text.ItemDivider
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.extensions.imeNext
import net.seldevia.banking.ui.forms.PasswordTextField
import net.seldevia.banking.ui.model.BankInfo

/**
 * Icon size in dp, visible throughout the module.
 */
internal val iconSize = 24.dp

/**
 * Search the bank, then enter the login name and password; banks without FinTS 3.0 cannot be
 * chosen.
 */
@Composable
fun AddAccountDialog(onDismiss: () -> Unit) {
    var query by remember { mutableStateOf("") }
    // findBanks runs synchronously during composition, and again only when query changes, starting
    // with the empty query.
    val banks = remember(query) { DI.bankingService.findBanks(query) }
    var selectedBank by remember { mutableStateOf<BankInfo?>(null) }
    var loginName by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var isAddingAccount by remember { mutableStateOf(false) }

    // Remembered once, so the same instance serves every recomposition.
    val bankItemContent = remember { BankItemContent(Colors.zinc400) }
    val coroutineScope = rememberCoroutineScope()

    // Whitespace-only login name or password counts as not entered.
    val isRequiredDataEntered = selectedBank != null && loginName.isNotBlank() && password.isNotBlank()

    fun addAccount() {
        val bank = selectedBank
        // The checks are repeated here because Enter in the password field calls addAccount
        // directly, bypassing the confirm button's enabled state.
        if (bank != null && isRequiredDataEntered && isAddingAccount == false) {
            // Set before launching, so further calls are rejected while the request runs.
            isAddingAccount = true

            coroutineScope.launch {
                // The login name is trimmed, but the password is sent exactly as typed.
                val successful = DI.bankingService.addAccount(bank, loginName.trim(), password)
                // Reset after either outcome, so a failed attempt can be retried.
                isAddingAccount = false
                if (successful) {
                    onDismiss()
                }
            }
        }
    }

    BaseDialog("Konto hinzufügen", "Hinzufügen", isRequiredDataEntered && isAddingAccount == false,
        showProgressIndicatorOnConfirmButton = isAddingAccount, onDismiss = onDismiss, onConfirm = ::addAccount) {
        Column(Modifier.fillMaxWidth()) {
            val bank = selectedBank

            if (bank == null) {
                OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = { Text("Bank (Name, Bankleitzahl oder Ort)") }, singleLine = true)

                Column(Modifier.fillMaxWidth().padding(top = 8.dp)) {
                    banks.forEach { bankInfo ->
                        Row(Modifier.fillMaxWidth().height(56.dp).clickable(enabled = bankInfo.supportsFinTs3_0) { selectedBank = bankInfo }.padding(4.dp)) {
                            bankItemContent(bankInfo)
                        }
                        ItemDivider()
                    }

                    // Also shown for the initial empty query if findBanks returns nothing for it.
                    if (banks.isEmpty()) {
                        Text("Keine Bank gefunden", Modifier.padding(8.dp))
                    }
                }
            } else {
                Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
                    Row(Modifier.weight(1f)) { bankItemContent(bank) }
                    // Disabled while a request runs, so the bank cannot change under it.
                    TextButton({ selectedBank = null }, enabled = isAddingAccount == false) { Text("Ändern") }
                }

                OutlinedTextField(loginName, { loginName = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("Anmeldename") },
                    singleLine = true, keyboardOptions = KeyboardOptions.imeNext)

                // Enter submits through the same guarded addAccount as the confirm button.
                PasswordTextField(password, "Passwort / PIN", Modifier.padding(top = 8.dp), onEnterPressed = ::addAccount) { password = it }
            }
        }
    }
}
