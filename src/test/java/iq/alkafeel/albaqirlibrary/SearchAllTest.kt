/*
 * Drives the search screen, reached from the library screen by its search button, through the
 * search area picker, the word search over the ticked books and the restore of both after a
 * restart. The helpers open the area list, expand sections, tick books, submit a word and wait for
 * the results counter before the tests read rows. `MainSearchAC.listData` is static state that the
 * area list and the tests both read, and `search` is reassigned whenever a test restarts the
 * screen. Most helpers idle the looper after a click so the lists can bind before rows are read.
 */
package iq.alkafeel.albaqirlibrary

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.albaqirlibrary.utils.saveString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J15: the search area and the search over the ticked books. */
@RunWith(RobolectricTestRunner::class)
class SearchAllTest : LibraryScreenTest() {
    /**
     * Holds the search screen under test; the restart tests replace it, so every helper reads
     * whichever instance is current.
     */
    private lateinit var search: MainSearchAC

    @Before
    override fun setUp() {
        super.setUp()
        // The click starts the search screen, and `AppRunner.next()` hands back the activity it
        // started.
        main.findViewById<View>(R.id.main_search_btn).performClick()
        search = AppRunner.next() as MainSearchAC
    }

    /**
     * Idles 100 ms after the lookup so the adapter has bound its rows before a caller reads them.
     */
    private fun list(id: Int) = search.findViewById<RecyclerView>(id).also { AppRunner.idle(100) }

    private fun openArea(): RecyclerView {
        search.findViewById<View>(R.id.main_search_area_txt).performClick()
        AppRunner.idle(500)
        return list(R.id.search_area_rv)
    }

    private fun expand(area: RecyclerView, position: Int) {
        row(area, position).findViewById<View>(R.id.item_parent_expand_arrow_img).performClick()
        AppRunner.idle(100)
    }

    /**
     * Parent rows carry `item_search_parent_title`, while child rows lack it and fall back to
     * their child title with two leading spaces, so the nesting shows in the expected lists.
     */
    private fun rowTitles(area: RecyclerView) = (0 until area.adapter!!.itemCount).map {
        val row = row(area, it)
        row.findViewById<TextView>(R.id.item_search_parent_title)?.text?.toString()
            ?: ("  " + text(row, R.id.search_child_item_title))
    }

    private fun tick(area: RecyclerView, position: Int) =
        row(area, position).findViewById<View>(R.id.search_area_item_radio).performClick()

    private fun closeArea() {
        search.findViewById<View>(R.id.search_area_back_btn).performClick()
        AppRunner.idle(500)
    }

    /** Opens the area, ticks the last two books of the second section and closes it. */
    private fun tickHistoryBooks() {
        // With only the second section expanded, rows 0 and 1 are the sections and rows 2 to 4 are
        // its three books, so rows 3 and 4 are its last two.
        val area = openArea()
        expand(area, 1)
        tick(area, 3)
        tick(area, 4)
        closeArea()
    }

    private fun find(word: String) {
        val field = search.findViewById<EditText>(R.id.main_search_txt)
        field.setText(word)
        // Submits through the keyboard's search action; the restore test uses a hardware Enter key
        // instead.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRunner.idle(600)
    }

    private fun results(): RecyclerView {
        val counter = search.findViewById<TextView>(R.id.book_search_results_counter_txt)
        // The search finishes asynchronously, so this waits until the counter gets any text.
        AppRunner.idleUntil { counter.text.isNotEmpty() }
        return list(R.id.main_search_rv)
    }

    @Test
    fun searchingTheTickedBooksListsResultsThatOpenTheHighlightedPage() {
        // No book is ticked yet, so the count starts at 0.
        assertEquals("${search.getString(R.string.number_of_books)} : 0", text(search.window.decorView, R.id.search_books_number))
        tickHistoryBooks()
        assertEquals("${search.getString(R.string.number_of_books)} : 2", text(search.window.decorView, R.id.search_books_number))

        find("العقل")
        val results = results()
        assertEquals("${search.getString(R.string.results)} : 2", text(search.window.decorView, R.id.book_search_results_counter_txt))
        assertEquals("كتب التاريخ / أخبار العلماء", text(row(results, 0), R.id.search_item_book_name_txt))
        assertEquals("٦٥٨", text(row(results, 0), R.id.search_item_pagenumber_txt))
        assertEquals("٢", text(row(results, 1), R.id.search_item_pagenumber_txt))
        assertTrue(text(row(results, 0), R.id.table_page_title_txt).contains("القراءة زاد العقل"))

        row(results, 0).performClick()
        val details = AppRunner.next() as DetailsAC
        AppRunner.idle(100)
        // The test expects the first result to open the pager at item 1, with the matched word
        // wrapped in a red span.
        assertEquals(1, details.myViewPager2.currentItem)
        assertEquals("كتب التاريخ / أخبار العلماء", details.findViewById<TextView>(R.id.page_title_txt).text)
        assertTrue(shadowOf(AppRunner.page(details, 1)).lastLoadDataWithBaseURL.data
            .contains("<span  style=\"color:#ff0000;\">العقل</span>"))
        assertFalse(AppRunner.libraryMarked())
    }

    @Test
    fun anEnterKeySearchReplacesRestoredResultsOnceWhileTheyScroll() {
        tickHistoryBooks()
        // Seeds 40 saved results under "resultsStr", with the third value cycling 0, 1, 2, 3, so
        // the reopened screen starts with a long restored list.
        saveString(search, Json.encodeToString(ArrayList(List(40) { SearchAllResultItem(1, 1, it % 4, "نتيجة") })), "resultsStr")
        search.finish()
        search = AppRunner.start(Intent(main, MainSearchAC::class.java)) as MainSearchAC
        val shown = list(R.id.main_search_rv)
        assertEquals(40, shown.adapter!!.itemCount)
        val field = search.findViewById<EditText>(R.id.main_search_txt)
        field.setText("العقل")
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        // Scrolls as soon as the search starts, before the next layout pass.
        val progress = search.findViewById<View>(R.id.all_search_progbar)
        // Runs main-looper tasks one at a time until the progress bar shows, so the scroll lands
        // after the search has started but before the next layout.
        while (progress.visibility != View.VISIBLE) shadowOf(Looper.getMainLooper()).runOneTask()
        shown.scrollBy(0, 3000)
        // Two rows means the new search replaced the 40 restored ones and the scroll added none
        // back.
        assertEquals(2, results().adapter!!.itemCount)
    }

    @Test
    fun shortWordsAndAnEmptyAreaOnlyShowToasts() {
        // A two-letter word is refused with the search-word toast, so the length check comes
        // before the area check.
        find("ال")
        assertEquals(search.getString(R.string.write_search_word), ShadowToast.getTextOfLatestToast())
        find("العقل")
        assertEquals(search.getString(R.string.detrmin_search_area), ShadowToast.getTextOfLatestToast())
        // With no book ticked the results list may have no adapter, hence the `?: 0`.
        assertEquals(0, list(R.id.main_search_rv).adapter?.itemCount ?: 0)
    }

    @Test
    fun alefAndTehMarbutaVariantsMatch() {
        tickHistoryBooks()
        find("اصول الكتابه")
        assertEquals(2, results().adapter!!.itemCount)

        // Clears the counter left by the first search; otherwise `results()` would return at once
        // on the old text.
        search.findViewById<TextView>(R.id.book_search_results_counter_txt).text = ""
        find("المكتبه")
        val results = results()
        assertEquals(5, results.adapter!!.itemCount)
        // The word ends in ه but matches a title that ends in ة.
        assertTrue(text(row(results, 0), R.id.table_page_title_txt).contains("المكتبة"))
        row(results, 0).performClick()
        val details = AppRunner.next() as DetailsAC
        AppRunner.idle(100)
        assertTrue(shadowOf(AppRunner.page(details, details.myViewPager2.currentItem)).lastLoadDataWithBaseURL.data
            .contains("<span  style=\"color:#ff0000;\">المكتبة</span>"))
    }

    @Test
    fun checkAllAndUncheckAllMarkEveryBook() {
        val area = openArea()
        expand(area, 0)
        search.findViewById<View>(R.id.search_area_check_btn).performClick()
        AppRunner.idle(100)
        // Check-all marks every book of every section, including the collapsed second one, and row
        // 1 is the first book of the expanded first section.
        assertTrue(MainSearchAC.listData.flatMap { it.subList }.all { it.isChecked })
        assertTrue(row(area, 1).findViewById<RadioButton>(R.id.search_area_item_radio).isChecked)
        search.findViewById<View>(R.id.search_area_uncheck_btn).performClick()
        AppRunner.idle(100)
        assertTrue(MainSearchAC.listData.flatMap { it.subList }.none { it.isChecked })
        assertTrue(!row(area, 1).findViewById<RadioButton>(R.id.search_area_item_radio).isChecked)
    }

    @Test
    fun expandingAndCollapsingKeepTheRowsInOrder() {
        val area = openArea()
        assertEquals(listOf("كتب الأدب", "كتب التاريخ"), rowTitles(area))
        expand(area, 1)
        expand(area, 0)
        // The first section's books go in right after its header even though the second section
        // was expanded first.
        assertEquals(listOf("كتب الأدب", "  ديوان الحكمة", "  رسائل في الأخلاق", "كتب التاريخ",
            "  تاريخ المدن", "  أخبار العلماء", "  رحلة إلى المكتبة"), rowTitles(area))
        expand(area, 0)
        assertEquals(listOf("كتب الأدب", "كتب التاريخ", "  تاريخ المدن", "  أخبار العلماء", "  رحلة إلى المكتبة"), rowTitles(area))
        // Row 4 is the third book of the second section, so it maps to `listData[1].subList[2]`;
        // the second tick clears it again.
        tick(area, 4)
        assertTrue(MainSearchAC.listData[1].subList[2].isChecked)
        tick(area, 4)
        assertTrue(!MainSearchAC.listData[1].subList[2].isChecked)
    }

    @Test
    fun areaAndResultsComeBackWhenTheScreenReopens() {
        tickHistoryBooks()
        find("العقل")
        results()
        search.finish()
        search = AppRunner.start(Intent(main, MainSearchAC::class.java)) as MainSearchAC
        assertEquals("${search.getString(R.string.number_of_books)} : 2", text(search.window.decorView, R.id.search_books_number))
        assertEquals(2, list(R.id.main_search_rv).adapter!!.itemCount)
        // The test expects the static `listData` to hold five entries after the reopen.
        assertEquals(5, MainSearchAC.listData.size)
    }
}
