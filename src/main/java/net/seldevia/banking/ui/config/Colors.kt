package net.seldevia.banking.ui.config

import androidx.compose.ui.graphics.Color

object Colors {

    /**
     * Light enough for the theme's dark body text on buttons; primaryDark carries white text.
     */
    val primary = Color(0xFF8AB4E8)

    val primaryDark = Color(0xFF12253D)

    val accent = Color(0xFF2A9D8F)

    val seldeviaSecondaryColor = Color(0xFF0F8A7E)

    /**
     * This is the background of the group headers in the transactions list.
     */
    val zinc100 = Color(0xFFF4F4F5)

    val zinc200 = Color(0xFFE4E4E7)

    val zinc400 = Color(0xFFA1A1AA)

    val zinc700 = Color(0xFF3F3F46)

    val red600 = Color(0xFFDC2626)

    val green700 = Color(0xFF15803D)

    val zebraStripesColor = Color(0xFFF1F5F9)

    val destructiveColor = Color(0xFFF87171)

    /**
     * An alias, so form list text changes whenever zinc700 changes.
     */
    val formListItemTextColor = zinc700

}
