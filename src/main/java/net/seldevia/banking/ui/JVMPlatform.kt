/*
 * Describes the JVM platform, naming it from the java.version property.
 */
package net.seldevia.banking.ui

class JVMPlatform: Platform {
    override val name: String = "Java ${System.getProperty("java.version")}"

    override val type: PlatformType = PlatformType.JVM
}
