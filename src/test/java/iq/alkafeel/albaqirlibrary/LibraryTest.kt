/*
 * Checks the library screen's shelves. Each section is a group in the scroller whose rows hold up
 * to three covers, or one book per row after the display button switches to a list. The helpers
 * read section headers, row containers and list-row book names, and displayIcon reads which
 * drawable resource the display button shows. The name filter keeps every section header while
 * showing only matching books, and toArabicNumbers is checked on its own.
 */
package iq.alkafeel.albaqirlibrary

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import iq.alkafeel.albaqirlibrary.utils.toArabicNumbers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J3 and J4: the shelves, the list display and the filter by book name. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest : LibraryScreenTest() {
    /**
     * Its children are the section groups in order, so index 0 and index 1 are the two sections.
     */
    private val groups get() = main.findViewById<LinearLayout>(R.id.scroller_linear)

    private fun rows(section: Int): LinearLayout =
        groups.getChildAt(section).findViewById(R.id.book_container_layout)

    private fun sectionName(section: Int) =
        groups.getChildAt(section).findViewById<TextView>(R.id.section_name_txt).text.toString()

    /**
     * Used after switching to the list display, where each row holds one book's name.
     */
    private fun bookNames(section: Int) = (0 until rows(section).childCount).map {
        rows(section).getChildAt(it).findViewById<TextView>(R.id.shelf_bookname).text.toString()
    }

    /**
     * Robolectric's drawable shadow records the resource the drawable was created from, so the
     * icon can be compared by id.
     */
    private fun displayIcon() =
        shadowOf(main.findViewById<ImageButton>(R.id.main_display_type).drawable).createdFromResId

    @Test
    fun shelvesHoldThreeCoversARowAndTheButtonSwitchesToAList() {
        assertEquals(listOf("كتب الأدب", "كتب التاريخ"), (0..1).map { sectionName(it) })
        // Section 0 has two books: one shelf with the third slot invisible. Section 1 fills all
        // three slots.
        assertEquals(1, rows(0).childCount)
        val shelf = rows(0).getChildAt(0)
        assertTrue(shelf.findViewById<ImageButton>(R.id.item_book1).drawable is BitmapDrawable)
        assertEquals(View.VISIBLE, shelf.findViewById<View>(R.id.item_book2).visibility)
        assertEquals(View.INVISIBLE, shelf.findViewById<View>(R.id.item_book3).visibility)
        assertEquals(View.VISIBLE, rows(1).getChildAt(0).findViewById<View>(R.id.item_book3).visibility)

        // The first tap switches to icon2 and one row per book, with each row showing a page
        // count. The second tap returns to covers.
        main.findViewById<View>(R.id.main_display_type).performClick()
        assertEquals(R.drawable.main_display_icon2, displayIcon())
        assertEquals(listOf("تاريخ المدن", "أخبار العلماء", "رحلة إلى المكتبة"), bookNames(1))
        assertEquals("${main.getText(R.string.pages_number)} 4",
            rows(1).getChildAt(2).findViewById<TextView>(R.id.shelf_bookpages).text.toString())

        main.findViewById<View>(R.id.main_display_type).performClick()
        assertEquals(R.drawable.main_display_icon1, displayIcon())
        // The third slot is an ImageButton again, so the shelf layout is back.
        assertTrue(rows(1).getChildAt(0).findViewById<View>(R.id.item_book3) is ImageButton)
    }

    @Test
    fun typingANameKeepsTheMatchingBooksInEverySection() {
        val search = main.findViewById<EditText>(R.id.main_book_search_txt)
        // A partial name keeps both headers, empties section 0, and leaves one cover in section 1
        // with the second slot hidden.
        search.setText("المدن")
        assertEquals(listOf("كتب الأدب", "كتب التاريخ"), (0..1).map { sectionName(it) })
        assertEquals(0, rows(0).childCount)
        assertEquals(1, rows(1).childCount)
        assertEquals(View.INVISIBLE, rows(1).getChildAt(0).findViewById<View>(R.id.item_book2).visibility)

        // Clearing the text restores every shelf.
        search.setText("")
        assertEquals(1, rows(0).childCount)
        assertEquals(View.VISIBLE, rows(1).getChildAt(0).findViewById<View>(R.id.item_book3).visibility)
    }

    @Test
    fun theFilterMatchesPartOfANameAndKeepsTheListDisplay() {
        main.findViewById<View>(R.id.main_display_type).performClick()
        // A two-letter fragment matches inside names and keeps the book order within each section.
        // The list display stays through the filtering.
        main.findViewById<EditText>(R.id.main_book_search_txt).setText("ال")
        assertEquals(listOf("ديوان الحكمة", "رسائل في الأخلاق"), bookNames(0))
        assertEquals(listOf("تاريخ المدن", "أخبار العلماء", "رحلة إلى المكتبة"), bookNames(1))
        main.findViewById<EditText>(R.id.main_book_search_txt).setText("أخبار")
        assertEquals(listOf<String>(), bookNames(0))
        assertEquals(listOf("أخبار العلماء"), bookNames(1))
    }

    @Test
    fun arabicNumbersReplaceEveryDigitAndKeepTheRest() {
        // Each ASCII digit becomes its Arabic-Indic form, while letters, spaces and quotes pass
        // through unchanged.
        assertEquals("١٢٣٤٥٦٧٨٩٠", "1234567890".toArabicNumbers())
        assertEquals("ص ٦٥٧ - 'a'", "ص 657 - 'a'".toArabicNumbers())
    }
}
