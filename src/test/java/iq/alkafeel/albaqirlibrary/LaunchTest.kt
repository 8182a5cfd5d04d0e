/*
 * Covers Splasher, the screen the launcher opens. On a first or outdated launch it clears the
 * preferences, indexes every book, stores the library as JSON with version code 11, and starts the
 * library screen. Otherwise it waits about two seconds and loads the stored copy. Each test resets
 * the static lists first and closes its activities afterwards, because both outlive a test in one
 * JVM.
 */
package iq.alkafeel.albaqirlibrary

import android.view.View
import android.widget.ProgressBar
import iq.alkafeel.albaqirlibrary.utils.loadInteger
import iq.alkafeel.albaqirlibrary.utils.loadString
import iq.alkafeel.albaqirlibrary.utils.saveInteger
import iq.alkafeel.albaqirlibrary.utils.saveString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J1 and J2: the splash screen indexes the library once, then uses the saved copy. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app get() = AppRunner.app

    @After
    fun tearDown() = AppRunner.closeAll()

    @Before
    fun setUp() = AppRunner.reset()

    @Test
    fun firstLaunchIndexesEveryBookAndOpensTheLibrary() {
        // A key stored before the first launch must be gone once indexing has run.
        saveString(app, "left over", "someKey")
        val splasher = AppRunner.launch()
        assertTrue(splasher is Splasher)
        val progressBar = splasher.findViewById<ProgressBar>(R.id.progressBar)
        assertEquals(View.VISIBLE, splasher.findViewById<View>(R.id.preparing_txt).visibility)
        // The maximum is 5, the number of books across the two sections, and the bar reaches it
        // when indexing ends.
        assertEquals(5, progressBar.max)

        // nextIntent idles until the indexing threads start the library screen. By then the
        // version code is stored.
        assertEquals(MainActivity::class.java.name, AppRunner.nextIntent().component!!.className)
        assertEquals(11, loadInteger(app, "versionCode", 0))
        assertEquals("", loadString(app, "someKey", ""))
        assertEquals(5, progressBar.progress)
        assertEquals(View.INVISIBLE, progressBar.visibility)

        val saved = Json.decodeFromString<ArrayList<Section>>(loadString(app, "allBooksListStr", ""))
        assertEquals(listOf("كتب الأدب", "كتب التاريخ"), saved.map { it.sectionName })
        val book = saved[1].sectionContent[1]
        assertEquals("أخبار العلماء", book.bookName)
        // Pages are indexed from 0 and keep their full HTML, body tag included.
        assertEquals(listOf(0, 1, 2, 3), book.pagesContent!!.map { it.pageIndex })
        assertTrue(book.pagesContent!![2].pageContent.contains("أصول الكتابة"))
        assertTrue(book.pagesContent!![2].pageContent.contains("<body>"))
        // Three levels of the NCX, flattened in reading order, each href as its page number.
        assertEquals(listOf("1", "2", "3", "4", "4"), book.bookTableOfContents!!.map { it.pageIndex })
        assertEquals("كلمة أخيرة", book.bookTableOfContents!![4].pageTitle)
        // The library held in memory matches the saved one section for section.
        assertEquals(saved.size, MainActivity.allBooksListArr.size)
    }

    @Test
    fun laterLaunchUsesTheSavedLibraryAfterTwoSeconds() {
        // A first run to the library stores the JSON. reset then clears only memory, so the next
        // launch finds the saved copy.
        AppRunner.library()
        val cached = loadString(app, "allBooksListStr", "")
        AppRunner.reset()

        val splasher = AppRunner.launch()
        assertEquals(View.INVISIBLE, splasher.findViewById<View>(R.id.preparing_txt).visibility)
        // At 1.9 s no activity has started. By 2.1 s the library screen has started with exactly
        // the cached library loaded.
        AppRunner.idle(1900)
        assertNull(shadowOf(app).nextStartedActivity)
        AppRunner.idle(200)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(cached, Json.encodeToString(MainActivity.allBooksListArr))
        assertEquals(4, MainActivity.allBooksListArr[0].sectionContent[0].pagesContent!!.size)
    }

    @Test
    fun anOlderStoredVersionIndexesAgain() {
        // An older stored version code forces indexing again, replacing the stored empty list.
        saveInteger(app, 10, "versionCode")
        saveString(app, "[]", "allBooksListStr")
        AppRunner.launch()
        AppRunner.nextIntent()
        assertEquals(11, loadInteger(app, "versionCode", 0))
        assertFalse(loadString(app, "allBooksListStr", "").startsWith("[]"))
    }

    @Test
    fun zerosCleaningTurnsAnHrefIntoItsPageNumber() {
        // zerosCleaning needs no lifecycle, so Splasher is built directly. It keeps the number
        // after the part prefix without leading zeros and drops any anchor, for example part_0012
        // gives "12". An all-zero number gives an empty string.
        val splasher = Splasher()
        assertEquals("12", splasher.zerosCleaning("Text/part_0012.xhtml"))
        assertEquals("4", splasher.zerosCleaning("Text/part_0004.xhtml#end"))
        assertEquals("100", splasher.zerosCleaning("part_0100.html"))
        assertEquals("", splasher.zerosCleaning("part_000.html"))
    }

}
