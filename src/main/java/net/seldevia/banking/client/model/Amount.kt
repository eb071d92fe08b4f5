package net.seldevia.banking.client.model

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A money value kept as its decimal string, e.g. "12.34" or "-5.00"; negative amounts are debits.
 */
data class Amount(val amount: String = "0") {

    companion object {
        val Zero = Amount("0.00")

        /**
         * Rounds half up to two places: 1.005 gives "1.01", -0.125 gives "-0.13".
         */
        fun of(value: BigDecimal) = Amount(value.setScale(2, RoundingMode.HALF_UP).toPlainString())
    }

    /**
     * Throws NumberFormatException if amount is not a decimal number.
     */
    fun toBigDecimal(): BigDecimal = BigDecimal(amount)

    val isNegative: Boolean
        get() = toBigDecimal().signum() < 0

    /**
     * The result always has two decimals: "1.5" + "2" gives "3.50".
     */
    operator fun plus(other: Amount) = of(toBigDecimal() + other.toBigDecimal())

    operator fun unaryMinus() = of(toBigDecimal().negate())
}
