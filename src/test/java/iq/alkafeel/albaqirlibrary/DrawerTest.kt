/*
 * Drives the library screen's drawer through Robolectric. Each test opens the drawer, taps one
 * entry, and checks the views, saved preferences and started intents that follow. The helpers
 * build state first: star opens a book from a shelf and stars one page, favourites stars two pages
 * and shows the favourites table, and answerAlert presses a button on the latest dialog. main is
 * set by the LibraryScreenTest base before each test, and the appearance test replaces it when the
 * library screen is started again.
 */
package iq.alkafeel.albaqirlibrary

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.albaqirlibrary.utils.loadInteger
import iq.alkafeel.albaqirlibrary.utils.loadString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** J11 to J14: the library screen's drawer. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest : LibraryScreenTest() {
    /**
     * This is the snippet saved for page 0 of the book at section 1, slot 2, the first page that
     * favourites stars. The row shows its page number as 657, and the string keeps its leading
     * space as saved.
     */
    private val offsetBookTitle = " المقدمة هذا كتاب أخبار العلماء وهو كتاب"

    /**
     * Idling 600 ms of looper time after each click lets posted work, such as the drawer opening
     * or a fragment being added, run before the test reads any views.
     */
    private fun drawer(id: Int) {
        main.findViewById<View>(R.id.drawer_btn).performClick()
        AppRunner.idle(600)
        main.findViewById<View>(id).performClick()
        AppRunner.idle(600)
    }

    /** Stars a page with the reader's own star. */
    private fun star(section: Int, slot: Int, page: Int) {
        // section is 0-based and slot is 1-based. Moving the pager without smooth scrolling takes
        // effect at once, so the star applies to that page. Finishing the reader lets
        // AppRunner.start destroy it before the next openBook.
        val details = AppRunner.openBook(main, section, slot)
        details.myViewPager2.setCurrentItem(page, false)
        AppRunner.idle(100)
        details.findViewById<View>(R.id.details_fav_btn).performClick()
        details.finish()
    }

    /**
     * Row 0 comes from the first star, the 657-numbered book. Row 1 comes from the second: section
     * 0, slot 1, page index 2, shown as page 3.
     */
    private fun favourites(): RecyclerView {
        star(1, 2, 0)
        star(0, 1, 2)
        drawer(R.id.drawer_fav_btn)
        return main.findViewById<RecyclerView>(R.id.table_rv).also { AppRunner.idle(100) }
    }

    /**
     * This acts on the dialog shown last, so it must come right after the click that opened the
     * confirmation.
     */
    private fun answerAlert(yes: Boolean) {
        ShadowDialog.getLatestDialog().findViewById<View>(if (yes) R.id.alert_ok_btn else R.id.alert_cancel_btn).performClick()
        AppRunner.idle(100)
    }

    /**
     * Reads the favourites from preferences, not memory, so the checks cover what a restart would
     * find. An empty value reads as no favourites.
     */
    private fun savedFavourites() =
        loadString(main, "allFavoritesListArrStr", "").let { if (it.isEmpty()) emptyList() else Json.decodeFromString<List<FavouriteItem>>(it) }

    @Test
    fun favouritesListShowsDeletesAndOpensThePage() {
        val list = favourites()
        // Showing the favourites makes the page title header visible.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.content_page_title_txt).visibility)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(offsetBookTitle, text(row(list, 0), R.id.fav_page_title_txt))
        assertEquals("657", text(row(list, 0), R.id.fav_item_pagenumber_txt))
        assertEquals("كتب التاريخ / أخبار العلماء", text(row(list, 0), R.id.fav_item_section_name_txt))
        assertEquals("3", text(row(list, 1), R.id.fav_item_pagenumber_txt))

        // Tapping row 1 must ask for section 0, book 0, page 2, matching star(0, 1, 2) with slot 1
        // as book index 0.
        row(list, 1).performClick()
        val opened = AppRunner.nextIntent()
        assertEquals(DetailsAC::class.java.name, opened.component!!.className)
        assertEquals(listOf(0, 0, 2), listOf("sectionIndex", "bookIndex", "pageIndex").map { opened.getIntExtra(it, -1) })
        // nextIntent only returns the recorded intent, so the reader is started here by hand and
        // must open on page 2.
        val details = AppRunner.start(opened) as DetailsAC
        AppRunner.idle(100)
        assertEquals(2, details.myViewPager2.currentItem)
        assertEquals("كتب الأدب / ديوان الحكمة", details.findViewById<TextView>(R.id.page_title_txt).text)
        details.finish()

        // Cancelling the confirmation keeps both rows. Confirming deletes row 0 in memory and in
        // preferences, leaving only the page 2 favourite.
        row(list, 0).findViewById<View>(R.id.fav_table_delete_btn2).performClick()
        answerAlert(yes = false)
        assertEquals(2, list.adapter!!.itemCount)
        row(list, 0).findViewById<View>(R.id.fav_table_delete_btn2).performClick()
        answerAlert(yes = true)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(listOf(2), savedFavourites().map { it.pageIndex })

        // Delete all empties the table, the static list and the saved copy.
        main.findViewById<View>(R.id.delete_all_btn).performClick()
        answerAlert(yes = true)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(0, MainActivity.allFavoritesListArr.size)
        assertEquals(listOf<FavouriteItem>(), savedFavourites())
    }

    @Test
    fun filteringByTitleAndDeletingKeepsTheHiddenFavourites() {
        val list = favourites()
        val search = main.findViewById<EditText>(R.id.table_search_text)
        // A term found in neither title still shows both rows. A term found in one title narrows
        // the table to that row.
        search.setText("لا يوجد")
        assertEquals(2, list.adapter!!.itemCount)
        search.setText("أخبار")
        assertEquals(1, list.adapter!!.itemCount)
        AppRunner.idle(100)
        assertEquals(offsetBookTitle, text(row(list, 0), R.id.fav_page_title_txt))

        // Deleting from the filtered table removes only the row shown. The hidden page 2 favourite
        // stays both in memory and in preferences.
        row(list, 0).findViewById<View>(R.id.fav_table_delete_btn2).performClick()
        answerAlert(yes = true)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(listOf(2), MainActivity.allFavoritesListArr.map { it.pageIndex })
        assertEquals(listOf(2), savedFavourites().map { it.pageIndex })
    }

    /**
     * A night system: on a day one, Robolectric keeps recreating the live library screen when
     * AppCompat switches it to night at once (the dark button), and the test never ends.
     */
    @Test
    @Config(qualifiers = "night")
    fun appearanceIsSavedAppliedAndShown() {
        // The dark button stores mode 3 and sets night mode. On this night system it starts no
        // activity.
        drawer(R.id.drawer_dark_look_radio_btn)
        assertEquals(3, loadInteger(main, "appearanceMode", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertNull(shadowOf(AppRunner.app).nextStartedActivity)
        // A new library screen must read the stored mode back and check only the dark button.
        main.finish()
        val again = AppRunner.start(Intent(main, MainActivity::class.java))
        assertTrue(again.findViewById<RadioButton>(R.id.drawer_dark_look_radio_btn).isChecked)
        assertFalse(again.findViewById<RadioButton>(R.id.drawer_system_look_radio_btn).isChecked)

        main = again as MainActivity
        // Light stores 2, sets day mode, and restarts through the splash, finishing the current
        // screen.
        drawer(R.id.drawer_light_look_radio_btn)
        assertEquals(2, loadInteger(main, "appearanceMode", 0))
        assertTrue(AppRunner.next() is Splasher)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertTrue(main.isFinishing)

        // The splash leads to a fresh library screen. There, system stores 1 and restarts through
        // the splash again.
        main = AppRunner.next() as MainActivity
        assertTrue(main.findViewById<RadioButton>(R.id.drawer_light_look_radio_btn).isChecked)
        drawer(R.id.drawer_system_look_radio_btn)
        assertEquals(1, loadInteger(main, "appearanceMode", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertTrue(AppRunner.next() is Splasher)
    }

    @Test
    fun callUsStartsAMailAndNoMailAppIsLogged() {
        // The contact entry starts a VIEW intent with a mailto URI.
        drawer(R.id.drawer_call_btn)
        val mail = shadowOf(AppRunner.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto", mail.data!!.scheme)

        // With activity checks on, Robolectric throws ActivityNotFoundException because nothing
        // handles mail. The screen must log it under TAG and stay open.
        shadowOf(AppRunner.app).checkActivities(true)
        main.findViewById<View>(R.id.drawer_call_btn).performClick()
        assertTrue(ShadowLog.getLogsForTag(TAG).any { it.msg.contains("ActivityNotFoundException") })
        assertFalse(main.isFinishing)
        assertEquals(Uri.parse("mailto:library.contact@mail.example"), mail.data)
    }

    @Test
    fun aboutShowsOurTextAndBackClosesIt() {
        drawer(R.id.drawer_us_btn)
        // The about fragment shows the asset text exactly as stored.
        val text = main.findViewById<TextView>(R.id.about_main_content_txt).text.toString()
        assertEquals(main.assets.open("texts/about_us.txt").reader().readText(), text)
        // Back pops the fragment, leaving the back stack empty and its view gone.
        main.findViewById<View>(R.id.about_back_btn).performClick()
        AppRunner.idle(600)
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)
        assertNull(main.findViewById<View>(R.id.about_main_content_txt))
    }

    @Test
    fun aboutOfAnotherTypeShowsTheAppText() {
        // The fragment is added directly with type 2, which shows a different text from the
        // about-us asset, so only its opening is checked.
        main.supportFragmentManager.beginTransaction().add(R.id.main_fragment_container, AboutFR.newInstance(2)).commitNow()
        assertTrue(main.findViewById<TextView>(R.id.about_main_content_txt).text.startsWith("هذا التطبيق"))
    }
}
