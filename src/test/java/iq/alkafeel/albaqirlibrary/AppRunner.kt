package iq.alkafeel.albaqirlibrary

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.albaqirlibrary.utils.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Test helper: starts the app from its manifest as Android would and follows the activities
 * that it starts, idling the main looper while its clock moves on.
 */
object AppRunner {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The app's static lists outlive a test in the same JVM; a new process starts empty. */
    fun reset() {
        MainActivity.allBooksListArr = ArrayList()
        MainActivity.allFavoritesListArr = ArrayList()
        MainSearchAC.listData = mutableListOf()
        MainSearchAC.booksToSearchArr = ArrayList()
        Settings.webViewArr.clear()
        Settings.fontSize = 20f
        Settings.fontHeight = 1.4f
    }

    fun launch(): Activity =
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    private val controllers = mutableListOf<ActivityController<Activity>>()

    /**
     * Destroys the activities that a test left open: AppCompat keeps them in a static list and
     * would recreate them in a later test that changes the night mode.
     */
    fun closeAll() {
        controllers.forEach { runCatching { close(it) } }
        controllers.clear()
    }

    private fun close(controller: ActivityController<Activity>) = controller.pause().stop().destroy()

    /** Starts an activity; those that finished meanwhile are destroyed first, as Android does. */
    fun start(intent: Intent): Activity {
        controllers.removeAll { it.get().isFinishing.also { finished -> if (finished) close(it) } }
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(activityClass, intent).also { controllers += it }.setup().get()
    }

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Idles the main looper until a worker thread's result shows, for ten seconds at most. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle(50)
        }
    }

    /** The library's own pages, which a highlight on a shown page must leave unmarked. */
    fun libraryMarked() = MainActivity.allBooksListArr.flatMap { it.sectionContent }
        .any { book -> book.pagesContent!!.any { it.pageContent.contains("#ff0000") } }

    /** The next intent that the app starts, waiting for its worker threads and timers. */
    fun nextIntent(timeoutMillis: Long = 30000): Intent {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle(100)
            shadowOf(app).nextStartedActivity?.let { return it }
            check(System.currentTimeMillis() < deadline) { "no activity was started" }
            Thread.sleep(10)
        }
    }

    fun next(): Activity = start(nextIntent())

    /** From the launcher activity to the library screen. */
    fun library(): MainActivity {
        var activity = launch()
        while (activity !is MainActivity) activity = next()
        return activity
    }

    /** Taps a cover (slot 1..3) on the first shelf of a section and opens that book. */
    fun openBook(main: MainActivity, section: Int, slot: Int): DetailsAC {
        val shelf = main.findViewById<LinearLayout>(R.id.scroller_linear).getChildAt(section)
            .findViewById<LinearLayout>(R.id.book_container_layout).getChildAt(0)
        shelf.findViewById<View>(listOf(R.id.item_book1, R.id.item_book2, R.id.item_book3)[slot - 1]).performClick()
        return (next() as DetailsAC).also { idle(100) }
    }

    /** The WebView of a page that the pager has laid out. */
    fun page(details: DetailsAC, position: Int): WebView =
        (details.myViewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById(R.id.details_webview)
}
