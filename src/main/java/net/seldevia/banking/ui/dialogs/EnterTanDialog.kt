/*
 * Shows a TAN challenge: its message, the TAN method name, an optional image with size controls,
 * and an input field. Both ways of closing report to the challenge's callback before calling
 * onDismiss. Confirm sends the trimmed TAN and dismiss sends null, so the waiting side always gets
 * an answer. The TAN text and decoded image are keyed on the challenge and reset when a new one
 * arrives.
 */
package net.seldevia.banking.ui.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import net.seldevia.banking.client.model.tan.AllowedTanFormat
import net.seldevia.banking.client.model.tan.EnterTanResult
import net.seldevia.banking.ui.composables.tan.ImageSizeControls
import net.seldevia.banking.ui.model.TanChallengeReceived
import org.jetbrains.skia.Image as SkiaImage

/**
 * Image width bounds and step in dp. From the start value of 260, increases go 310, 360, 410, 460,
 * then clamp at 500. Decreases go 210, 160, then clamp at 150.
 */
private const val MinImageWidth = 150

private const val MaxImageWidth = 500

private const val ImageWidthStep = 50

/**
 * Shows the bank's TAN challenge with its image and answers its callback: with the entered TAN, or
 * without one when cancelled.
 */
@Composable
fun EnterTanDialog(tanChallengeReceived: TanChallengeReceived, onDismiss: () -> Unit) {
    val challenge = tanChallengeReceived.tanChallenge
    var tan by remember(challenge) { mutableStateOf("") }
    // Not keyed on the challenge, so a chosen size carries over to the next challenge shown by the
    // same dialog instance.
    var imageWidth by remember { mutableStateOf(260) }
    // Decodes the encoded image bytes with Skia once per challenge. The result is null when the
    // challenge has no image.
    val image = remember(challenge) { challenge.tanImage?.let { SkiaImage.makeFromEncoded(it).toComposeImageBitmap() } }
    // Null means no length limit.
    val maxLength = challenge.tanMethod.maxTanInputLength

    BaseDialog("TAN eingeben", "OK", tan.isNotBlank(),
        onDismiss = {
            tanChallengeReceived.callback(EnterTanResult(null))
            onDismiss()
        },
        onConfirm = {
            tanChallengeReceived.callback(EnterTanResult(tan.trim()))
            onDismiss()
        }
    ) {
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(challenge.messageToShowToUser, Modifier.fillMaxWidth())
            Text("TAN-Verfahren: ${challenge.tanMethod.displayName}", Modifier.fillMaxWidth().padding(top = 6.dp))

            if (image != null) {
                // Each button is enabled only while the width can still move in its direction.
                ImageSizeControls(imageWidth > MinImageWidth, imageWidth < MaxImageWidth,
                    onDecreaseImageSize = { imageWidth = (imageWidth - ImageWidthStep).coerceAtLeast(MinImageWidth) },
                    onIncreaseImageSize = { imageWidth = (imageWidth + ImageWidthStep).coerceAtMost(MaxImageWidth) })

                // The aspect ratio comes from the pixel size, so height follows width without
                // distortion. For example, a 200x100 image at width 260dp is 130dp high.
                Image(image, "TAN-Grafik", Modifier.width(imageWidth.dp).aspectRatio(image.width.toFloat() / image.height))
            }

            // An edit that would exceed the limit is dropped whole, not truncated. Pasting a
            // string that is too long leaves the field unchanged.
            OutlinedTextField(tan, { if (maxLength == null || it.length <= maxLength) tan = it }, Modifier.fillMaxWidth().padding(top = 8.dp),
                label = { Text("TAN") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = if (challenge.tanMethod.allowedTanFormat == AllowedTanFormat.Numeric) KeyboardType.Number else KeyboardType.Text))
        }
    }
}
