/*
 * Describes a platform by name and type; only the type drives both checks.
 */
package net.seldevia.banking.ui

interface Platform {
    val name: String

    val type: PlatformType

    fun isMobile() = type == PlatformType.iOS || type == PlatformType.Android

    fun isDesktop() = type == PlatformType.JVM || type == PlatformType.Web
}
