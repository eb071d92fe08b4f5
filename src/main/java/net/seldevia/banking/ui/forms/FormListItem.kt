/*
 * Draws one fixed-height, full-width form list row with a single-line label, optionally preceded
 * by a check-mark slot. Both public composables delegate to the private implementation; the plain
 * variant always passes unselectable, unselected and no icon description.
 */
package net.seldevia.banking.ui.forms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.seldevia.banking.ui.config.Colors

@Composable
fun FormListItem(label: String, itemHeight: Dp = 32.dp, onClick: (() -> Unit)? = null) {
    FormListItemImpl(label, false, false, null, itemHeight, onClick)
}


@Composable
fun SelectableFormListItem(label: String, isSelected: Boolean = false, selectedIconContentDescription: String? = null,
                           itemHeight: Dp = 32.dp, onClick: (() -> Unit)? = null) {
    FormListItemImpl(label, true, isSelected, selectedIconContentDescription, itemHeight, onClick)
}

@Composable
private fun FormListItemImpl(label: String, isSelectable: Boolean = false, isSelected: Boolean = false, selectedIconContentDescription: String? = null,
                             itemHeight: Dp = 32.dp, onClick: (() -> Unit)? = null) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(itemHeight)
            .clickable { onClick?.invoke() }
            .padding(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isSelectable) {
            // The 24 dp slot is laid out for every selectable item, selected or not, so labels of
            // selected and unselected rows start at the same horizontal position.
            Column(
                Modifier
                    .padding(end = 8.dp)
                    .size(24.dp)
            ) {
                if (isSelected) {
                    // When no description is given, a fixed German default is used for
                    // accessibility.
                    Icon(Icons.Outlined.Check, selectedIconContentDescription ?: "Item ist ausgewählt",
                        tint = Colors.formListItemTextColor)
                }
            }
        }

        // The label stays on one line and is cut off with an ellipsis when it is wider than the
        // row.
        Text(label,
            color = Colors.formListItemTextColor,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
    }
}
