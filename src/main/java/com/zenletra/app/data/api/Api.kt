/*
 * Declares the single root URL constant for the app's HTTP API.
 */
package com.zenletra.app.data.api

const val BASE_URL = "https://matchcenter.example/"
