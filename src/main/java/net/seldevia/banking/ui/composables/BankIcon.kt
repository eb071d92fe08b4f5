/*
 * Draws a circular bank badge. The two public overloads reduce a BankAccess or a BankInfo to a
 * name and a banking group, then hand both to one private implementation. The rules for colour and
 * letter therefore live in one place.
 */
package net.seldevia.banking.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.seldevia.banking.client.model.BankAccess
import net.seldevia.banking.client.model.BankingGroup
import net.seldevia.banking.ui.model.BankInfo

/**
 * A placeholder icon: the bank's initial on a circle in its banking group's colour.
 */
@Composable
fun BankIcon(bank: BankAccess?, modifier: Modifier = Modifier, iconSize: Dp = 16.dp) {
    // A null bank gives a null name and a null group, which the private overload draws as a grey
    // circle with "?".
    BankIcon(bank?.displayName, bank?.bankingGroup, modifier, iconSize)
}

@Composable
fun BankIcon(bank: BankInfo, modifier: Modifier = Modifier, iconSize: Dp = 16.dp) {
    BankIcon(bank.name, bank.bankingGroup, modifier, iconSize)
}

@Composable
private fun BankIcon(name: String?, bankingGroup: BankingGroup?, modifier: Modifier, iconSize: Dp) {
    // Two groups have their own colours, null gives grey, and every other group shares one dark
    // blue.
    val color = when (bankingGroup) {
        BankingGroup.Sparkasse -> Color(0xFFE30613)
        BankingGroup.VolksUndRaiffeisenbanken -> Color(0xFF0066B3)
        null -> Color.Gray
        else -> Color(0xFF1E3A5F)
    }

    Box(modifier.size(iconSize).background(color, CircleShape), contentAlignment = Alignment.Center) {
        // Uses the uppercased first character. The font is 60% of the icon size, so the default
        // 16dp gives 9.6sp. An empty name shows an empty circle, because take(1) returns "" rather
        // than null.
        Text(name?.take(1)?.uppercase() ?: "?", color = Color.White, fontSize = (iconSize.value * 0.6f).sp, fontWeight = FontWeight.Bold)
    }
}
