/*
 * Hashes the app password with PBKDF2 using HMAC-SHA256 and checks a typed password against a
 * stored hash. hashPassword produces the stored string, and checkPassword later splits that same
 * string into iteration count, salt and hash and derives again with those values. Biometric
 * authentication is not offered: authenticateWithBiometrics reports failure through its callback
 * at once, and the extension at the end also turns a thrown exception into a failed result.
 */
package net.seldevia.banking.ui.service

import net.seldevia.banking.ui.model.AuthenticationResult
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

object AuthenticationService {

    /**
     * Written into every hash, so checkPassword uses the count stored with each hash and older
     * hashes still verify if this changes.
     */
    private const val Iterations = 120_000

    /**
     * Desktop offers no biometric authentication.
     */
    val supportsBiometricAuthentication: Boolean = false

    /**
     * A salted PBKDF2 hash in the form "iterations:salt:hash" (Base64); the password itself is
     * never stored.
     */
    fun hashPassword(password: String): String {
        // A fresh random 16-byte salt per call, so hashing the same password twice gives different
        // strings.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }

        return "$Iterations:${encode(salt)}:${encode(pbkdf2(password, salt, Iterations))}"
    }

    fun checkPassword(password: String, hashedPassword: String): Boolean {
        val parts = hashedPassword.split(':')
        // A stored value without exactly three colon-separated parts never matches; a non-numeric
        // count or invalid Base64 in one of them throws instead.
        if (parts.size != 3) {
            return false
        }

        val expected = Base64.getDecoder().decode(parts[2])
        // MessageDigest.isEqual compares all bytes without stopping at the first difference.
        return MessageDigest.isEqual(expected, pbkdf2(password, Base64.getDecoder().decode(parts[1]), parts[0].toInt()))
    }

    fun authenticateWithBiometrics(onCompletion: (AuthenticationResult) -> Unit) {
        onCompletion(AuthenticationResult(false, "Biometrische Authentifizierung wird auf diesem Gerät nicht unterstützt"))
    }

    /**
     * Asks for a 256-bit key, so each hash is 32 bytes before Base64 encoding.
     */
    private fun pbkdf2(password: String, salt: ByteArray, iterations: Int): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(password.toCharArray(), salt, iterations, 256)).encoded

    private fun encode(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

}

/**
 * Reports an exception of the platform's prompt as an unsuccessful result instead of throwing.
 */
fun AuthenticationService.safelyAuthenticateWithBiometrics(onCompletion: (AuthenticationResult) -> Unit) {
    // Exceptions from the call itself become a result with the exception's message.
    try {
        authenticateWithBiometrics(onCompletion)
    } catch (e: Throwable) {
        onCompletion(AuthenticationResult(false, e.message))
    }
}
