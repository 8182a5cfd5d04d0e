/*
 * Launches the library screen on a fixed 400×800 dp Robolectric screen with native graphics. It
 * prints the visible view tree as text, then draws the window into a bitmap and saves it as a PNG
 * under `target`.
 */
package iq.alkafeel.albaqirlibrary

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host, Robolectric (the README's start command; not a test of a job):
 * the manifest's launcher activity, followed to the library screen, which is printed and saved
 * as target/library-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    /**
     * Idles one second so the decor view is laid out; `Bitmap.createBitmap` throws if the width or
     * height is zero.
     */
    @Test
    fun start() {
        val main = AppRunner.library()
        AppRunner.idle(1000)
        val root = main.window.decorView
        println("== ${main.javaClass.simpleName}")
        describe(root, "")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/library-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/library-screen.png")
    }

    /**
     * Walks the views depth-first and skips invisible views and the drawer frame with all their
     * children. Text views print their text or else their hint, and images print their resource
     * entry name or "image". Groups recurse, and only children of `book_container_layout` get two
     * more spaces of indent.
     */
    private fun describe(view: View, indent: String) {
        if (view.visibility != View.VISIBLE || view.id == R.id.drawer_frame) return
        when (view) {
            is TextView -> println(indent + (view.text.ifEmpty { view.hint ?: "" }))
            is ImageView -> println("$indent[${if (view.id == View.NO_ID) "image" else view.resources.getResourceEntryName(view.id)}]")
            is ViewGroup -> for (i in 0 until view.childCount) describe(view.getChildAt(i), if (view.id == R.id.book_container_layout) "$indent  " else indent)
        }
    }
}
