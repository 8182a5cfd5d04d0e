package iq.alkafeel.albaqirlibrary.details

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import iq.alkafeel.albaqirlibrary.DetailsAC
import iq.alkafeel.albaqirlibrary.MainActivity
import iq.alkafeel.albaqirlibrary.R
import iq.alkafeel.albaqirlibrary.SearchInBookResultContent
import iq.alkafeel.albaqirlibrary.utils.html2text
import iq.alkafeel.albaqirlibrary.utils.pagesOffset
import iq.alkafeel.albaqirlibrary.utils.toArabicNumbers

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

// Normalizes alef and teh marbuta variants so searches match regardless of spelling
fun cleanVariants(str: String): String 
       = str.replace("أ", "ا")
    .replace("إ", "ا")
    .replace("آ", "ا")
    .replace("ة", "ه")

// Matches word in every alef and teh marbuta form that cleanVariants treats as the same
fun variantsRegex(word: String) = Regex(word.map {
    when (it) { 'ا', 'أ', 'إ', 'آ' -> "[اأإآ]"; 'ه', 'ة' -> "[هة]"; else -> Regex.escape(it.toString()) }
}.joinToString(""))

// Wraps every match of word, as the text spells it, in a red span
fun highlightVariants(text: String, word: String): String =
    variantsRegex(word).replace(text) { "<span  style=\"color:#ff0000;\">${it.value}</span>" }

// Cuts a snippet around the first match of the typed word, in the content's own spelling, and
// highlights it in red
fun getItemTitle(content : String, typed: String): String {
    val word = variantsRegex(typed).find(content)?.value ?: typed
    // Window of up to 20 chars before and 30 after the first match, clamped to content; a match at
    // 50 gives chars 30 to 80.
    val sub: String = content.substring(
        if ((content.indexOf(word) - 20) < 0) 0
        else content.indexOf(word) - 20,
        if ((content.indexOf(word) + 30) > content.length) content.length
        else content.indexOf(word) + 30
    )
    // Trims partial words at both ends; a snippet with no space makes substring throw, so it is
    // kept whole.
    return try {
        "....." + sub.substring(
            sub.indexOf(" "),
            sub.lastIndexOf(" ")
        ) + "....."
    } catch (e: Exception) {
        sub
    }
        .replace(word, "<span  style=\"color:#ff0000;\">$word</span>")
}

class SearchInBookFR : Fragment() {
    private var sectionIndex = 0
    private var bookIndex = 0
    private var searchRv: RecyclerView? = null
    private var findedResultsNumber = 0
    private var searchResultCounterText: TextView? = null
    private var searchBigIcon: ImageView? = null
    private var thSearchWord = ""
    private var searchInputText: EditText? = null
    private var progBar : ProgressBar? = null

    private var searchResults: ArrayList<SearchInBookResultContent> = ArrayList()
    private var cleanStringToFind = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // These keys match those written by newInstance below and by ContentTableFR.
            sectionIndex = it.getInt(ARG_PARAM1)
            bookIndex = it.getInt(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_in_book_f_r, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchResultCounterText = requireView().findViewById(R.id.book_search_results_counter_txt)
        searchRv = requireView().findViewById(R.id.book_search_rv)
        searchInputText = requireView().findViewById(R.id.book_search_txt)
        searchBigIcon = requireView().findViewById(R.id.book_search_big_search_icon)
        progBar = requireView().findViewById(R.id.search_progbar)

        requireView().findViewById<ImageButton>(R.id.book_search_back_btn)
            .setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // Only the IME search action starts a search. Returning true consumes every editor action.
        searchInputText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                progBar?.visibility = View.VISIBLE
                searchBigIcon?.visibility = View.GONE
                // The 500 ms delay lets the progress bar draw first. The search runs on its own
                // thread, and its runOnUiThread block shows the results when it ends.
                Handler(Looper.getMainLooper()).postDelayed({
                    Thread {
                        searching(searchInputText?.text.toString())
                    }.start()
                }, 500)
            }
            true
        }
        resultsRecycling()
    }


    private fun resultsRecycling() {
        searchRv?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The adapter holds the searchResults list itself. searching clears and refills it in
            // place, so a notify call is enough to show new results.
            adapter = SearchResultAdaptor(searchResults)
        }
        searchRv?.adapter?.notifyItemRangeChanged(0, searchResults.size)
    }

    inner class SearchResultAdaptor(private val list: ArrayList<SearchInBookResultContent>) :
        RecyclerView.Adapter<SearchResultAdaptor.GeneralViewHolder>() {

        inner class GeneralViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(
                inflater.inflate(
                    R.layout.item_search, parent, false
                )
            ) {
            val theTitle: TextView = itemView.findViewById(R.id.table_page_title_txt)
            val bookName: TextView = itemView.findViewById(R.id.search_item_book_name_txt)
            val pageNumberTxt: TextView = itemView.findViewById(R.id.search_item_pagenumber_txt)

            init {
                // All results come from one book, so the label is set once per holder rather than
                // on each bind.
                bookName.text = MainActivity.allBooksListArr[sectionIndex].sectionName + " / " + MainActivity.allBooksListArr[sectionIndex].sectionContent[bookIndex].bookName
                val titleParent = theTitle.parent as ViewGroup
                // The click listener sits on the title's parent view, not on itemView.
                titleParent.setOnClickListener {
                    val searchPager = requireActivity().findViewById<ViewPager2>(R.id.viewPager2)
                    // pageNumber is the 0-based page position, so it maps straight to the pager
                    // item.
                    searchPager.setCurrentItem(list[layoutPosition].pageNumber)
                    // Highlight the searched text on the opened page
                    val content = DetailsAC.bookPages[list[layoutPosition].pageNumber].pageContent
                    // Every occurrence of the typed query in the raw HTML, in any alef or teh
                    // marbuta form, gets a red span. The change is written back into
                    // DetailsAC.bookPages, so the highlight stays on that page.
                    val replacedString = highlightVariants(content, thSearchWord)
                    DetailsAC.bookPages[list[layoutPosition].pageNumber].pageContent =
                        replacedString
                    val wv =
                        searchPager[0].findViewById<WebView>(R.id.details_webview)
                    // The WebView is reloaded so it renders the changed page content.
                    wv.reload()
                requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return GeneralViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: GeneralViewHolder, position: Int) {
            val clipedTitle = list[position].clipedContent
            holder.theTitle.text = Html.fromHtml(clipedTitle, Html.FROM_HTML_MODE_LEGACY)
            // The offset applies only to the book named by pagesOffset. The shown number is
            // pageNumber + 1 + offset, so page 9 with offset 2 shows 12.
            val offset = if (sectionIndex == pagesOffset.sectionId && bookIndex == pagesOffset.bookIndex) pagesOffset.pagesOffset else 0
            val finalPageNum = (list[position].pageNumber+1+offset).toString().toArabicNumbers()
            holder.pageNumberTxt.text = finalPageNum
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }

    private fun searching(searchWord: String?) {
        // Earlier results and the count are replaced whatever the query, on the UI thread
        // where the adapter reads them.
        val found = ArrayList<SearchInBookResultContent>()
        if (searchWord != null) {
            if (searchWord.isNotEmpty()) {
                thSearchWord = searchWord
                // The query and each page's text both go through cleanVariants, so they are
                // compared in the same form.
                cleanStringToFind = cleanVariants(searchWord)
                val book = MainActivity.allBooksListArr[sectionIndex].sectionContent[bookIndex]
                val pages = book.pagesContent!!
                // This counter advances on every page, matched or not, so it always equals the
                // page's position in pagesContent.
                var pageNumber = 0
                for (page in pages) {
                    val content = page.pageContent
                    val cleanContent = cleanVariants(html2text(content))
                    if (cleanContent.contains(cleanStringToFind)) {
                        val clipedString = getItemTitle(html2text(content), thSearchWord)
                        val searchRes = SearchInBookResultContent(pageNumber, clipedString)
                        found.add(searchRes)
                    }
                    pageNumber+=1
                }
            }
        }
        // The views are touched only on the UI thread, because this method runs on a
        // worker thread. There is no activity once the user has left the screen.
        activity?.run { runOnUiThread {
            findedResultsNumber = found.size
            searchResults.clear()
            searchResults.addAll(found)
            progBar?.visibility = View.GONE
            // With 3 hits, this reads as the results string followed by " : 3".
            val counterTxt : String = resources.getString(R.string.results) + " : $findedResultsNumber"
            searchResultCounterText?.text = counterTxt
            searchRv?.adapter?.notifyDataSetChanged()} }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment SearchInBookFR.
         */
        @JvmStatic
        fun newInstance(sectionIndex: Int, bookIndex: Int) =
            SearchInBookFR().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, sectionIndex)
                    putInt(ARG_PARAM2, bookIndex)
                }
            }
    }
}
