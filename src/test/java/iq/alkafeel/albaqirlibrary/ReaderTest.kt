/*
 * Exercises DetailsAC, opened by tapping a cover: its pager of WebView pages, the go-to-page
 * dialog, the contents table, the in-book search, the favourite star and the font settings. setUp
 * opens section 1, slot 2, whose printed page numbers start at 657, so a printed number is the
 * page index plus 657. The helpers tap a toolbar button and idle, read the HTML last loaded into a
 * page's WebView, take views from the latest dialog, and run a search that waits for the counter a
 * worker thread fills.
 */
package iq.alkafeel.albaqirlibrary

import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.albaqirlibrary.utils.Settings
import iq.alkafeel.albaqirlibrary.utils.loadInteger
import iq.alkafeel.albaqirlibrary.utils.loadString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** J5 to J10: reading a book opened from the library, and the reader's tools. */
@RunWith(RobolectricTestRunner::class)
class ReaderTest : LibraryScreenTest() {
    private lateinit var details: DetailsAC
    private val pager get() = details.myViewPager2

    @Before
    override fun setUp() {
        super.setUp()
        // Section 2, book 2: the book that pagesOffset numbers from 657.
        details = AppRunner.openBook(main, 1, 2)
    }

    /**
     * Robolectric's WebView shadow keeps the last loadDataWithBaseURL call, so this is the HTML
     * the page was given, not rendered output.
     */
    private fun loaded(position: Int) = shadowOf(AppRunner.page(details, position)).lastLoadDataWithBaseURL.data

    private fun tap(id: Int) {
        details.findViewById<View>(id).performClick()
        AppRunner.idle(500)
    }

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /**
     * Idling after the lookup lets the RecyclerView bind its rows before row reads them.
     */
    private fun list(id: Int) = details.findViewById<RecyclerView>(id).also { AppRunner.idle(100) }

    /**
     * The counter is cleared first so that idleUntil waits for this search and not an earlier one.
     * The search runs on the keyboard's search action, not on typing.
     */
    private fun searchInBook(word: String) {
        val counter = details.findViewById<TextView>(R.id.book_search_results_counter_txt)
        counter.text = ""
        val field = details.findViewById<EditText>(R.id.book_search_txt)
        field.setText(word)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRunner.idle(500)
        AppRunner.idleUntil { counter.text.isNotEmpty() }
    }

    private fun starIcon() = shadowOf(details.findViewById<ImageButton>(R.id.details_fav_btn).drawable).createdFromResId

    @Test
    fun aTappedCoverOpensItsPagesStyledRightToLeft() {
        assertEquals("كتب التاريخ / أخبار العلماء", details.findViewById<TextView>(R.id.page_title_txt).text)
        // The book has four pages, one per indexed page.
        assertEquals(4, pager.adapter!!.itemCount)
        val html = loaded(0)
        // The stored HTML is wrapped with a style block and a body carrying the current line
        // height 1.4, right-to-left direction and justified text.
        assertTrue(html.contains("<style type='text/css'>body { margin"))
        assertTrue(html.contains("<body style='line-height:1.4 ; direction: rtl; text-align: justify;'>"))
        assertTrue(html.contains("هذا كتاب أخبار العلماء"))

        val webView = AppRunner.page(details, 0)
        // While a finger is down and the page scrolls, the pager's swiping is off so vertical
        // scrolling cannot turn the page. Lifting the finger turns it back on.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        webView.scrollTo(0, 80)
        assertFalse(pager.isUserInputEnabled)
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertTrue(pager.isUserInputEnabled)
    }

    @Test
    fun withNoLibraryLoadedTheReaderRestartsThroughTheSplash() {
        // Clearing the static lists is like a new process. Starting the reader then stores version
        // code 0, shows two toasts and sends the app to the splash to index again.
        AppRunner.reset()
        val restarted = AppRunner.start(details.intent)
        assertEquals(0, loadInteger(restarted, "versionCode", 11))
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(Splasher::class.java.name, AppRunner.nextIntent().component!!.className)
    }

    @Test
    fun goToPageTakesOffTheBookOffsetAndRefusesNonNumbers() {
        // 659 - 657 = 2, so entering the printed number 659 moves the pager to index 2.
        tap(R.id.details_goto_page_btn)
        (dialogView(R.id.gotopage_txt) as EditText).setText("659")
        dialogView(R.id.alert_goto_page_btn).performClick()
        assertEquals(2, pager.currentItem)

        tap(R.id.details_goto_page_btn)
        (dialogView(R.id.gotopage_txt) as EditText).setText("")
        dialogView(R.id.alert_goto_page_btn).performClick()
        assertEquals(details.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast())
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun goToPageInABookWithoutOffsetUsesThePrintedNumber() {
        // Section 0, slot 1 starts at printed page 1, so printed page 4 is index 3.
        details.finish()
        details = AppRunner.openBook(main, 0, 1)
        tap(R.id.details_goto_page_btn)
        (dialogView(R.id.gotopage_txt) as EditText).setText("4")
        dialogView(R.id.alert_goto_page_btn).performClick()
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun theContentsListNumbersWithTheOffsetFiltersAndJumps() {
        // The contents have five entries numbered from 657 in Arabic-Indic digits, and the last
        // one points at 660, the fourth page.
        tap(R.id.details_content_btn)
        val table = list(R.id.table_rv)
        assertEquals(5, table.adapter!!.itemCount)
        assertEquals("المقدمة", text(row(table, 0), R.id.table_page_title_txt))
        assertEquals("٦٥٧", text(row(table, 0), R.id.table_page_indx_txt))
        assertEquals("٦٦٠", text(row(table, 4), R.id.table_page_indx_txt))

        // Filtering by title leaves one entry. Tapping it moves the pager to index 3 and closes
        // the contents fragment.
        details.findViewById<EditText>(R.id.table_search_text).setText("الخاتمة")
        assertEquals(1, table.adapter!!.itemCount)
        AppRunner.idle(100)
        row(table, 0).performClick()
        AppRunner.idle(500)
        assertEquals(3, pager.currentItem)
        assertEquals(0, details.supportFragmentManager.backStackEntryCount)

        // An entry for part_000.html has no page number.
        MainActivity.allBooksListArr[1].sectionContent[details.intent.getIntExtra("bookIndex", 0)]
            .bookTableOfContents!!.add(ContentTableItem("", "الغلاف"))
        // The added entry has no number, so tapping it leaves the pager at 3, yet the fragment
        // still closes.
        tap(R.id.details_content_btn)
        details.findViewById<EditText>(R.id.table_search_text).setText("الغلاف")
        row(list(R.id.table_rv), 0).performClick()
        AppRunner.idle(500)
        assertEquals(3, pager.currentItem)
        assertEquals(0, details.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun searchInBookListsMatchingPagesAndJumpsToOne() {
        // One page of this book holds the word. Its result shows printed page 658, the section and
        // book path, and a title snippet containing the word.
        tap(R.id.details_search_btn)
        searchInBook("العقل")
        assertEquals("${details.getString(R.string.results)} : 1", text(details.window.decorView, R.id.book_search_results_counter_txt))
        val results = list(R.id.book_search_rv)
        assertEquals("٦٥٨", text(row(results, 0), R.id.search_item_pagenumber_txt))
        assertEquals("كتب التاريخ / أخبار العلماء", text(row(results, 0), R.id.search_item_book_name_txt))
        assertTrue(text(row(results, 0), R.id.table_page_title_txt).contains("العقل"))

        // Opening the result goes to index 1 and wraps the word in a red span in the reader's copy
        // of the page. libraryMarked confirms that the library's own pages were left unmarked.
        row(results, 0).performClick()
        AppRunner.idle(500)
        assertEquals(1, pager.currentItem)
        assertTrue(DetailsAC.bookPages[1].pageContent.contains("<span  style=\"color:#ff0000;\">العقل</span>"))
        assertEquals(0, details.supportFragmentManager.backStackEntryCount)
        assertFalse(AppRunner.libraryMarked())
    }

    @Test
    fun searchInBookLeavesTheMainThreadFree() {
        // The entry in the static library is swapped for a copy whose page list blocks until the
        // gate opens.
        val books = MainActivity.allBooksListArr[1].sectionContent
        val index = details.intent.getIntExtra("bookIndex", 0)
        val book = books[index]
        val gate = CountDownLatch(1)
        var mainThreadWaited = false
        // If the search iterated on the main thread, idle(500) would block there for up to five
        // seconds and set mainThreadWaited. On a worker thread, the wait ends when the gate opens.
        val pages = object : ArrayList<BookPage>(book.pagesContent!!) {
            override fun iterator(): MutableIterator<BookPage> {
                if (!gate.await(5, TimeUnit.SECONDS)) mainThreadWaited = true
                return super.iterator()
            }
        }
        books[index] = Book(book.bookId, book.bookName, book.bookFile, book.bookPart, book.bookPagesNumber, pages, book.bookTableOfContents)
        tap(R.id.details_search_btn)
        val field = details.findViewById<EditText>(R.id.book_search_txt)
        field.setText("العقل")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRunner.idle(500)
        // The gate opens only after the main thread has idled, so the worker's search can finish.
        gate.countDown()
        AppRunner.idleUntil { details.findViewById<TextView>(R.id.book_search_results_counter_txt).text.isNotEmpty() }
        assertFalse(mainThreadWaited)
        assertEquals(1, list(R.id.book_search_rv).childCount)
    }

    @Test
    fun searchInBookMatchesAlefAndTehMarbutaVariants() {
        tap(R.id.details_search_btn)
        // Each pair is a search term and the expected number of result rows. Spelling variants
        // must still find their pages, an empty term finds nothing, and the progress bar is hidden
        // after every search.
        for ((word, count) in listOf("اصول" to 1, "مكتبه" to 2, "" to 0, "غائب" to 0, "المكتبه" to 2)) {
            searchInBook(word)
            assertEquals(word, count, list(R.id.book_search_rv).childCount)
            assertEquals(View.GONE, details.findViewById<ProgressBar>(R.id.search_progbar).visibility)
        }
        // After the last search, the first row's title has exactly one red span, covering the
        // page's own spelling, and opening the row marks that spelling in the page.
        val results = list(R.id.book_search_rv)
        val title = row(results, 0).findViewById<TextView>(R.id.table_page_title_txt).text as Spanned
        val red = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        assertEquals("المكتبة", title.substring(title.getSpanStart(red), title.getSpanEnd(red)))
        row(results, 0).performClick()
        AppRunner.idle(500)
        assertTrue(DetailsAC.bookPages[pager.currentItem].pageContent.contains("<span  style=\"color:#ff0000;\">المكتبة</span>"))
    }

    @Test
    fun theStarFavouritesTheShownPageAndFollowsThePager() {
        // Starring page 0 fills the star and saves one favourite holding the page index, a text
        // snippet and the section and book path.
        tap(R.id.details_fav_btn)
        assertEquals(R.drawable.fav_star_fill, starIcon())
        val saved = Json.decodeFromString<ArrayList<FavouriteItem>>(loadString(details, "allFavoritesListArrStr", ""))
        assertEquals(1, saved.size)
        assertEquals(0, saved[0].pageIndex)
        assertEquals(" المقدمة هذا كتاب أخبار العلماء وهو كتاب", saved[0].pageTitle)
        assertEquals("كتب التاريخ / أخبار العلماء", saved[0].pageDescription)

        // The icon follows the pager: empty on page 1 and filled again on page 0.
        pager.setCurrentItem(1, false)
        AppRunner.idle(100)
        assertEquals(R.drawable.fav_star, starIcon())
        pager.setCurrentItem(0, false)
        AppRunner.idle(100)
        assertEquals(R.drawable.fav_star_fill, starIcon())

        // A library screen started in between reloads the favourites from preferences, still one.
        // Removing the star then saves an empty list.
        AppRunner.start(Intent(main, MainActivity::class.java))
        assertEquals(1, MainActivity.allFavoritesListArr.size)
        tap(R.id.details_fav_btn)
        assertEquals(R.drawable.fav_star, starIcon())
        assertEquals("[]", loadString(details, "allFavoritesListArrStr", ""))

        // Starring page 1, then page 2 twice, takes page 2 off again, leaving only page 1.
        pager.setCurrentItem(1, false)
        AppRunner.idle(100)
        tap(R.id.details_fav_btn)
        pager.setCurrentItem(2, false)
        AppRunner.idle(100)
        tap(R.id.details_fav_btn)
        tap(R.id.details_fav_btn)
        assertEquals(listOf(1), MainActivity.allFavoritesListArr.map { it.pageIndex })
    }

    @Test
    fun theFavouriteSnippetFallsBackForPagesOfOneOrTwoWords() {
        // Each page gets a fallback title instead of a snippet: one word gives white_as_original,
        // two words give empty_page, and an empty body gives white_as_original again.
        DetailsAC.bookPages[0].pageContent = "<body><p>كلمة!</p></body>"
        tap(R.id.details_fav_btn)
        assertEquals(details.getString(R.string.white_as_original), MainActivity.allFavoritesListArr[0].pageTitle)
        DetailsAC.bookPages[1].pageContent = "<body><p>كلمتان فقط</p></body>"
        pager.setCurrentItem(1, false)
        AppRunner.idle(100)
        tap(R.id.details_fav_btn)
        assertEquals(details.getString(R.string.empty_page), MainActivity.allFavoritesListArr[1].pageTitle)
        DetailsAC.bookPages[2].pageContent = "<body></body>"
        pager.setCurrentItem(2, false)
        AppRunner.idle(100)
        tap(R.id.details_fav_btn)
        assertEquals(details.getString(R.string.white_as_original), MainActivity.allFavoritesListArr[2].pageTitle)
    }

    @Test
    fun settingsResizeEveryPageSaveAndComeBack() {
        // Afterwards, Settings.webViewArr must hold only this reader's WebViews, not those of the
        // finished reader.
        details.finish()
        details = AppRunner.openBook(main, 1, 2)
        tap(R.id.details_gear_btn)
        // After the defaults, one plus on each control gives size 21 and line height 2.0. Both are
        // saved as strings and applied to the WebView font size and to the reloaded HTML.
        dialogView(R.id.setting_default_btn).performClick()
        dialogView(R.id.font_size_plus_btn).performClick()
        dialogView(R.id.font_height_plus_btn).performClick()
        assertEquals("21.0", loadString(details, "fontSize", ""))
        assertEquals("2.0", loadString(details, "fontHeight", ""))
        assertEquals(21, AppRunner.page(details, 0).settings.defaultFontSize)
        assertTrue(loaded(0).contains("line-height:2.0 ;"))
        assertTrue(Settings.webViewArr.all { it.context == details })

        // Zeroing the size in memory shows that a new library screen reloads both values from
        // preferences.
        Settings.fontSize = 0f
        AppRunner.start(Intent(main, MainActivity::class.java))
        assertEquals(21f, Settings.fontSize)
        assertEquals(2.0f, Settings.fontHeight)
    }

    @Test
    fun fontSizeAndLineHeightStayWithinTheirBounds() {
        tap(R.id.details_gear_btn)
        dialogView(R.id.setting_default_btn).performClick()
        // From the defaults, a minus leaves the size at 20 and 85 pluses stop at 100. The line
        // height stops between 3 and 3.2, where a further plus leaves it unchanged and a minus
        // takes off 0.1.
        dialogView(R.id.font_size_minus_btn).performClick()
        assertEquals(20f, Settings.fontSize)
        repeat(85) { dialogView(R.id.font_size_plus_btn).performClick() }
        assertEquals(100f, Settings.fontSize)
        repeat(10) { dialogView(R.id.font_height_plus_btn).performClick() }
        val top = Settings.fontHeight
        assertTrue(top >= 3f && top < 3.2f)
        dialogView(R.id.font_height_plus_btn).performClick()
        assertEquals(top, Settings.fontHeight)
        dialogView(R.id.font_height_minus_btn).performClick()
        assertEquals(top - 0.1f, Settings.fontHeight, 0.001f)
    }
}
