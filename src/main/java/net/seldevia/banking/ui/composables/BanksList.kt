/*
 * Builds a navigation column with an "Alle Konten" entry first, then each bank in displayIndex
 * order, each followed by its non-hidden accounts. Banks come from the shared UiState. Each click
 * is reported through accountSelected as (null, null), (bank, null) or (bank, account), so the
 * caller can tell which level was picked.
 */
package net.seldevia.banking.ui.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.state.UiState

/**
 * Resolved once at file level, so every BanksList call reads the same UiState object.
 */
private val uiState: UiState = DI.uiState

private val IconTextSpacing = 24.dp

private val defaultBankIcon: ImageVector = Icons.Outlined.AccountBalance


@Composable
fun BanksList(
    modifier: Modifier = Modifier,
    iconSize: Dp = 24.dp,
    textColor: Color = Color.White,
    itemModifier: Modifier = Modifier.height(48.dp).widthIn(min = 300.dp),
    itemHorizontalPadding: Dp = 8.dp,
    accountSelected: ((bank: BankAccessEntity?, account: BankAccountEntity?) -> Unit)? = null
) {
    // collectAsState makes the column recompose whenever banks emits a new list. An empty list
    // leaves only the "Alle Konten" entry.
    val banks = uiState.banks.collectAsState().value

    Column(modifier) {
        NavigationMenuItem(itemModifier, "Alle Konten", textColor, iconSize, IconTextSpacing, itemHorizontalPadding, customIcon = {
            Icon(defaultBankIcon, "Alle Konten", Modifier.size(iconSize), tint = textColor)
        }) {
            // With no callback given, a click does nothing.
            accountSelected?.invoke(null, null)
        }

        // sortedBy is stable, so banks with equal displayIndex keep their incoming order. For
        // example, indices 2, 0, 2 list as 0, 2, 2, with the two 2s in their original order.
        banks.sortedBy { it.displayIndex }.forEach { bank ->
            Spacer(Modifier.fillMaxWidth().height(12.dp))

            NavigationMenuItem(itemModifier, bank.displayName, textColor, iconSize, IconTextSpacing, itemHorizontalPadding, bank, icon = defaultBankIcon) {
                accountSelected?.invoke(bank, null)
            }

            // hidden accounts are not listed
            bank.accountsSorted.filterNot { it.hideAccount }.forEach { account ->
                NavigationMenuItem(itemModifier, account.displayName, textColor, iconSize, IconTextSpacing, itemHorizontalPadding, account = account) {
                    // An account click also carries its owning bank.
                    accountSelected?.invoke(bank, account)
                }
            }
        }
    }
}
