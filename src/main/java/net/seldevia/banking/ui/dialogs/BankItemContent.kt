/*
 * Renders one bank as a Compose list row. A fixed-width column on the left shows an icon telling
 * whether the bank supports FinTS 3.0. A weighted column on the right shows the bank icon and
 * name, and below them the bank code and location. FinTS 3.0 support picks both the icon and the
 * text colours, so banks without it are drawn in the disabled colour.
 */
package net.seldevia.banking.ui.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import net.seldevia.banking.ui.composables.BankIcon
import net.seldevia.banking.ui.config.Colors
import net.seldevia.banking.ui.model.BankInfo

/**
 * disabledColor is used for the name, code and location text of banks without FinTS 3.0 support.
 */
internal class BankItemContent(
    private val disabledColor: Color
) {

    @Composable
    operator fun invoke(bank: BankInfo) {
        val supportsFinTs = bank.supportsFinTs3_0
        // Color.Unspecified does not force a colour, so supported banks keep the inherited default
        // text colour.
        val textColor = if (supportsFinTs) Color.Unspecified else disabledColor

        Row(Modifier
            .fillMaxWidth()
        ) {
            Column(Modifier
                .fillMaxHeight()
                .width(iconSize)
                .align(Alignment.CenterVertically)
            ) {
                if (supportsFinTs) {
                    Icon(Icons.Filled.CheckCircle, "Bank unterstützt FinTS 3.0", Modifier.size(iconSize), tint = Colors.accent)
                } else {
                    Icon(Icons.Filled.Clear, "Bank unterstützt FinTS 3.0 nicht", Modifier.size(iconSize), tint = Colors.red600)
                }
            }

            Column(Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(start = 8.dp)
            ) {
                Row(Modifier) {
                    BankIcon(bank, Modifier.padding(end = 6.dp))
                    // A long name is cut to one line that ends in an ellipsis.
                    Text(bank.name, color = textColor, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.fillMaxWidth())
                }

                Row(Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                ) {
                    Text(bank.domesticBankCode, color = textColor)

                    // Joins the postal code and city with one space, for example "10115 Berlin".
                    val location = "${bank.postalCode} ${bank.city}"
                    // For supported banks the location is gray, so it looks dimmer than the name.
                    // Unsupported banks use the disabled colour here too, so the whole row
                    // matches.
                    Text(location, color = if (supportsFinTs) Color.Gray else textColor, modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp))
                }
            }
        }
    }

}
