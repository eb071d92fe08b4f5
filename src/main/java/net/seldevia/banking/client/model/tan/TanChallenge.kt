package net.seldevia.banking.client.model.tan

/**
 * What the bank asks the user before it executes an order; tanImage holds a PNG when the TAN
 * method shows one (e.g. photoTAN).
 */
class TanChallenge(
    val messageToShowToUser: String,
    val tanMethod: TanMethod,
    val tanImage: ByteArray? = null
) {
    /**
     * Leaves out tanImage, so printing a challenge never dumps the image bytes.
     */
    override fun toString() = "${tanMethod.displayName}: $messageToShowToUser"
}

/**
 * A null enteredTan cancels the order.
 */
data class EnterTanResult(val enteredTan: String?)
