/*
 * Layout width classes: COMPACT up to 600dp, MEDIUM up to 840dp, else EXPANDED.
 */
package net.seldevia.banking.ui

enum class UiType {

    COMPACT,

    MEDIUM,

    EXPANDED

}
