/*
 * Describes a TAN method that a bank offers: how the TAN is produced and what the user may type.
 */
package net.seldevia.banking.client.model.tan

import net.seldevia.banking.client.model.config.NoArgConstructor

/**
 * The repository stores these by name and restores them with valueOf.
 */
enum class TanMethodType {
    EnterTan,
    ChipTanManuell,
    ChipTanFlickercode,
    ChipTanQrCode,
    ChipTanPhotoTanMatrixCode,
    SmsTan,
    PhotoTan,
    QrCode,
    DecoupledTan,
    AppTan
}

enum class AllowedTanFormat {
    Numeric,
    Alphanumeric,
    TanIsEnteredOnOtherDevice
}

/**
 * Only userSetDisplayName can change after construction.
 */
@NoArgConstructor
open class TanMethod(
    val displayName: String,
    val type: TanMethodType,
    val identifier: String,
    val maxTanInputLength: Int? = null,
    val allowedTanFormat: AllowedTanFormat = AllowedTanFormat.Alphanumeric,
    var userSetDisplayName: String? = null
)
