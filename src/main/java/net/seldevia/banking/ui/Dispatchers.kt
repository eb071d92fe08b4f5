/*
 * Gives code in this module the dispatcher that IOorDefault returns for the given Dispatchers.
 */
package net.seldevia.banking.ui

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal fun getIOorDefault(dispatchers: Dispatchers): CoroutineDispatcher = dispatchers.IOorDefault
