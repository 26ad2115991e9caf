package com.zenletra.app.ui.theme

// The same colours under their capitalised names.
val Bg get() = bg
val Surface get() = surface
val Border get() = border
val TextPrimary get() = textPrimary
val TextSecondary get() = textSecondary
val TextMuted get() = textMuted
val CrestBackground get() = crestBackground
val Emerald get() = emerald
val LiveRed get() = liveRed
