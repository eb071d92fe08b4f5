@file:OptIn(InternalResourceApi::class)

package bankmeister.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Written by hand in the form that the Compose resources generator gives, as the Gradle plugin that
 * generates it is not used here.
 */
internal object Res {
    /**
     * Empty holder; drawables hang off it as extension properties, e.g. Res.drawable.appIcon_svg.
     */
    object drawable
}

/**
 * Each file below is looked up under this path, so it must match the packaged resource folder.
 */
private const val drawablePath = "composeResources/bankmeister.composeapp.generated.resources/drawable"

internal val Res.drawable.appIcon_svg: DrawableResource by lazy {
    // The -1 offset and size make the whole file the resource.
    DrawableResource("drawable:appIcon_svg", setOf(ResourceItem(setOf(), "$drawablePath/appIcon.svg", -1, -1)))
}

internal val Res.drawable.AppIcon_round: DrawableResource by lazy {
    DrawableResource("drawable:AppIcon_round", setOf(ResourceItem(setOf(), "$drawablePath/AppIcon_round.png", -1, -1)))
}
