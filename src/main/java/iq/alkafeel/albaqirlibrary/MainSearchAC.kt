/*
 * Searches the full text of the books the user has chosen and lists the pages that match. The
 * companion lists are shared with MainSearchAreaFR: that fragment edits listData, and resuming()
 * rebuilds booksToSearchArr from its checked entries, so resuming() must run before a search reads
 * the selection. A search scans every page of each selected book on a background thread and hands
 * the hits back to the UI thread. resultsRecycling() shows them and stores them under
 * "resultsStr", which onCreate reloads the next time, while listData is written on destroy and
 * read back in resuming().
 */
package iq.alkafeel.albaqirlibrary

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.albaqirlibrary.details.SearchItem
import iq.alkafeel.albaqirlibrary.details.cleanVariants
import iq.alkafeel.albaqirlibrary.details.getItemTitle
import iq.alkafeel.albaqirlibrary.utils.html2text
import iq.alkafeel.albaqirlibrary.utils.loadString
import iq.alkafeel.albaqirlibrary.utils.pagesOffset
import iq.alkafeel.albaqirlibrary.utils.saveString
import iq.alkafeel.albaqirlibrary.utils.toArabicNumbers

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class MainSearchAC : AppCompatActivity() {

    // search
    private lateinit var searchText: TextView
    private lateinit var searchBooksNumberTxt: TextView
    private lateinit var searchResultsNumberTxt: TextView
    private lateinit var searchAreaButton: TextView
    lateinit var progBar: ProgressBar
    private var searchBigIcon: ImageView? = null
    private lateinit var searchRV: RecyclerView
    /**
     * The word as typed for the last search; it is passed to getItemTitle and to DetailsAC, and it
     * is set on the worker thread.
     */
    private var thSearchWord = ""
    /**
     * The cleanVariants form of the search word, which is the form that pages are matched against.
     */
    private var cleanStringToFind = ""


    override fun onDestroy() {
        super.onDestroy()
        // Stored under "listData", the same key resuming() reads, so the book selection outlasts
        // this activity.
        val jsonStrList = Json.encodeToString(listData)
        saveString(this, jsonStrList, "listData")
    }

    // function to updat the data (List<Data>) after save
    fun resuming() {
        // take the saved data status
        val oldData = loadString(this, "listData", "")
        // An empty stored string means nothing was saved yet, and the listData already in memory
        // is kept.
        if (oldData.isNotEmpty()) {
            listData = Json.decodeFromString<MutableList<ParentData>>(oldData)
        }
        // make booksToSearchArr
        booksToSearchArr.clear()
        var posSection = 0
        // Entries are read in order. An entry with a non-null parentTitle only sets posSection to
        // its sectionIndex, and an entry whose parentTitle is null adds each checked child as
        // SearchItem(posSection, childIndex). For example, an entry titled with sectionIndex 2,
        // followed by a null-title entry with children 0 and 3 checked, gives (2,0) and (2,3).
        // posSection starts at 0.
        for (item in listData) {
            if ((item.parentTitle == null)) {
                for (child in item.subList) {
                    if (child.isChecked) {
                        booksToSearchArr.add(SearchItem(posSection, child.childIndex))
                    }
                }
            } else posSection = item.sectionIndex
        }
        // set books number
        searchBooksNumberTxt.text =
            getString(R.string.number_of_books) + " : " + booksToSearchArr.size


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_main_search)

        val bakBTN = findViewById<ImageButton>(R.id.main_search_back_btn)
        bakBTN.setOnClickListener { finish() }

        searchRV = findViewById<RecyclerView>(R.id.main_search_rv)

        searchText = findViewById<TextView>(R.id.main_search_txt)
        searchAreaButton = findViewById<TextView>(R.id.main_search_area_txt)
        searchBooksNumberTxt = findViewById<TextView>(R.id.search_books_number)
        searchResultsNumberTxt = findViewById<TextView>(R.id.book_search_results_counter_txt)
        progBar = findViewById<ProgressBar>(R.id.all_search_progbar)
        searchBigIcon = findViewById<ImageView>(R.id.main_search_big_icon)

        // function to updat the data (List<listData>) after save
        resuming()

        // search area Fragment container
        searchAreaButton.setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_right_out,
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            // The fragment is added over this screen, not put in its place. When it leaves, its
            // onPause saves the selection and calls resuming() here, which refreshes
            // booksToSearchArr and the book count.
            transaction.add(R.id.search_area_container, MainSearchAreaFR.newInstance())
            // With the back stack entry, a back press pops the fragment instead of closing the
            // activity.
            transaction.addToBackStack(null)
            transaction.commit()
        }

        // The check runs 500 ms later on the main looper. Words under 3 characters or an empty
        // search area only show a toast. A hardware Enter key comes down and up; only the down
        // searches. Returning true consumes the editor action.
        searchText.setOnEditorActionListener { v, _, event ->
            if (event?.action != KeyEvent.ACTION_UP) Handler(Looper.getMainLooper()).postDelayed({
                // v.text is read when the delayed block runs, so the text as it stands after 500
                // ms is what gets checked and searched. Exactly 3 characters is enough.
                if (v.text.toString().length < 3) {
                    Toast.makeText(this, getText(R.string.write_search_word), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // booksToSearchArr is empty when no book is checked in the search area.
                    if (booksToSearchArr.isEmpty()) {
                        Toast.makeText(
                            this,
                            getText(R.string.detrmin_search_area),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else searchingNow(v.text.toString())
                }
            }, 500)
            true
        }

        // take old allSearchResult str from saved data
        val resultStr = loadString(this, "resultsStr", "")
        // The last search's results reappear on reopening, and resultsRecycling writes them back
        // under the same key.
        if (resultStr.isNotEmpty()) {
            allSearchResult = Json.decodeFromString<ArrayList<SearchAllResultItem>>(resultStr)
            resultsRecycling()
        }

    }

    /**
     * The adapter holds this list by reference, and a search changes it only in place (clear, then
     * addAll on the UI thread).
     */
    private var allSearchResult = ArrayList<SearchAllResultItem>()
    private fun searchingNow(searchWord: String) {
        // The old results are dropped before the worker starts, so they are gone while the new
        // search runs; the list shows that at once.
        allSearchResult.clear()
        // The adapter is null until the first results have been shown, so this call does nothing
        // then.
        searchRV.adapter?.notifyDataSetChanged()
        searchBigIcon?.visibility= View.VISIBLE
        progBar.visibility= View.VISIBLE
        // The worker fills its own list; the shown one changes only on the UI thread.
        val found = ArrayList<SearchAllResultItem>()
        Thread(Runnable {
        thSearchWord = searchWord
        cleanStringToFind = cleanVariants(searchWord)
        for (i in booksToSearchArr.indices) {
            // sectionId picks the section in MainActivity.allBooksListArr, and bookId picks the
            // book within its sectionContent.
            val book = MainActivity.allBooksListArr[booksToSearchArr[i].sectionId].sectionContent[booksToSearchArr[i].bookId]
            // Each selected book must have pagesContent loaded, because !! throws on null inside
            // the worker thread.
            val pagesContent = book.pagesContent!!
            for (page in pagesContent.indices) {
                val bookPage = pagesContent[page].pageContent
                val cleanedPage = cleanVariants(html2text(bookPage))
                // Both sides go through cleanVariants, so the page and the word are compared in
                // the same cleaned form, with case-sensitive matching.
                if (cleanedPage.contains(cleanStringToFind, false)){

                    // get page-item title
                    val title = getItemTitle(html2text(bookPage), thSearchWord)

                    // result item
                    found.add(
                        SearchAllResultItem(
                            booksToSearchArr[i].sectionId,
                            booksToSearchArr[i].bookId,
                            page, title
                        )
                    )
                }

            }
        }


        // Views may only be touched on the UI thread, so the hits collected in found are merged
        // into allSearchResult here.
        runOnUiThread {//update ui after search process
            progBar.visibility= View.GONE
            allSearchResult.addAll(found)
            // send results count to counter textview
            searchResultsNumberTxt.text = resources.getString(R.string.results) + " : " + allSearchResult.size
            resultsRecycling()
        }
        }).start()
    }


    /**
     * Called after a search and after a restore. Each call sets a fresh layout manager and
     * adapter, hides the progress bar and saves the results.
     */
    private fun resultsRecycling() {

        progBar.visibility= View.GONE

        searchRV.layoutManager = LinearLayoutManager(this)
        searchRV.adapter = SearchResultAdaptor(allSearchResult)

        // result save
        saveString(this, Json.encodeToString(allSearchResult), "resultsStr")

    }

    /**
     * Each row opens DetailsAC at the chosen page, passing the indexes stored in the result item.
     */
    inner class SearchResultAdaptor(private val list: ArrayList<SearchAllResultItem>) :
        RecyclerView.Adapter<SearchResultAdaptor.GeneralViewHolder>() {
        inner class GeneralViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.item_search, parent, false)) {
            val theTitle: TextView = itemView.findViewById(R.id.table_page_title_txt)
            val bookName: TextView = itemView.findViewById(R.id.search_item_book_name_txt)
            val pageNumberTxt: TextView = itemView.findViewById(R.id.search_item_pagenumber_txt)
            init {
                itemView.setOnClickListener {
                    val intent = Intent(
                        this@MainSearchAC,
                        DetailsAC::class.java
                    )
                    // layoutPosition is the row as currently shown. The searchWord extra is the
                    // typed text, not the cleaned form.
                    intent.putExtra("sectionIndex", list[layoutPosition].sectionIndex)
                    intent.putExtra("bookIndex", list[layoutPosition].bookIndex)
                    intent.putExtra("pageIndex", list[layoutPosition].pageIndex)
                    // The section name is looked up again by sectionIndex in
                    // MainActivity.allBooksListArr.
                    intent.putExtra("section_name", MainActivity.allBooksListArr[list[layoutPosition].sectionIndex].sectionName)
                    intent.putExtra("searchWord", thSearchWord)
                    startActivity(intent)
                }
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return GeneralViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: GeneralViewHolder, position: Int) {
            // set page-item title
            val text = Html.fromHtml(list[position].pageTitel, Html.FROM_HTML_MODE_LEGACY)
            holder.theTitle.text = text
            // set page-item number
            var offsetPageIndex = 0
            // The offset applies only to the one book named by pagesOffset. For example, pageIndex
            // 4 with offset 2 shows 4 + 1 + 2 = 7, and other books show 5.
            if (list[position].sectionIndex == pagesOffset.sectionId && list[position].bookIndex == pagesOffset.bookIndex) offsetPageIndex =
                pagesOffset.pagesOffset
            holder.pageNumberTxt.text =
                (list[position].pageIndex + 1 + offsetPageIndex).toString().toArabicNumbers()
            // set parent name
            val sectionName =
                MainActivity.allBooksListArr[list[position].sectionIndex].sectionName
            // set child name
            val bookName =
                MainActivity.allBooksListArr[list[position].sectionIndex].sectionContent[list[position].bookIndex].bookName
            // The row shows the section and the book name, split by a slash.
            holder.bookName.text = "$sectionName / $bookName"


        }

        override fun getItemCount(): Int = list.size
    }

    companion object {
        /**
         * Companion fields outlive any single activity instance, and MainSearchAreaFR reads and
         * writes both of them directly.
         */
        var booksToSearchArr = ArrayList<SearchItem>()
        var listData = mutableListOf<ParentData>()
    }

}
