/*
 * Renders a single clickable row for side-menu entries: an icon slot, a one-line label and, for
 * bank or account entries, a settings button. The settings button writes the bank or account into
 * DI.uiState, and StateHandler watches those values to open the matching settings screen. The
 * row's own onClick is left to the caller.
 */
package net.seldevia.banking.ui.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.seldevia.banking.persistence.entities.BankAccessEntity
import net.seldevia.banking.persistence.entities.BankAccountEntity
import net.seldevia.banking.ui.config.DI

/**
 * An entry of the side menu; a bank's or an account's entry also has a button that opens its
 * settings.
 */
@Composable
fun NavigationMenuItem(
    itemModifier: Modifier,
    text: String,
    textColor: Color,
    iconSize: Dp = 24.dp,
    iconTextSpacing: Dp = 24.dp,
    itemHorizontalPadding: Dp = 8.dp,
    bank: BankAccessEntity? = null,
    account: BankAccountEntity? = null,
    icon: ImageVector? = null,
    customIcon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    Row(itemModifier.clickable(onClick = onClick).padding(horizontal = itemHorizontalPadding), verticalAlignment = Alignment.CenterVertically) {
        when {
            // customIcon takes precedence over icon. With neither one, a spacer of iconSize keeps
            // the label lined up with entries that have icons.
            customIcon != null -> customIcon()
            icon != null -> Icon(icon, text, Modifier.size(iconSize), tint = textColor)
            else -> Spacer(Modifier.width(iconSize))
        }

        Spacer(Modifier.width(iconTextSpacing))

        // weight(1f) gives the label all the width left over, which keeps the settings button at
        // the right edge. A long name is cut to one line with an ellipsis.
        Text(text, Modifier.weight(1f), color = textColor, maxLines = 1, overflow = TextOverflow.Ellipsis)

        if (account != null || bank != null) {
            IconButton({
                // The account is checked first, so when both are passed the account's settings
                // open, not the bank's.
                if (account != null) {
                    DI.uiState.showBankAccountSettingsScreenForAccount.value = account
                } else {
                    // Only reached when account is null, which the outer check then requires bank
                    // to be non-null.
                    DI.uiState.showBankSettingsScreenForBank.value = bank
                }
            }) {
                Icon(Icons.Outlined.Settings, "Einstellungen von $text", tint = textColor)
            }
        }
    }
}
