@file:JvmName("MainActivityKt")

package iq.alkafeel.albaqirlibrary

/**
 * Java code reaches this as MainActivityKt.TAG, per the file annotation.
 */
val TAG = "BBBBBBBBBBBBBBB"
