/*
 * STAND-IN for the maker's logging library (net.seldevia.log), which is not used here: the members
 * that the app calls, handed on to java.util.logging.
 */
package net.seldevia.log

import java.util.logging.Level
import java.util.logging.Logger

object LoggerFactory {

    var defaultLoggerName: String = "net.seldevia"
        private set

    fun setDefaultLoggerName(name: String) {
        defaultLoggerName = name
    }
}

object Log {

    // inline, so that the Compose compiler remembers no message lambda in a composable's catch block
    inline fun error(exception: Throwable? = null, message: () -> String) {
        Logger.getLogger(LoggerFactory.defaultLoggerName).log(Level.SEVERE, message(), exception)
    }
}
