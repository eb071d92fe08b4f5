/*
 * Modifier shortcuts: pad by the platform's system insets, add those insets plus extra padding
 * only on a condition, and scroll with a scroll state remembered at the call site. All are
 * composable, so they must be called during composition. The remembered scroll position survives
 * recomposition.
 */
package net.seldevia.banking.ui.extensions

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import net.seldevia.banking.ui.systemPaddings

@Composable
fun Modifier.applyPlatformSpecificPadding(): Modifier = this.padding(systemPaddings())

@Composable
fun Modifier.applyPlatformSpecificPaddingIf(condition: Boolean, padding: Dp): Modifier =
    if (condition) this.applyPlatformSpecificPadding().padding(padding) else this

@Composable
fun Modifier.verticalScroll(): Modifier = this.verticalScroll(rememberScrollState())

@Composable
fun Modifier.horizontalScroll(): Modifier = this.horizontalScroll(rememberScrollState())
