package com.zenletra.app.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$SettingsScreenKt` {
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(-724052336, false) { scope: ColumnScope, composer: Composer, changed: Int ->
        // Skip only when nothing changed and the composer allows skipping
        if (changed and 0x51 != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-724052336, changed, -1, "com.zenletra.app.ui.settings.ComposableSingletons${"$"}SettingsScreenKt.lambda-1.<anonymous> (SettingsScreen.kt:94)")
            }
            DarkModeItem(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<ColumnScope, Composer, Int, Unit>
}
