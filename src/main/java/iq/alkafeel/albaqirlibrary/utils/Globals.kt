/*
 * Process-wide mutable values plus small SharedPreferences helpers. Every save, load and clear
 * goes through one private file named "preferences", so all keys share one namespace. Saves use
 * apply(), which writes to disk in the background without waiting. html2text strips markup with
 * Jsoup, and screenSize reads the current display metrics.
 */
package iq.alkafeel.albaqirlibrary.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import iq.alkafeel.albaqirlibrary.TAG
import org.jsoup.Jsoup

var appearanceMode = 1
var loadedTimes:Int = 0
/**
 * Built with section 1, book index 1 and a page offset of 656.
 */
val pagesOffset = PagesOffset(1, 1, 656)

/**
 * Jsoup parses the markup and returns only its visible text.
 */
fun html2text(html: String): String = Jsoup.parse(html).text()?: "صفحة فارغة"

public fun screenSize(activity: Activity) : List<Int> {
    val displayMetrics = DisplayMetrics()
    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    // Pixel dimensions, width first and height second.
    return listOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
}

fun saveBool(context: Context, value: Boolean, key: String){
    val sharedPref = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    sharedPref.edit().putBoolean(key, value).apply()
}

fun loadBool(context: Context, key: String, defaultVal: Boolean) : Boolean{
    val sharedPref = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    return sharedPref.getBoolean(key, defaultVal)
}

fun saveString(context: Context, value: String, key: String){
    Log.i(
        TAG,
        "$value saved as $key"
    )

    val sharedPref = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    return sharedPref.edit().putString(key, value).apply()
}

fun loadString(context: Context, key: String, defaultVal: String) : String {

    val sharedPref = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    // When the key is missing, getString returns defaultVal.
    val data = sharedPref.getString(key, defaultVal)!!

    Log.i(
        TAG,
        "$key loaded as $data"
    )


    return data
}

fun saveInteger(context: Context, value: Int, key: String){
    val sharedPref = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    return sharedPref.edit().putInt(key, value).apply()
}

fun loadInteger(context: Context, key: String, defaultVal: Int) : Int {
    val sharedPref = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    return sharedPref.getInt(key, defaultVal)
}

fun clearAllData(context: Context){
    // Removes every key written by the save helpers above, not just one.
    context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().clear().apply()
}
