/*
 * A labeled switch whose whole row is the toggle target, so a tap anywhere reports the flipped
 * value to onCheckedChanged. The switch gets a null handler, so it only displays the state and
 * leaves clicks to the row. The thumb uses the accent color when on and zinc200 when off.
 */
package net.seldevia.banking.ui.forms

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.seldevia.banking.ui.config.Colors

@Composable
fun BooleanOption(label: String, checked: Boolean, modifier: Modifier = Modifier, textColor: Color = Color.Unspecified, onCheckedChanged: (Boolean) -> Unit) {
    Row(modifier.fillMaxWidth().toggleable(checked, onValueChange = onCheckedChanged), verticalAlignment = Alignment.CenterVertically) {
        // The null change handler leaves toggling to the row's toggleable, so one tap triggers one
        // change.
        Switch(checked, null, colors = SwitchDefaults.colors(checkedThumbColor = Colors.accent, uncheckedThumbColor = Colors.zinc200))

        Text(label, Modifier.padding(start = 6.dp), color = textColor)
    }
}
