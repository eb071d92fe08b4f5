/*
 * Draws a bordered horizontal strip with one clickable, equal-width segment per option, filling
 * the segment equal to selectedOption. The caller owns the selection: a tap only passes the option
 * to onOptionSelected, and the highlight moves once the caller supplies a new selectedOption.
 */
package net.seldevia.banking.ui.forms

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.seldevia.banking.ui.config.Colors

@Composable
fun <T> SegmentedControl(
  options: Collection<T>,
  selectedOption: T,
  modifier: Modifier = Modifier,
  color: Color = Colors.accent,
  cornerSize: Dp = 8.dp,
  getOptionDisplayText: ((T) -> String)? = null,
  onOptionSelected: (T) -> Unit
) {
  Row(
    horizontalArrangement = Arrangement.Center
  ) {
    // The caller's modifier sizes this bordered inner row, while the outer Row centers it. The
    // border uses the same cornerSize as the end segments' fills, so those fills follow the
    // outline.
    Row(
      modifier = modifier
        .height(48.dp)
        .border(2.dp, color, RoundedCornerShape(cornerSize)),
      horizontalArrangement = Arrangement.Start
    ) {
      options.forEachIndexed { index, option ->
        val isSelected = option == selectedOption

        val backgroundColor = if (isSelected) color else Color.Transparent
        // Selected segments show white text on a filled background, and the others show colored
        // text on a transparent one.
        val textColor = if (isSelected) Color.White else color

        // weight(1f) gives each segment an equal share of the row's width. The clickable is
        // applied before padding, so the whole cell is tappable.
        val modifier = Modifier
          .clickable { onOptionSelected(option) }
          .fillMaxHeight()
          .weight(1f)
        // only the outer segments get rounded corners, on their outer side
        val modifierWithBackground = when {
          // With a single option, index 0 is also the last index, but this branch wins, so only
          // the start corners are rounded.
          index == 0 -> modifier.background(backgroundColor, RoundedCornerShape(topStart = cornerSize, bottomStart = cornerSize))
          index == options.size - 1 -> modifier.background(backgroundColor, RoundedCornerShape(topEnd = cornerSize, bottomEnd = cornerSize))
          else -> modifier.background(backgroundColor)
        }
        Box(
          modifier = modifierWithBackground.padding(horizontal = 0.dp, vertical = 8.dp),
          contentAlignment = Alignment.Center
        ) {
          Text(
            text = getOptionDisplayText?.invoke(option) ?: option.toString(),
            color = textColor,
            textAlign = TextAlign.Center
          )
        }

        // Dividers go only between segments, so three options get two dividers.
        if (index < options.size - 1) {
          Divider(
            modifier = Modifier.fillMaxHeight().width(1.dp),
            color = color
          )
        }
      }
    }
  }
}
