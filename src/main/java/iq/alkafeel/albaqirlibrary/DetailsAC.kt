package iq.alkafeel.albaqirlibrary

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import iq.alkafeel.albaqirlibrary.details.ContentTableFR
import iq.alkafeel.albaqirlibrary.details.SearchInBookFR
import iq.alkafeel.albaqirlibrary.details.highlightVariants
import iq.alkafeel.albaqirlibrary.utils.ObservableWebView
import iq.alkafeel.albaqirlibrary.utils.Settings
import iq.alkafeel.albaqirlibrary.utils.html2text
import iq.alkafeel.albaqirlibrary.utils.pagesOffset
import iq.alkafeel.albaqirlibrary.utils.saveInteger
import iq.alkafeel.albaqirlibrary.utils.saveString

import kotlin.math.abs

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Shows one book as a horizontal pager with one WebView per page and adds favourites, in-book
 * search, a table of contents, a go-to-page dialog and font settings on top. The book and start
 * page come from the intent's section, book and page indices, which point into
 * MainActivity.allBooksListArr.
 */
class DetailsAC : AppCompatActivity() {
    private lateinit var tableOfContentsBtn: ImageButton
    private lateinit var favoriteBtn: ImageButton
    private lateinit var settingsBtn: ImageButton
    private lateinit var gotoPageBtn: Button
    /**
     * Not private because the inner adapter's view holders switch its isUserInputEnabled on and
     * off while a page is touched or scrolled.
     */
    lateinit var myViewPager2: ViewPager2
    private lateinit var pageTitleTxt: TextView
    /**
     * Start position from the intent; read once at the end of onCreate.
     */
    private var pageIndex: Int = 0
    private var sectionIndex: Int = 0
    private var bookIndex: Int = 0
    /**
     * Pager position of the page now shown, kept up to date by onPageSelected and used to look up
     * and add favourites.
     */
    private var currentPageExactIndex: Int = 0
    private var pageTitle: String = ""
    private var bookTitle: String = ""
    private var searchWord: String = ""
    private var bookTableFull: ArrayList<ContentTableItem> = arrayListOf()

    /**
     * Mirrors which star icon is shown, and decides whether the next tap on the favourite button
     * removes or adds.
     */
    private var isCurrentFavourite: Boolean = false
    /**
     * Position in MainActivity.allFavoritesListArr of the entry for the shown page; only
     * meaningful while isCurrentFavourite is true.
     */
    private var currentFavouriteIndex: Int = 0
    /**
     * Last state from onPageScrollStateChanged; the WebView scroll callback reads it so a vertical
     * scroll only locks paging while the pager is idle.
     */
    private var vPagerScrollStat: Int = 0

    var searchFragment: SearchInBookFR? = null



    companion object{
         /**
          * Difference between the printed page numbers the reader types and pager positions. It is
          * set in onCreate and subtracted in pageAlertShowing.
          */
         var bookPageOffset: Int= 0
         var bookPages: ArrayList<BookPage> = arrayListOf()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_details)

        myViewPager2 = findViewById(R.id.viewPager2)
        tableOfContentsBtn = findViewById(R.id.details_content_btn)
        pageTitleTxt = findViewById(R.id.page_title_txt)
        favoriteBtn = findViewById(R.id.details_fav_btn)
        settingsBtn = findViewById(R.id.details_gear_btn)
        gotoPageBtn = findViewById(R.id.details_goto_page_btn)

        findViewById<ImageButton>(R.id.details_back_btn).setOnClickListener {
            finish()
        }

        settingsBtn.setOnClickListener {
            settingWindow()
        }

        // Mirrors the pager horizontally, so the next page comes in from the opposite side to
        // ViewPager2's default left-to-right order.
        myViewPager2.rotationY = 180f

        gotoPageBtn.setOnClickListener {
            pageAlertShowing()
        }
        // Shows the shared fragment container and slides the search fragment in for this section
        // and book. The back stack entry lets the back button remove it again.
        findViewById<ImageButton>(R.id.details_search_btn).setOnClickListener {
            findViewById<FrameLayout>(R.id.book_table_container).visibility = View.VISIBLE
            searchFragment = SearchInBookFR.newInstance(sectionIndex,bookIndex)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_right_out, R.anim.slide_in_right, R.anim.slide_out_right
            )
            transaction.add(R.id.book_table_container, searchFragment!!)
            transaction.addToBackStack(null)
            transaction.commit()

        }
        myViewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // Missing extras fall back to section 0, book 2, page 0 and no search word.
        sectionIndex = intent.getIntExtra("sectionIndex", 0)
        bookIndex = intent.getIntExtra("bookIndex", 2)
        pageIndex = intent.getIntExtra("pageIndex", 0)
        searchWord = intent.getStringExtra("searchWord")?:""

        // The offset is used only when this section and book are the ones pagesOffset describes;
        // every other book maps page number n to position n - 1.
        bookPageOffset =  (if(sectionIndex == pagesOffset.sectionId &&
                    bookIndex == pagesOffset.bookIndex) pagesOffset.pagesOffset else 0)

        val sectionTitle = intent.getStringExtra("section_name")
        // With no library loaded nothing below can be indexed. The stored versionCode is set to 0,
        // the two toasts report the failure and the reload, and the app is restarted through the
        // splash screen. Returning here skips all pager setup.
        if(MainActivity.allBooksListArr.isEmpty()) {
            saveInteger(this,0,"versionCode")
            Toast.makeText(this,"حصل خطأ بالتحميل ",Toast.LENGTH_SHORT).show()
            Toast.makeText(this,"جاري اعادة تحميل المكتبة",Toast.LENGTH_SHORT).show()
            restartApp()
            return
        }

        // Registered before the adapter is set, so the initial selection and the jump at the end
        // of onCreate also pass through onPageSelected.
        myViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

            }

            // Each page change refreshes the star so it matches the favourite state of the new
            // page.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPageExactIndex = position
                favoriting()
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                vPagerScrollStat = state
            }
        })

        // bookPages is held in the companion, so it is shared by every instance of this activity.
        // It holds copies of the library's pages, so highlights stay out of the library. A null
        // pagesContent throws here.
        bookPages = ArrayList(MainActivity.allBooksListArr[sectionIndex].sectionContent[bookIndex].pagesContent!!
            .map { BookPage(it.pageIndex, it.pageContent) })

        if(searchWord.isNotEmpty())
            for (page in bookPages)
                // Case-sensitive replace that wraps every occurrence of the search word, in any
                // alef or teh marbuta form, in a red span. The change is written into each page's
                // pageContent, so the highlight also ends up in the WebView tag that applySettings
                // reloads from.
                page.pageContent = highlightVariants(page.pageContent, searchWord)


        // Throws if the book has no table of contents.
        bookTableFull = MainActivity.allBooksListArr[sectionIndex].sectionContent[bookIndex].bookTableOfContents!!
        // Read before the adapter is set and before any jump, so currentItem is still 0 and this
        // is the first entry's title. An empty table throws here.
        pageTitle = bookTableFull[myViewPager2.currentItem].pageTitle


        bookTitle = MainActivity.allBooksListArr[sectionIndex].sectionContent[bookIndex].bookName

        // A missing section_name extra appears as the text "null" in the header.
        pageTitleTxt.text = "$sectionTitle / $bookTitle"

        // The adapter gets the copied, possibly highlighted pages, not the library's own page
        // list.
        myViewPager2.adapter = BookDetailsAdapter(this, bookPages)


        // Each tap adds a new table-of-contents fragment into the same container as search, with
        // its own back stack entry.
        tableOfContentsBtn.setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()

            transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_right_out, R.anim.slide_in_right, R.anim.slide_out_right
            )
            transaction.add(R.id.book_table_container, ContentTableFR.newInstance(sectionIndex,bookIndex))
            transaction.addToBackStack(null)
            transaction.commit()
        }

        favoriteBtn.setOnClickListener {
            if(isCurrentFavourite) {
                isCurrentFavourite = false

                favoriteBtn.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.fav_star))

                // Relies on currentFavouriteIndex pointing at the page now shown: favoriting() sets
                // it on every page selection and once at the end of onCreate, and adding sets it.
                MainActivity.allFavoritesListArr.removeAt(currentFavouriteIndex)
            }
            else{
                isCurrentFavourite = true

                favoriteBtn.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.fav_star_fill))

                // The favourite's label comes from the page's plain text. Text longer than 50
                // characters is cut to its first 50; shorter text loses its last character. Of
                // that, only the part from the first space up to the last space is kept.
                val plainText = html2text(bookPages[currentPageExactIndex].pageContent)
                var bookFavLastStatus =  if(plainText.length > 50) plainText.substring(0,50) else plainText.dropLast(1)
                // Worked example: "ab cd ef" has its first space at 2 and its last at 5, so the
                // label is " cd". With no space, substring(-1, -1) throws and white_as_original is
                // used. With exactly one space both indices are equal, the result is empty, and
                // empty_page is used.
                bookFavLastStatus = try {
                    bookFavLastStatus.substring(bookFavLastStatus.indexOf(" "),bookFavLastStatus.lastIndexOf(" "))
                } catch (e: Exception){
                    getString(R.string.white_as_original)
                }

                if(bookFavLastStatus.isEmpty())
                    bookFavLastStatus = getString(R.string.empty_page)

                // The header text ("section / book") is stored with the label so the favourites
                // list can show where the page came from.
                MainActivity.allFavoritesListArr.add(FavouriteItem(sectionIndex,bookIndex,currentPageExactIndex, pageTitle = bookFavLastStatus,
                    pageTitleTxt.text.toString()))
                // add appends, so the new entry is always at lastIndex.
                currentFavouriteIndex = MainActivity.allFavoritesListArr.lastIndex


            }

            // The whole favourites list is serialized and saved again after every add or remove,
            // so the stored copy matches memory.
            val stringAllFavList = Json.encodeToString(MainActivity.allFavoritesListArr)

            saveString(this, stringAllFavList,"allFavoritesListArrStr")
        }

        // Jumps without animation. Position 0 is already current, so it needs no jump.
        if(pageIndex > 0) {

            myViewPager2.setCurrentItem(pageIndex, false)
        }
        // Sets the star for the starting page. This also covers pageIndex 0, where no page change
        // may fire.
        favoriting()
    }

    // Drops this screen's WebViews from the list that applySettings reloads.
    override fun onDestroy() {
        super.onDestroy()
        Settings.webViewArr.removeAll { it.context == this }
    }

    /**
     * Waits 1000 ms on the main thread, then opens Splasher and closes this screen.
     */
    private fun restartApp(){
        // لتحديد الوقت المطلوب
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, Splasher::class.java))
            this.finish()
        }, 1000)
        }
    /**
     * Inner class, so holders and bind code can reach the pager, vPagerScrollStat and the
     * activity's assets.
     */
    inner class BookDetailsAdapter(val context: Context, val arrayList: ArrayList<BookPage>) :
        RecyclerView.Adapter<BookDetailsAdapter.MyViewHolder>() {

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            var pageContentWV: ObservableWebView
            /**
             * Set while a finger is down on this page's WebView; the scroll callback reads it to
             * tell a user drag from other scrolling.
             */
            private var isTouchDown = false
            init {
                this.pageContentWV = itemView.findViewById(R.id.details_webview)

                // Page darkening follows the system night mode: off in light or undefined mode, on
                // in night mode. Algorithmic darkening is preferred, and force dark is used where
                // it is not supported. Nothing is changed when FORCE_DARK itself is unsupported.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {

                    when (context.resources.configuration.uiMode and
                            Configuration.UI_MODE_NIGHT_MASK) {
                        Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> {

                            if(WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)){
                                WebSettingsCompat.setAlgorithmicDarkeningAllowed(this.pageContentWV.settings,false)
                            }
                            else {
                                WebSettingsCompat.setForceDark(pageContentWV.settings, WebSettingsCompat.FORCE_DARK_OFF)
                            }

                        }
                        Configuration.UI_MODE_NIGHT_YES -> {

                            if(WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING))
                                WebSettingsCompat.setAlgorithmicDarkeningAllowed(this.pageContentWV.settings,true)
                            else {
                                WebSettingsCompat.setForceDark(pageContentWV.settings, WebSettingsCompat.FORCE_DARK_ON)
                            }
                        }
                    }
                }
                // Transparent so the page layout's own background shows behind the text.
                pageContentWV.setBackgroundColor(Color.TRANSPARENT)


                pageContentWV.settings.allowContentAccess = true
                pageContentWV.settings.allowFileAccess = true

                // Every WebView created here is registered so applySettings can reload it with new
                // font settings, until onDestroy removes it.
                Settings.webViewArr.add(pageContentWV)

                // On lift, paging is switched back on at once and again after 500 ms, which undoes
                // a lock the scroll callback may set just after the finger leaves. Passing the
                // event on to view.onTouchEvent keeps the WebView's own scrolling and selection
                // working. A null view makes the listener return true.
                pageContentWV.setOnTouchListener { view, motionEvent ->
                    when(motionEvent?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            isTouchDown = true
                        }
                        MotionEvent.ACTION_UP -> {

                            myViewPager2.isUserInputEnabled = true
                            isTouchDown = false
                            Handler(Looper.getMainLooper())
                                .postDelayed({
                                    myViewPager2.isUserInputEnabled = true
                                },500)
                        }
                    }
                    view?.onTouchEvent(motionEvent) ?: true
                }

                // Horizontal scrolling inside the page lets the pager swipe; vertical scrolling while touched blocks it
                pageContentWV.setOnScrollChangedCallback { l, t, oldl, oldt ->
                    if(abs(l - oldl) > abs(t - oldt)) {
                        myViewPager2.isUserInputEnabled = true
                        return@setOnScrollChangedCallback
                    }
                    // Vertical scrolling blocks paging only when no swipe is already running and a
                    // finger is down.
                    if (vPagerScrollStat == ViewPager2.SCROLL_STATE_IDLE && isTouchDown)
                    myViewPager2.isUserInputEnabled = false
                }
            }
        }
        /**
         * Each new holder creates and registers another WebView in Settings.webViewArr; recycled
         * holders reuse theirs.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookDetailsAdapter.MyViewHolder {
            val inflateV = LayoutInflater.from(context).inflate(R.layout.fragment_page, parent, false)
            return MyViewHolder(inflateV)
        }

        /**
         * Last touch position seen by any page's parent listener. These are adapter fields, so
         * every page shares them.
         */
        var oX: Float = 0f
        var oY: Float = 0f

        /**
         * Builds the page HTML. Runs of 20 dots shrink to 6, the asset stylesheet is read on every
         * bind and put before <head>, the body gets the current line height with right-to-left
         * justified text, and "../Misc" paths become "Misc" so they resolve under the asset base
         * URL.
         */
        override fun onBindViewHolder(holder: BookDetailsAdapter.MyViewHolder, position: Int)  {

            val mimeType = "text/html"
            val encoding = "utf-8"
            var bodyStyle ="<style type='text/css'>"
            val html = arrayList[position].pageContent
                .replace("....................","......")

            val css = bodyStyle + assets.open("Styles/Style0001.css").
            bufferedReader().use{it.readText()} + "</style>  <br> "

            val htmlCode = html.replace("<body>","<body style='line-height:"
                    +"${Settings.fontHeight}"+
                    " ; direction: rtl; text-align: justify;'>")
                .replace("<head>", "$css <head>"  ).
                replace("body{ ","\n body{ ").replace("../Misc","Misc")

            // Font size uses the whole-number part of Settings.fontSize, so 20.0 gives 20.
            holder.pageContentWV.settings.defaultFontSize = Settings.fontSize.toInt()

            holder.pageContentWV.settings.javaScriptEnabled = true


            // The tag holds the page HTML without injected styles, so applySettings can rebuild it
            // with new values instead of stacking a second style block. Rebinding a recycled
            // holder replaces it with the new page.
            holder.pageContentWV.tag = arrayList[position].pageContent

            (holder.pageContentWV.parent as ViewGroup).setOnTouchListener { view, event ->
                view.performClick()
                // Distances from the previous touch. Moving from (100,100) to (70,105) gives
                // 30 > 5, so paging is enabled. Returning false lets the event continue to other
                // handlers.
                myViewPager2.isUserInputEnabled = abs(event.x - oX) > abs(event.y - oY)
                Log.e(TAG, "isPagingEnabled = ${myViewPager2.isUserInputEnabled}")
                oX = event.x
                oY = event.y
                false

            }



            holder.pageContentWV.loadDataWithBaseURL("file:///android_asset/", htmlCode  + "<br><br>", mimeType, encoding, null)

            holder.pageContentWV.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            holder.pageContentWV.isVerticalScrollBarEnabled = false

        }


        override fun getItemCount(): Int {
            return arrayList.count()
        }
    }

    /**
     * Turns a typed printed page number into a pager position. The offset is subtracted, then 1
     * for zero-based positions: with offset 4, typing 10 gives 6 and opens position 5. Non-numeric
     * input throws during parsing, so a toast is shown and the dialog stays open.
     */
    private fun pageAlertShowing(){
        val dialogGoToExact = Dialog(this)

        dialogGoToExact.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogGoToExact.setCancelable(true)
        dialogGoToExact.setContentView(R.layout.alert_goto_page)

        dialogGoToExact.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val pageNumberTV = dialogGoToExact.findViewById<TextView>(R.id.gotopage_txt)
        val exactPageButton = dialogGoToExact.findViewById<Button>(R.id.alert_goto_page_btn)
        val noButton = dialogGoToExact.findViewById<Button>(R.id.alert_goto_page_cancel_btn)

        noButton.setOnClickListener { dialogGoToExact.dismiss()}

        exactPageButton.setOnClickListener {

            try {
                val pg = pageNumberTV.text.toString().toInt() - bookPageOffset
                myViewPager2.setCurrentItem(pg-1,false)
                dialogGoToExact.dismiss()
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.error_occured),Toast.LENGTH_SHORT).show()
                Log.e(TAG, "Number Error")
            }
        }

        dialogGoToExact.show()
    }

    /**
     * Scans every favourite for one matching this section, book and current page. A match fills
     * the star and records its index. A non-match clears the star only while no match has been
     * found, so a later non-match cannot undo an earlier match, and with duplicates the last
     * match's index wins. An empty list leaves the star and isCurrentFavourite unchanged.
     */
    private fun favoriting(){
        var favorited = false
        for((index, favoritedItem) in MainActivity.allFavoritesListArr.withIndex()){

            if(favoritedItem.pageIndex == currentPageExactIndex &&
                favoritedItem.sectionIndex == sectionIndex && favoritedItem.bookIndex == bookIndex) {
                favorited = true
                isCurrentFavourite = true
                favoriteBtn.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.fav_star_fill))
                currentFavouriteIndex = index
            }
            else if(!favorited){
                isCurrentFavourite = false
                favoriteBtn.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.fav_star))
            }
        }
    }

    /**
     * Font size steps by 1 between 20 and 100. Line height rises by 0.2 while it is below 3 and
     * falls by 0.1 while it is above 0.2; for example, 1.8 goes to 2.0 on plus. Each change, and
     * the reset to 20 and 1.8, is saved and reloaded through applySettings.
     */
    fun settingWindow(){
        val settingsDialog = Dialog(this)

        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        settingsDialog.setCancelable(true)
        settingsDialog.setContentView(R.layout.alert_settings)

        settingsDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val fontSizePlus = settingsDialog.findViewById<Button>(R.id.font_size_plus_btn)
        val fontSizeMinus = settingsDialog.findViewById<Button>(R.id.font_size_minus_btn)
        val fontHeightPlus = settingsDialog.findViewById<Button>(R.id.font_height_plus_btn)
        val fontHeightMinus = settingsDialog.findViewById<Button>(R.id.font_height_minus_btn)
        val fontDefaultBtn = settingsDialog.findViewById<Button>(R.id.setting_default_btn)

        fontSizePlus.setOnClickListener {
            if(Settings.fontSize < 100f) {
                Settings.fontSize++
                applySettings()
            }
        }
        fontSizeMinus.setOnClickListener {
            if(Settings.fontSize > 20f) {
                Settings.fontSize--
                applySettings()
            }
        }
        // applySettings runs even when the limit stops the change, which reloads every page with
        // unchanged values.
        fontHeightPlus.setOnClickListener {
            if(Settings.fontHeight < 3f) Settings.fontHeight += .2f
            applySettings()
        }
        fontHeightMinus.setOnClickListener {
            if(Settings.fontHeight > .2) Settings.fontHeight -= .1f
            Log.e(TAG,"ettings.fontHeight = ${Settings.fontHeight}")
            applySettings()
        }

        fontDefaultBtn.setOnClickListener {

            Settings.fontSize = 20f
            Settings.fontHeight = 1.8f
            applySettings()
        }

        settingsDialog.show()
    }
    /**
     * Saves both settings as strings and reloads every registered WebView from its tag with the
     * new font size and line height. The stylesheet is read once for all of them.
     */
    private fun applySettings(){

        saveString(this, Settings.fontSize.toString(),"fontSize")
        saveString(this, Settings.fontHeight.toString(), "fontHeight")

        val mimeType = "text/html"
        val encoding = "utf-8"

        var bodyStyle ="<style type='text/css'>"
        val css = bodyStyle + assets.open("Styles/Style0001.css").
                bufferedReader().use{it.readText()} + "</style>  <br> "
        // Settings.webViewArr is shared, so WebViews of other open instances of this screen are
        // reloaded too, until their own onDestroy removes them.
        for(webView in Settings.webViewArr) {
            webView.settings.defaultFontSize = Settings.fontSize.toInt()


            // Rebuilds from the tag the same way as onBindViewHolder, but without the dot-run
            // shortening. It also rewrites "../Style" paths.
            val htmlCode =  webView.tag.toString().replace("<body>","<body style='line-height:" +
                    "${Settings.fontHeight}" +
                    " ; direction: rtl; text-align: justify;'>")


                .replace("<head>", "$css <head>")

                .replace("body{ ","\n body{ ")
                .replace("../Misc","Misc").replace("../Style","Style") + "<br><br>"

            webView.loadDataWithBaseURL("file:///android_asset/",  htmlCode,
                mimeType, encoding, null)

        }
    }
}
