/*
 * Pairs a TAN challenge with the callback that takes its result.
 */
package net.seldevia.banking.ui.model

import net.seldevia.banking.client.model.tan.EnterTanResult
import net.seldevia.banking.client.model.tan.TanChallenge

data class TanChallengeReceived(
    val tanChallenge: TanChallenge,
    val callback: (enterTanResult: EnterTanResult) -> Unit
) {

    /**
     * Output omits the callback and shows only the challenge.
     */
    override fun toString(): String {
        return tanChallenge.toString()
    }

}
