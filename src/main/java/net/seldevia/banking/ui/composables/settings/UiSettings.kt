/*
 * Renders a settings panel where the user toggles display options and picks how transactions are
 * grouped. All values come from the shared uiSettings object in DI. Each value is collected as
 * Compose state, so the panel recomposes when it changes. Each control writes its new value
 * straight back to the same source.
 */
package net.seldevia.banking.ui.composables.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.config.Internationalization
import net.seldevia.banking.ui.forms.BooleanOption
import net.seldevia.banking.ui.forms.Select
import net.seldevia.banking.ui.model.settings.TransactionsGrouping

@Composable
fun UiSettings(modifier: Modifier, textColor: Color = Color.Unspecified) {
    // Every setting read and written below belongs to this one shared object, so other code
    // collecting the same values sees changes made here.
    val uiSettings = DI.uiSettings

    // collectAsState makes each read recompose the panel when the underlying value changes.
    // Without it, the controls would keep showing their first values.
    val showBalance by uiSettings.showBalance.collectAsState()
    val transactionsGrouping by uiSettings.transactionsGrouping.collectAsState()
    val showTransactionsInAlternatingColors by uiSettings.showTransactionsInAlternatingColors.collectAsState()
    val showBankIcons by uiSettings.showBankIcons.collectAsState()
    val showColoredAmounts by uiSettings.showColoredAmounts.collectAsState()


    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // The lambda gets the new Boolean and writes it to the source. The checkbox then updates
        // through the collected value, not through any local state.
        BooleanOption("Kontostand anzeigen", showBalance, textColor = textColor) {
            uiSettings.showBalance.value = it
        }

        BooleanOption("Umsätze in alternierenden Farben anzeigen", showTransactionsInAlternatingColors, textColor = textColor) {
            uiSettings.showTransactionsInAlternatingColors.value = it
        }

        BooleanOption("Bank Icons anzeigen", showBankIcons, textColor = textColor) {
            uiSettings.showBankIcons.value = it
        }

        BooleanOption("Umsätze farbig anzeigen", showColoredAmounts, textColor = textColor) {
            uiSettings.showColoredAmounts.value = it
        }

        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {

            Text("Umsätze gruppieren", color = textColor)

            // The label is empty because the Text beside it already names the option. The choices
            // are every TransactionsGrouping entry, each shown through
            // Internationalization.translate.
            Select("", TransactionsGrouping.entries, transactionsGrouping, { option ->
                uiSettings.transactionsGrouping.value = option
            }, { Internationalization.translate(it) }, Modifier.width(200.dp).padding(horizontal = 6.dp), textColor)

        }


    }
}
