/*
 * Builds the library's home screen. It copies the shared section list into a filtered list and
 * renders it in one of two layouts: a grid of three covers per shelf row, or a list with one book
 * per row. Tapping a book opens the details screen. Typing in the search field rebuilds the
 * filtered list and re-renders whichever layout loadedSection selects; clearing the field restores
 * the full copy. A side drawer slides in from the right by animating translationX between the
 * screen width and zero. Its fading background closes the drawer when tapped. The drawer also
 * switches the appearance mode, opens the favourites and about screens as stacked fragments, and
 * starts a mail client.
 */
@file:JvmName("MainActivityKt")

package iq.alkafeel.albaqirlibrary

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import iq.alkafeel.albaqirlibrary.utils.Settings
import iq.alkafeel.albaqirlibrary.utils.appearanceMode
import iq.alkafeel.albaqirlibrary.utils.loadInteger
import iq.alkafeel.albaqirlibrary.utils.loadString
import iq.alkafeel.albaqirlibrary.utils.loadedTimes
import iq.alkafeel.albaqirlibrary.utils.saveInteger
import iq.alkafeel.albaqirlibrary.utils.screenSize
import kotlinx.serialization.json.Json
import java.io.IOException

/**
 * Top-level log tag used by every Log.e call in this file.
 */
val TAG = "BBBBBBBBBBBBBBB"

class MainActivity : AppCompatActivity() {

    /**
     * Working copy of the sections that both render methods draw from. It always holds every
     * section of allBooksListArr in the same order, so a section index taken here also indexes the
     * master list in bookDetailing.
     */
    var allBooksFilteredListArr: ArrayList<Section> = ArrayList()
    /**
     * Starts at 2 because onCreate first renders with mainFormLoading1, the three-per-row box
     * layout. Value 1 pairs with mainFormLoading2, the list layout.
     */
    private var loadedSection = 2  // 1=list and 2=box
    private lateinit var container: LinearLayout
    private lateinit var changeViewButton: ImageButton
    private var mainSearchButton: ImageButton? = null
    private var menuButton: ImageButton? = null
    /**
     * Screen width, used as the translationX that pushes the drawer fully off the right edge.
     */
    private var frameWidth: Int = 0
    private var frameHeight: Int = 0
    private lateinit var drawerBgView: View
    private lateinit var drawer: FrameLayout
    private lateinit var bookSearchText: TextView

    companion object {
        /**
         * Companion lists are shared by every MainActivity instance and survive this activity
         * being finished. This class only reads allBooksListArr and copies it before filtering, so
         * filtering never changes it.
         */
        var allBooksListArr: ArrayList<Section> = ArrayList()
        /**
         * Replaced wholesale in onCreate when a saved JSON string exists. Otherwise it keeps
         * whatever it already holds.
         */
        var allFavoritesListArr: ArrayList<FavouriteItem> = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window feature must be requested before setContentView, which is why these two calls
        // come in this order.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_main)

        // Count the loads
        loadedTimes++;

        // View Initializer
        container = findViewById(R.id.scroller_linear)
        // All views must be bound before the listeners and render calls below use the lateinit
        // fields.
        changeViewButton = findViewById(R.id.main_display_type)
        mainSearchButton = findViewById(R.id.main_search_btn)
        menuButton = findViewById(R.id.drawer_btn)
        drawerBgView = findViewById(R.id.drawer_bg)
        drawer = findViewById(R.id.drawer_frame)
        bookSearchText = findViewById(R.id.main_book_search_txt)

        // FilteredArr Container
        allBooksFilteredListArr = ArrayList(allBooksListArr)

        // Font & Height Adjustments
        Settings.fontSize = loadString(this, "fontSize", Settings.fontSize.toString()).toFloat()
        // Font settings are stored as strings and fall back to the current Settings value. A
        // stored value that does not parse as a float makes toFloat throw here.
        Settings.fontHeight = loadString(this, "fontHeight", Settings.fontHeight.toString()).toFloat()

        // Search button actions
        mainSearchButton?.setOnClickListener {
            // Opens the separate search screen. The text field below only filters this screen.
            val intent = Intent(this, MainSearchAC::class.java)
            startActivity(intent)
        }

        // Main text search bar for book and section
        bookSearchText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The listener reads the field itself rather than s. A non-empty query filters. An
            // empty one rebuilds a fresh full copy and re-renders the layout currently selected.
            override fun afterTextChanged(s: Editable?) {
                if (bookSearchText.text.toString().isNotEmpty()){
                    booksFiltering()
                }else{
                    allBooksFilteredListArr = ArrayList(allBooksListArr)
                    if (loadedSection == 1){
                        mainFormLoading2()
                    }else{
                        mainFormLoading1()
                    }
                }
            }
        })

        // Favorites arr restore if any
        val favAllItemsRestore = loadString(this, "allFavoritesListArrStr", "")
        // An empty saved string means nothing was stored, so decoding is skipped and the existing
        // list stays as it is.
        if(favAllItemsRestore.isNotEmpty()){
            allFavoritesListArr = Json.decodeFromString<ArrayList<FavouriteItem>>(favAllItemsRestore)
        }

        // Section Display View Change (Box and List display)
        changeViewButton.setOnClickListener {
            // Toggles between the two layouts: it flips loadedSection, swaps the icon, then
            // renders the layout the new value stands for.
            container.removeAllViews()
            if(loadedSection==1){
                loadedSection = 2
                changeViewButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.main_display_icon1, theme))
                mainFormLoading1()
            }else{
                loadedSection = 1
                changeViewButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.main_display_icon2, theme))
                mainFormLoading2()
            }
        }

        // First Page Loading
        mainFormLoading1()

        // Drawer Setup
        drawerSetup()
    }

    /**
     * Rebuilds the filtered copy with a case-sensitive substring match on book names. Every
     * section is kept, even when none of its books match, so indices stay aligned with
     * allBooksListArr. For example, with the query "ab", a section holding books named "abc" and
     * "xyz" becomes a section holding only "abc", and a section with no match still shows its
     * header with no rows.
     */
    private fun booksFiltering(){
        // This clears the working copy only. It never touches the master list, because onCreate
        // and the empty-query branch both assign a new ArrayList to this field.
        allBooksFilteredListArr.clear()
        for(section in allBooksListArr){
            val tempSectionBooksArr = ArrayList<Book>()
            for(book in section.sectionContent){
                if (book.bookName.contains(bookSearchText.text.toString())){
                    tempSectionBooksArr.add(book)
                }
            }
            val newSection = Section(section.sectionId, section.sectionName, tempSectionBooksArr)
            allBooksFilteredListArr.add(newSection)
        }
        container.removeAllViews()
        if (loadedSection == 1){
            mainFormLoading2()
        }else{
            mainFormLoading1()
        }
    }

    /**
     * First parks the drawer off-screen and hides its background using 10 ms animations. Then it
     * wires the drawer controls and finally the open and close taps.
     */
    private fun drawerSetup(){
        // Index 0 of screenSize is used as the width and index 1 as the height.
        frameWidth = screenSize(this)[0]
        frameHeight = screenSize(this)[1]
        // first time go out by its width and take an 10ms to be in its place
        val drawerBackColor:ObjectAnimator = ObjectAnimator.ofFloat(drawerBgView, "alpha", 0F )
        drawerBackColor.duration = 10
        drawerBackColor.addListener( object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) { }
            override fun onAnimationCancel(animation: Animator) { }
            override fun onAnimationStart(animation: Animator) { }
            override fun onAnimationEnd(animation: Animator) { drawerBgView.visibility = View.GONE }
        } )
        drawerBackColor.start()
        val drawerAnim:ObjectAnimator = ObjectAnimator.ofFloat(drawer, "translationX", frameWidth.toFloat() )
        drawerAnim.duration = 10
        drawerAnim.start()
        // These run right away, while the 10 ms fade is still running. When the fade ends, its
        // listener sets the background to GONE, so it ends hidden while the drawer stays VISIBLE
        // but off-screen.
        drawerBgView.visibility = View.VISIBLE
        drawer.visibility = View.VISIBLE
        /// - - - - - - - - - Drawer
        // Components
        val systemLook = findViewById<RadioButton>(R.id.drawer_system_look_radio_btn)
        val lightLook = findViewById<RadioButton>(R.id.drawer_light_look_radio_btn)
        val darkLook = findViewById<RadioButton>(R.id.drawer_dark_look_radio_btn)
        val drawerFavorites = findViewById<Button>(R.id.drawer_fav_btn)
        val drawerMail = findViewById<Button>(R.id.drawer_call_btn)
        val drawerAboutUs = findViewById<Button>(R.id.drawer_us_btn)

        // The look mode ( system light dark )
        appearanceMode = loadInteger(this, "appearanceMode", 1)
        when(appearanceMode){
            1 -> systemLook.isChecked = true
            2 -> lightLook.isChecked = true
            else -> darkLook.isChecked = true
        }
        // Each radio button clears the other two by hand before applying its mode. Note that
        // saveInteger takes the value before the key, unlike loadInteger, which takes the key
        // first.
        systemLook.setOnClickListener {
            systemLook.isChecked = true
            lightLook.isChecked = false
            darkLook.isChecked = false
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            appearanceMode = 1
            saveInteger(this, appearanceMode, "appearanceMode")
            // Starts the splash screen and finishes this activity at once, so the screens are
            // built again under the new mode.
            val intent = Intent(this, Splasher::class.java)
            startActivity(intent)
            finish()
        }
        // Saves the mode and goes through restartApp, which finishes this activity after a short
        // delay instead of at once.
        lightLook.setOnClickListener {
            systemLook.isChecked = false
            lightLook.isChecked = true
            darkLook.isChecked = false
            appearanceMode = 2
            saveInteger(this, appearanceMode, "appearanceMode")
            // Restart app
            restartApp()
        }
        // The mode is applied through AppCompatDelegate and saved, with no restart started from
        // here.
        darkLook.setOnClickListener {
            systemLook.isChecked = false
            lightLook.isChecked = false
            darkLook.isChecked = true
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            appearanceMode = 3
            saveInteger(this, appearanceMode, "appearanceMode")
        }

        // Favourites Screen
        drawerFavorites.setOnClickListener {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_right_out,R.anim.slide_in_right,R.anim.slide_out_right)
            fragmentTransaction.add(R.id.main_fragment_container, FavouriteFR.newInstance())
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
            drawerDismissing()
        }

        // Contact by mail
        drawerMail.setOnClickListener {
            // The try block keeps a missing mail handler from crashing the screen; the exception
            // is logged instead.
            try{
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:library.contact@mail.example"))
                startActivity(intent);
            }catch (e: Exception){
                Log.e(TAG, e.toString())
            }

        }

        // About us Screen
        drawerAboutUs.setOnClickListener {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_right_out,R.anim.slide_in_right,R.anim.slide_out_right)
            fragmentTransaction.add(R.id.main_fragment_container, AboutFR.newInstance(1))
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
            drawerDismissing()
        }

        drawerAnimating()
    }

    /**
     * The splash screen is started first. This activity is finished 10 ms later, posted on the
     * main looper.
     */
    private fun restartApp(){
        val intent = Intent(this, Splasher::class.java)
        startActivity(intent)
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 10)
    }

    /**
     * Reverses drawerAnimating. The background fades to 0 over 100 ms and becomes GONE when the
     * fade ends, while the drawer slides back out by frameWidth over 500 ms.
     */
    private fun drawerDismissing(){
        val drawerBackColor:ObjectAnimator = ObjectAnimator.ofFloat(drawerBgView, "alpha", 0F )
        drawerBackColor.duration = 100
        drawerBackColor.addListener( object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) { }
            override fun onAnimationCancel(animation: Animator) { }
            override fun onAnimationStart(animation: Animator) { }
            override fun onAnimationEnd(animation: Animator) { drawerBgView.visibility = View.GONE }
        } )
        drawerBackColor.start()
        val drawerAnim:ObjectAnimator = ObjectAnimator.ofFloat(drawer, "translationX", frameWidth.toFloat() )
        drawerAnim.duration = 500
        drawerAnim.start()
    }

    private fun drawerAnimating(){
        menuButton?.setOnClickListener {
            // The background is made visible before its fade-in starts, so the alpha change can be
            // seen. The drawer then slides from frameWidth to 0.
            drawerBgView.visibility = View.VISIBLE
            val drawerBackColor:ObjectAnimator = ObjectAnimator.ofFloat(drawerBgView, "alpha", 1F )
            drawerBackColor.duration = 100
            drawerBackColor.start()
            val drawerAnim:ObjectAnimator = ObjectAnimator.ofFloat(drawer, "translationX", 0F )
            drawerAnim.duration = 500
            drawerAnim.start()
        }
        // Tapping the dimmed background outside the drawer closes it.
        drawerBgView.setOnClickListener {
            drawerDismissing()
        }
    }

    /**
     * Box layout. Each section gets a header and a rounded frame, and its books are laid out three
     * per shelf row. The loop steps by 3, so 7 books give rows at q = 0, 3 and 6. The last row
     * shows only its first cover, and slots 2 and 3 are set to INVISIBLE, which keeps their space
     * so the covers stay aligned.
     */
    private fun mainFormLoading1(){
        container.removeAllViews()
        // Known View Creating
        val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (w in allBooksFilteredListArr.indices){
            val mainSection = allBooksFilteredListArr[w]
            val parentRow = inflater.inflate(R.layout.book_group, null)
            val mainView = parentRow.findViewById<LinearLayout>(R.id.book_container_layout)
            // Creating SectionName
            parentRow.findViewById<TextView>(R.id.section_name_txt).text = mainSection.sectionName
            mainView.setBackgroundResource(R.drawable.rect_rounded_stroke)
            // Three books per shelf row
            for (q in 0 until mainSection.sectionContent.size step 3) {
                val row = inflater.inflate(R.layout.library_shelf1, null)
                // creating the specified book1
                val firstBtn = row.findViewById<ImageButton>(R.id.item_book1)
                firstBtn.setOnClickListener{
                    // w is the index in the filtered list, which is the same as the index in the
                    // master list because filtering keeps every section in order.
                    bookDetailing(w, mainSection.sectionContent[q].bookId)
                }
                try {
                    // Covers are read from assets at books/<bookFile>.png. If loading fails, the
                    // error is logged and the button keeps its layout image.
                    val ims = assets.open("books/${mainSection.sectionContent[q].bookFile}.png")
                    val d = Drawable.createFromStream(ims, null)
                    firstBtn.setImageDrawable(d)
                    ims.close()
                } catch (ex: IOException) {
                    Log.e(TAG, "Shelf Image Cover $ex")
                }
                // creating the specified book2
                if(mainSection.sectionContent.size > q+1 ){
                    val secondBtn = row.findViewById<ImageButton>(R.id.item_book2)
                    secondBtn.tag = mainSection.sectionContent[q+1].bookId
                    secondBtn.setOnClickListener{
                        bookDetailing(w, mainSection.sectionContent[q+1].bookId)
                    }
                    try {
                        val ims = assets.open("books/${mainSection.sectionContent[q+1].bookFile}.png")
                        val d = Drawable.createFromStream(ims, null)
                        secondBtn.setImageDrawable(d)
                        ims.close()
                    } catch (ex: IOException) {
                        Log.e(TAG, "Shelf Image Cover $ex")
                    }
                }else{
                    val secondBtn = row.findViewById<ImageButton>(R.id.item_book2)
                    secondBtn.visibility = View.INVISIBLE
                }
                // # Book 3
                if(mainSection.sectionContent.size > q+2 ){
                    val thirdBtn = row.findViewById<ImageButton>(R.id.item_book3)
                    thirdBtn.tag = mainSection.sectionContent[q+2].bookId
                    thirdBtn.setOnClickListener{
                        bookDetailing(w, mainSection.sectionContent[q+2].bookId)
                    }
                    try {
                        val ims = assets.open("books/${mainSection.sectionContent[q+2].bookFile}.png")
                        val d = Drawable.createFromStream(ims, null)
                        thirdBtn.setImageDrawable(d)
                        ims.close()
                    } catch (ex: IOException) {
                        Log.e(TAG, "Shelf Image Cover $ex")
                    }
                }else{
                    val thirdBtn = row.findViewById<ImageButton>(R.id.item_book3)
                    thirdBtn.visibility = View.INVISIBLE
                }
                mainView.addView(row)
            }
            container.addView(parentRow)
        }
    }

    /**
     * List layout. Each section gets a header and a frame holding one row per book, showing its
     * cover, its name, and the pages label followed by the page count.
     */
    private fun mainFormLoading2(){
        container.removeAllViews()
        // Known View Creating
        val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (w in allBooksFilteredListArr.indices){
            val mainSection = allBooksFilteredListArr[w]
            val parentRow = inflater.inflate(R.layout.book_group, null)
            val mainView = parentRow.findViewById<LinearLayout>(R.id.book_container_layout)
            // Creating SectionName
            parentRow.findViewById<TextView>(R.id.section_name_txt).text = mainSection.sectionName
            mainView.setBackgroundResource(R.drawable.rect_rounded_stroke)
            for (book in mainSection.sectionContent){
                val bookPagesNumberTxt = "${getText(R.string.pages_number)} ${book.bookPagesNumber}"
                val row = inflater.inflate(R.layout.library_shelf2, null)
                // creating the specified book
                row.findViewById<TextView>(R.id.shelf_bookname).text = book.bookName
                row.findViewById<TextView>(R.id.shelf_bookpages).text = bookPagesNumberTxt
                val firstBtn = row.findViewById<ImageView>(R.id.item_book1)
                try {
                    val ims = assets.open("books/${book.bookFile}.png")
                    val d = Drawable.createFromStream(ims, null)
                    firstBtn.setImageDrawable(d)
                    ims.close()
                } catch (ex: IOException) {
                    Log.e(TAG, "Shelf Image Cover $ex")
                }
                // Here the whole row is clickable, unlike the box layout, where only each cover
                // button is.
                row.setOnClickListener{
                    bookDetailing(w, book.bookId)
                }
                mainView.addView(row)
            }
            container.addView(parentRow)
        }
    }

    /**
     * Starts the details screen. It sends the section index, the book id minus one under the key
     * bookIndex, and the section name taken from the master list. For example, bookId 5 is sent as
     * bookIndex 4.
     */
    private fun bookDetailing(sectionIndex:Int, bookIndex:Int){
        val intent = Intent(this, DetailsAC::class.java)
        intent.putExtra("sectionIndex", sectionIndex)
        intent.putExtra("bookIndex", bookIndex-1)
        intent.putExtra("section_name", allBooksListArr[sectionIndex].sectionName)
        startActivity(intent)
    }
}
