// Stand-in for Firebase Cloud Messaging (Google's push service cannot be reached here): hands out a
// push token made on this device, through a task that has already succeeded.
package com.google.firebase.messaging

import java.util.UUID

class FirebaseMessaging private constructor() {
    val token: Task<String> = Task(UUID.randomUUID().toString().replace("-", ""))

    companion object {
        private val shared by lazy { FirebaseMessaging() }
        fun getInstance(): FirebaseMessaging = shared
    }
}

class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        listener(result)
        return this
    }
}
