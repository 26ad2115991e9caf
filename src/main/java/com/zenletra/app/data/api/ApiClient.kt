package com.zenletra.app.data.api

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Retrofit client of the app's backend at [BASE_URL]; the system property `zenletra.baseUrl`
 * points it at another server (runs and tests use it for the backend replacement).
 */
object ApiClient {
    lateinit var api: SportApi
        private set

    fun init(context: Context) {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        api = Retrofit.Builder()
            .baseUrl(System.getProperty("zenletra.baseUrl") ?: BASE_URL)
            .client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(SportApi::class.java)
    }
}
