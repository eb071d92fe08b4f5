/*
 * Draws one row per holding. The left column has the name on a single ellipsized line and a detail
 * line that joins quantity, unit market value and ISIN, skipping null parts. The right column has
 * a fixed width and shows total balance and signed performance. A divider follows the row. Amounts
 * use the holding's currency, or EUR when it is null.
 */
package net.seldevia.banking.ui.composables.transactions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import net.seldevia.banking.client.model.Amount
import net.seldevia.banking.persistence.entities.HoldingEntity
import net.seldevia.banking.ui.composables.text.ItemDivider
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.config.Style

@Composable
fun HoldingsListItem(holdings: List<HoldingEntity>, index: Int) {
    // Precondition: index must lie within holdings, or this throws IndexOutOfBoundsException.
    val holding = holdings[index]
    val formatUtil = DI.formatUtil
    val showColoredAmounts by DI.uiSettings.showColoredAmounts.collectAsState()
    val currency = holding.currency ?: "EUR"

    Row(Modifier.fillMaxWidth().padding(6.dp), verticalAlignment = Alignment.Top) {
        Column(Modifier.weight(1f)) {
            Text(holding.name, color = Style.listItemHeaderTextColor, fontWeight = Style.listItemHeaderWeight,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(6.dp))
            // Null parts are dropped before joining with two spaces. For example, quantity 10, a
            // market value and a null ISIN give "10 Stück  à <amount>". With all three null the
            // text is empty.
            Text(listOfNotNull(holding.quantity?.let { "$it Stück" }, holding.marketValue?.let { "à " + formatUtil.formatAmount(it, currency) },
                holding.isin).joinToString("  "))
        }
        Spacer(Modifier.width(6.dp))

        // The fixed 110dp width keeps the right-aligned values in one column across rows.
        Column(Modifier.width(110.dp), horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Center) {
            holding.totalBalance?.let { Text(formatUtil.formatAmount(it, currency)) }
            holding.performancePercentage?.let { performance ->
                Spacer(Modifier.height(6.dp))
                // "%+.2f %%" always prints a sign and two decimals: 3.456 gives "+3.46 %" and -1.2
                // gives "-1.20 %". The color comes from an Amount built from the raw value, so its
                // sign picks the color.
                Text("%+.2f %%".format(performance), color = formatUtil.getColorForAmount(Amount(performance.toString()), showColoredAmounts))
            }
        }
    }

    ItemDivider()
}
