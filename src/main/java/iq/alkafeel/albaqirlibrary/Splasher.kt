/*
 * Applies the saved appearance mode, shows a splash screen and fills the shared
 * MainActivity.allBooksListArr before opening MainActivity. The section and book list is first
 * parsed from a bundled JSON asset. If the saved versionCode matches the build, that list is
 * replaced by the cached JSON copy and MainActivity opens after two seconds. Otherwise a
 * background thread reads each book's EPUB asset, adding its table of contents and page HTML to
 * the shared list while advancing the progress bar. The UI thread then saves the list as JSON
 * before saving the versionCode, so a rebuild cut off before saving runs again on the next launch.
 */
package iq.alkafeel.albaqirlibrary

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import butterknife.ButterKnife

import iq.alkafeel.albaqirlibrary.MainActivity.Companion.allBooksListArr
import iq.alkafeel.albaqirlibrary.utils.clearAllData
import iq.alkafeel.albaqirlibrary.utils.loadInteger
import iq.alkafeel.albaqirlibrary.utils.loadString
import iq.alkafeel.albaqirlibrary.utils.saveInteger
import iq.alkafeel.albaqirlibrary.utils.saveString

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import nl.siegmann.epublib.epub.EpubReader

class Splasher : AppCompatActivity() {
    private  var progressBar: ProgressBar? = null
    private  var preparingLabel: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {

        // Night mode is chosen before super.onCreate so the activity is created in that mode; 1
        // follows the system, 2 forces light and any other stored value forces dark.
        val prefs = loadInteger(this@Splasher, "appearanceMode", 1)
        when(prefs){
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which comes two lines later.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        setContentView(R.layout.activity_splasher)
        progressBar = findViewById(R.id.progressBar)
        preparingLabel = findViewById(R.id.preparing_txt)


        //Load Books List From assets Json File
        booksReading()
        // Checking if the stored version Code differs from the current app version code

        if (BuildConfig.VERSION_CODE
            != loadInteger(
                this@Splasher, "versionCode",
                0
            )
        ) {
            // The cached list is rebuilt whenever the stored versionCode is not the app's; the
            // default of 0 makes a first launch always rebuild.
            Log.i(TAG, "--------- All Epubs  Loading")

            loadingAndSavingEpubLists()
        } else {
            // The cached copy replaces the list that booksReading just parsed, because only the
            // cached copy carries each book's pages and table of contents.
            allBooksListArr =
                Json.decodeFromString(
                    loadString(this@Splasher, "allBooksListStr", ""),
                )
            // The fixed 2000 ms delay keeps the splash visible when no loading work is needed.
            Handler(Looper.getMainLooper()).postDelayed({
                Log.i(TAG, "--------- All Epubs  Already Loaded")


                val intent = Intent(this@Splasher, MainActivity::class.java)
                startActivity(intent)
                finish()
            }, 2000)


        }


    }

    //reading all epub books full text into the books list
    private fun loadingAndSavingEpubLists() {
        clearAllData(this@Splasher)
        if (preparingLabel != null) preparingLabel!!.visibility = View.VISIBLE
        if (progressBar != null) progressBar!!.visibility = View.VISIBLE
        // counter counts finished books and total counts all books in all sections, so two
        // sections holding 3 and 4 books give a progress maximum of 7.
        var counter = 0
        var total = 0
        for (section in allBooksListArr) {
            total += section.sectionContent.size
        }
        if (progressBar != null) progressBar!!.max = total
        // One buffer is reused for every book: it is filled, copied into the book with addAll,
        // then cleared at the end of the book.
        val pages = ArrayList<BookPage>()
        try {
            // The parsing runs off the main thread so the splash can keep drawing while every EPUB
            // is read.
            Thread {
                for (i in allBooksListArr.indices) {
                    val section = allBooksListArr[i]
                    for (j in section.sectionContent.indices) {
                        val book = section.sectionContent[j]
                        val epubReader = EpubReader()
                        // Assets are looked up as books/<bookFile>.epub, and use closes the asset
                        // stream once the book is parsed.
                        val epubBook = assets.open("books/" + book.bookFile + ".epub").use { epubReader.readEpub(it) }
                        ButterKnife.bind(this@Splasher)
                        val tableOfContents: MutableList<ContentTableItem> =
                            java.util.ArrayList()
                        val chap = epubBook.contents
                        val toc = epubBook.tableOfContents.tocReferences
                        // The tree is flattened depth first to four levels, adding each entry
                        // before its children, so the list follows reading order; entries nested
                        // deeper than four levels are not added.
                        for (bookSection in toc) {
                            var frag = bookSection.completeHref
                            // Each href is reduced to the page number between its underscore and
                            // dot, with leading zeros removed.
                            frag = zerosCleaning(frag)
                            tableOfContents.add(
                                ContentTableItem(
                                    frag,
                                    bookSection.title
                                )
                            )
                            for (bookSection2 in bookSection.children) {
                                frag = bookSection2.completeHref
                                frag = zerosCleaning(frag)
                                tableOfContents.add(
                                    ContentTableItem(
                                        frag,
                                        bookSection2.title
                                    )
                                )
                                for (bookSection3 in bookSection2.children) {
                                    frag = bookSection3.completeHref
                                    frag = zerosCleaning(frag)
                                    tableOfContents.add(
                                        ContentTableItem(
                                            frag,
                                            bookSection3.title
                                        )
                                    )
                                    for (bookSection4 in bookSection3.children) {
                                        frag = bookSection4.completeHref
                                        frag = zerosCleaning(frag)
                                        tableOfContents.add(
                                            ContentTableItem(
                                                frag,
                                                bookSection4.title
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        var pageHtml: String
                        // Each content resource becomes a page whose number is its index in the
                        // book's contents list.
                        for (i1 in chap.indices) {
                            val res = chap[i1]
                            pageHtml = convertStreamToString(res.inputStream)
                            pages.add(BookPage(i1, pageHtml))
                        }
                        // Both lists must already be non-null in the parsed book entry, or the !!
                        // throws on this thread.
                        allBooksListArr[i].sectionContent[j].pagesContent!!.addAll(pages)
                        allBooksListArr[i].sectionContent[j].bookTableOfContents!!.addAll(
                            tableOfContents
                        )
                        pages.clear()
                        counter++
                        if (progressBar != null) progressBar!!.progress = counter
                    }
                }
                // loadingFinished touches views and starts an activity, so it is posted back to
                // the UI thread once every book is done.
                runOnUiThread { loadingFinished() }
            }.start()
        } catch (e: Exception) {
            Log.i(TAG, "EROOOOOOOOOOOOOOOOOOOOOORRR Recycling GeneralSection")
        }
    }

    //saved to local Json string
    private fun loadingFinished() {
        // The whole list, page HTML included, is encoded under the allBooksListStr key that
        // onCreate decodes on later launches.
        val encodedStr = Json.encodeToString(allBooksListArr)
        saveString(this@Splasher, encodedStr,"allBooksListStr")
        if (progressBar != null) progressBar!!.visibility = View.INVISIBLE
        Log.i(TAG, "--------- All Epubs  Saved to Json Array")
        val intent = Intent(this@Splasher, MainActivity::class.java)
        saveInteger(
            this@Splasher, BuildConfig.VERSION_CODE, "versionCode"
        )
        startActivity(intent)
        finish()
    }

    /**
     * Each non-blank line comes out of the trimmed raw string as itself followed by a newline, so
     * "a" and "b" read as two lines yield "a\nb\n".
     */
    fun convertStreamToString(inputStream: InputStream): String {
        val reader = BufferedReader(InputStreamReader(inputStream)) //Convert input stream into reader.
        //Create new string builder object to append data to it.
        val sb = java.lang.StringBuilder()
        var line: String? = null
        try {
            //Read line from reader and append it and line break to string builder.
            while (reader.readLine().also { line = it } != null) {
                sb.append(
                    """
                                        $line
                                        
                                        """.trimIndent()
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        //Convert string builder to string.
        return sb.toString()
    }
    //reading from json file for the sections and books
    private fun booksReading() {
        // The whole asset is read into one string, and use closes the reader afterwards.
        val json: String = assets.open("jsons/booksList.json").bufferedReader().use { it.readText() }

        allBooksListArr = Json.decodeFromString(json)
    }

    //cleaning html files names to readable index
    fun zerosCleaning(frag :String):String{
        // The text between the first underscore and the first dot is kept and its leading zeros
        // are dropped, so "page_007.html" gives "007" and then "7", while "page_000.html" gives an
        // empty string.
        var frag2 = frag.substring(frag.indexOf("_")+1,frag.indexOf("."))
        // The isNotEmpty check stops the loop once every character has been dropped.
        while(frag2.isNotEmpty() && frag2.substring(0,1) == "0"){
            frag2 = frag2.drop(1)
        }
        return frag2
    }

}
