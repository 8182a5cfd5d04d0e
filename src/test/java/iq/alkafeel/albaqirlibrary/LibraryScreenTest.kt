package iq.alkafeel.albaqirlibrary

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Before

/** Base of the tests that start on the library screen, reached from the launcher. */
abstract class LibraryScreenTest {
    protected lateinit var main: MainActivity

    @Before
    open fun setUp() {
        AppRunner.reset()
        main = AppRunner.library()
    }

    @After
    fun tearDown() = AppRunner.closeAll()

    protected fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    protected fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
}
