/*
 * Platform kinds; Platform treats iOS and Android as mobile, JVM and Web as desktop.
 */
package net.seldevia.banking.ui

enum class PlatformType {

    JVM,

    Android,

    iOS,

    Web

}
