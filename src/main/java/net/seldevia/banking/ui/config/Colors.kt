package net.seldevia.banking.ui.config

import androidx.compose.ui.graphics.Color

object Colors {

    val primary = Color(0xFF1E3A5F)

    val primaryDark = Color(0xFF12253D)

    val accent = Color(0xFF0F8A7E)

    val seldeviaSecondaryColor = Color(0xFF0F8A7E)

    val zinc100 = Color(0xFFF4F4F5)

    val zinc200 = Color(0xFFE4E4E7)

    val zinc400 = Color(0xFFA1A1AA)

    val zinc700 = Color(0xFF3F3F46)

    val red600 = Color(0xFFDC2626)

    val green700 = Color(0xFF15803D)

    val zebraStripesColor = Color(0xFFF1F5F9)

    val destructiveColor = red600

    val formListItemTextColor = zinc700

}
