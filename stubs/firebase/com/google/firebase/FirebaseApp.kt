// Stand-in for Google's Firebase SDK, which cannot be had here: only the members SportLiveApp calls.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val context: Context) {
    companion object {
        fun initializeApp(context: Context): FirebaseApp = FirebaseApp(context.applicationContext)
    }
}
