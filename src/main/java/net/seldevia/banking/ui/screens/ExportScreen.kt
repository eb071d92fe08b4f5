/*
 * Shows a full-screen view that loads every account transaction from the banking service, turns it
 * into comma-separated CSV text and lets the user select or copy it. The loading runs in a
 * coroutine on an IO or default dispatcher, and the result is written back to Compose state on the
 * main dispatcher, which triggers recomposition. Until the loading flag is cleared, the screen
 * shows a centered loading message; afterwards it shows scrollable, selectable text.
 */
package net.seldevia.banking.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.seldevia.banking.ui.config.DI
import net.seldevia.banking.ui.extensions.horizontalScroll
import net.seldevia.banking.ui.extensions.verticalScroll
import net.seldevia.banking.ui.getIOorDefault
import net.seldevia.banking.ui.service.BankDataImporterAndExporter

private const val iOSMaxDisplayedDataLength = 20_000

@Composable
fun ExportScreen(onClosed: () -> Unit) {

    // Starts true so the first composition shows the loading message; only the coroutine below
    // sets it to false.
    val isLoadingExportedData = remember { mutableStateOf(true) }
    // The copy button reads this value and the result view reads the next one; the coroutine
    // assigns both the same CSV string.
    val exportedDataText = remember { mutableStateOf("") }
    val exportedDataTextToDisplay = remember { mutableStateOf("") }

    val importerExporter = BankDataImporterAndExporter()

    val clipboardManager = LocalClipboardManager.current

    val coroutineScope = rememberCoroutineScope()
    // The coroutine belongs to rememberCoroutineScope, so it is cancelled when the screen leaves
    // the composition.
    coroutineScope.launch(getIOorDefault(Dispatchers)) {
        val transactions = DI.bankingService.getAllAccountTransactions()
        val initiallyExportedData = importerExporter.exportTransactionsAsCsv(transactions, ',')

        // The state writes happen on the main dispatcher. The loading flag is cleared only after
        // both texts are set, so the result view never appears before its text.
        withContext(Dispatchers.Main) {
            exportedDataText.value = initiallyExportedData
            exportedDataTextToDisplay.value = initiallyExportedData
            isLoadingExportedData.value = false
        }
    }

    FullscreenViewBase("Umsätze exportieren", onClosed = onClosed) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Es gibt leider noch keinen \"Datei auswählen Dialog\", ist sehr schwierig plattformübergreifend umzusetzen," +
                    " deshalb bitte folgenden Text kopieren und in eine Textdatei einfügen:")

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // A click while loading is still running copies the initial empty value.
                TextButton(onClick = { clipboardManager.setText(AnnotatedString(exportedDataText.value)) }) {
                    Text("Kopieren")
                }
            }

            if (isLoadingExportedData.value) {
                Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // This spacer and the one below have equal weight, so together they centre the
                    // message vertically.
                    Spacer(Modifier.weight(1f))

                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        Text("Daten werden geladen ...", Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
                    }

                    Spacer(Modifier.weight(1f))
                }
            }
            else {
                // Scrolls in both directions because CSV lines can be wider and longer than the
                // screen.
                Column(Modifier.verticalScroll().horizontalScroll(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    SelectionContainer(Modifier.fillMaxSize()) {
                        Text(exportedDataTextToDisplay.value)
                    }
                }
            }
        }
    }
}
