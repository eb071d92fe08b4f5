/*
 * Collects sender account, recipient name, IBAN, optional BIC, amount and reference for a
 * transfer, prefilled from the dialog data. Inputs are normalized and validated on every
 * recomposition. Confirm is enabled only with a sender, a non-blank name, a well-formed IBAN, a
 * positive amount and no transfer running. Recipient suggestions load once and are filtered by the
 * typed name; picking one fills name, IBAN and BIC. transferMoney launches the request and closes
 * the dialog only on success.
 */
package net.seldevia.banking.ui.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.ui.composables.text.ItemDivider
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.forms.Select
import net.seldevia.banking.ui.model.RecipientSuggestion
import net.seldevia.banking.ui.model.ShowTransferMoneyDialogData

/**
 * Two letters, two digits, then 11 to 30 uppercase letters or digits, giving 15 to 34 characters
 * in all. It is matched against the IBAN after spaces are stripped and letters uppercased.
 */
private val ibanPattern = Regex("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")

/**
 * Accepts 1 to 9 integer digits with an optional comma or dot and 1 or 2 decimals. It accepts no
 * sign and no thousands separator, so "1.234,56" fails.
 */
private val amountPattern = Regex("\\d{1,9}([.,]\\d{1,2})?")

/**
 * "12,34" or "12.34" as a positive amount; null for anything else.
 */
internal fun parseAmount(text: String): Amount? =
    text.trim().takeIf { amountPattern.matches(it) }?.let { Amount(it.replace(',', '.')) }?.takeIf { it.toBigDecimal().signum() > 0 }

@Composable
fun TransferMoneyDialog(data: ShowTransferMoneyDialogData, onDismiss: () -> Unit) {
    val uiState = DI.uiState
    val accounts by uiState.accountsThatSupportMoneyTransfer.collectAsState()
    val banks by uiState.banks.collectAsState()

    // Evaluated once at first composition. A prefilled sender is used only if it supports
    // transfers; otherwise the first transfer-capable account is used. Later changes to accounts
    // do not replace it.
    var senderAccount by remember { mutableStateOf(data.senderAccount?.takeIf { it.supportsMoneyTransfer } ?: accounts.firstOrNull()) }
    var recipientName by remember { mutableStateOf(data.recipientName ?: "") }
    var recipientIban by remember { mutableStateOf(data.recipientAccountIdentifier ?: "") }
    var recipientBic by remember { mutableStateOf(data.recipientBankCode ?: "") }
    // A prefilled amount is shown unsigned with a decimal comma. For example, "-25.00" becomes
    // "25,00", so a debit reopens as a positive transfer.
    var amount by remember { mutableStateOf(data.amount?.let { (if (it.isNegative) -it else it).amount.replace('.', ',') } ?: "") }
    var reference by remember { mutableStateOf(data.reference ?: "") }
    var isTransferring by remember { mutableStateOf(false) }

    // Loaded once when the dialog enters composition. The list stays empty until the suspending
    // call returns.
    val recipientSuggestions by produceState(listOf<RecipientSuggestion>()) { value = DI.bankingService.getRecipientSuggestions() }
    // Suggestions appear only once a name is typed. They match the name case-insensitively, skip
    // any suggestion whose account identifier already equals the entered IBAN with spaces removed,
    // and are capped at five.
    val matchingSuggestions = recipientSuggestions.filter { recipientName.isNotBlank() && it.name.contains(recipientName.trim(), true) &&
            it.accountIdentifier != recipientIban.replace(" ", "") }.take(5)

    val coroutineScope = rememberCoroutineScope()

    // Spaces are removed and letters uppercased, so a lowercase, spaced IBAN still validates and
    // is sent in compact form.
    val normalizedIban = recipientIban.replace(" ", "").uppercase()
    // For example, " 12,5 " parses to Amount("12.5"). "0,00" matches the pattern but gives null
    // because it is not positive, and "-5" gives null.
    val parsedAmount = parseAmount(amount)
    val isRequiredDataEntered = senderAccount != null && recipientName.isNotBlank() && ibanPattern.matches(normalizedIban) && parsedAmount != null

    fun transferMoney() {
        val sender = senderAccount
        // Rechecked at call time so a second transfer cannot start while one runs.
        if (sender != null && parsedAmount != null && isRequiredDataEntered && isTransferring == false) {
            isTransferring = true

            coroutineScope.launch {
                // BIC and reference are passed as null when they are blank after trimming.
                val successful = DI.bankingService.transferMoney(sender, recipientName.trim(), normalizedIban,
                    recipientBic.trim().takeIf { it.isNotBlank() }, parsedAmount, reference.trim().takeIf { it.isNotBlank() })
                // Reset after either outcome. On failure the dialog stays open so the input can be
                // corrected and sent again.
                isTransferring = false
                if (successful) {
                    onDismiss()
                }
            }
        }
    }

    // Prefixes the name of the bank whose id matches the account. An unknown bank leaves an empty
    // prefix before the space, and a null account gives "Kein Konto".
    fun accountDisplayText(account: BankAccountEntity?) = account?.let { "${banks.firstOrNull { bank -> bank.id == it.bankId }?.displayName ?: ""} ${it.displayName}" } ?: "Kein Konto"

    BaseDialog("Neue Überweisung", "Überweisen", isRequiredDataEntered && isTransferring == false,
        showProgressIndicatorOnConfirmButton = isTransferring, onDismiss = onDismiss, onConfirm = ::transferMoney) {
        Column(Modifier.fillMaxWidth()) {
            Select("Von", accounts, senderAccount, { senderAccount = it }, ::accountDisplayText, Modifier.fillMaxWidth())

            OutlinedTextField(recipientName, { recipientName = it }, Modifier.fillMaxWidth(), label = { Text("Empfänger") }, singleLine = true)

            matchingSuggestions.forEach { suggestion ->
                Column(Modifier.fillMaxWidth().clickable {
                    recipientName = suggestion.name
                    recipientIban = suggestion.accountIdentifier
                    // The BIC prefers the suggestion's own bank identifier, then the BIC from its
                    // bank info, otherwise empty.
                    recipientBic = suggestion.bankIdentifier ?: suggestion.bankInfo?.bic ?: ""
                }.padding(8.dp)) {
                    Text(suggestion.name)
                    Text(listOfNotNull(suggestion.accountIdentifier, suggestion.bankInfo?.name).joinToString("  "), color = Color.Gray)
                }
                ItemDivider()
            }

            OutlinedTextField(recipientIban, { recipientIban = it }, Modifier.fillMaxWidth().padding(top = 4.dp), label = { Text("IBAN") },
                singleLine = true, isError = recipientIban.isNotBlank() && ibanPattern.matches(normalizedIban) == false)

            OutlinedTextField(recipientBic, { recipientBic = it }, Modifier.fillMaxWidth().padding(top = 4.dp), label = { Text("BIC (optional)") }, singleLine = true)

            OutlinedTextField(amount, { amount = it }, Modifier.fillMaxWidth().padding(top = 4.dp), label = { Text("Betrag (EUR)") },
                singleLine = true, isError = amount.isNotBlank() && parsedAmount == null)

            OutlinedTextField(reference, { reference = it }, Modifier.fillMaxWidth().padding(top = 4.dp), label = { Text("Verwendungszweck") })
        }
    }
}
