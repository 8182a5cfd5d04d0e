/*
 * Shows one book's table of contents, taken from MainActivity.allBooksListArr by the section and
 * book indices passed in the arguments, and lets the user filter it by title. onCreate reads the
 * indices, and onViewCreated then loads the list, wires the search box and back button, and calls
 * recycling to attach the adapter. The text watcher and the adapter share filteredBookTable. The
 * watcher swaps in a new list, and the adapter reads it on each bind. Tapping an entry moves
 * DetailsAC's pager to that page and leaves the screen.
 */
package iq.alkafeel.albaqirlibrary.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.albaqirlibrary.ContentTableItem
import iq.alkafeel.albaqirlibrary.DetailsAC
import iq.alkafeel.albaqirlibrary.MainActivity
import iq.alkafeel.albaqirlibrary.R
import iq.alkafeel.albaqirlibrary.utils.afterTextChanged
import iq.alkafeel.albaqirlibrary.utils.isInteger
import iq.alkafeel.albaqirlibrary.utils.toArabicNumbers

/**
 * SearchInBookFR uses the same keys, so the two fragments share one argument layout.
 */
private const val ARG_PARAM1 = "param1"
/**
 * Holds the book index, while ARG_PARAM1 holds the section index, as newInstance writes them.
 */
private const val ARG_PARAM2 = "param2"

class ContentTableFR : Fragment() {
    /**
     * Kept only when no arguments bundle is set. With a bundle but a missing key, getInt gives 0.
     */
    private var sectionIndex = 1
    private var bookIndex = 1
    private var bookTableFull : ArrayList<ContentTableItem> = ArrayList()
    /**
     * Starts as the same list object as bookTableFull, not a copy, and is reassigned rather than
     * edited when the filter changes.
     */
    var filteredBookTable : ArrayList<ContentTableItem> = ArrayList()
    private lateinit var tableRV: RecyclerView
    private lateinit var searchText: EditText


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            sectionIndex = it.getInt(ARG_PARAM1)
            bookIndex = it.getInt(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_content_table_f_r, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the chosen book has no table of contents, so the indices must point at a book
        // that has one.
        bookTableFull = MainActivity.allBooksListArr[sectionIndex].sectionContent[bookIndex].bookTableOfContents!!
        // Both views are looked up in the activity, not the fragment's own view, so their ids must
        // be in the activity's hierarchy.
        tableRV = requireActivity().findViewById(R.id.table_rv)
        searchText = requireActivity().findViewById(R.id.table_search_text)
        filteredBookTable = bookTableFull
        val deleteAllBtn = requireActivity().findViewById<TextView>(R.id.delete_all_btn)
        deleteAllBtn.visibility = View.INVISIBLE

        searchText.afterTextChanged {
            val filtered  : ArrayList<ContentTableItem> = ArrayList()
            for(item in bookTableFull){
                val title = item.pageTitle
                // This is a plain, case-sensitive substring test. An empty search box matches
                // every title, so clearing it brings back the full table.
                if (title.contains(searchText.text.toString())){
                    filtered.add(item)
                }
            }
            // An empty result keeps the previous list on screen
            if (filtered.isNotEmpty()){
                filteredBookTable = filtered
                // The whole list is refreshed because the list object itself was replaced.
                tableRV.adapter?.notifyDataSetChanged()
            }
        }
        requireView().findViewById<ImageButton>(R.id.table_back_btn).setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Must run after tableRV is assigned above, because recycling sets its layout manager and
        // adapter.
        recycling()
    }
    private fun recycling() {
        tableRV.layoutManager = LinearLayoutManager(requireContext())
        tableRV.adapter = ContentsAdaptor()
    }
    /**
     * Reads filteredBookTable on every call, so it always shows the latest filter result.
     */
    inner class ContentsAdaptor : RecyclerView.Adapter<ContentsAdaptor.GeneralViewHolder>() {

        inner class GeneralViewHolder (inflater: LayoutInflater, parent: ViewGroup)
            :  RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.item_table,parent,false)) {
            val theTitle = itemView.findViewById<TextView>(R.id.table_page_title_txt)
            val thePage = itemView.findViewById<TextView>(R.id.table_page_indx_txt)
            init {
                itemView.setOnClickListener {
                    val activity = requireActivity() as DetailsAC
                    val pager = activity.myViewPager2
                    // pageIndex is 1-based. For example, "5" opens pager item 4; an entry with no
                    // page number leaves the page as it is. layoutPosition is read at click time,
                    // so it indexes the filtered list currently shown.
                    filteredBookTable[layoutPosition].pageIndex.toIntOrNull()?.let { pager.currentItem = it - 1 }
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }


            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return GeneralViewHolder(inflater,parent)
        }
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: GeneralViewHolder, position: Int) {
            holder.theTitle.text = filteredBookTable[position].pageTitle
            val index = filteredBookTable[position].pageIndex
            // Integer page numbers are shifted by DetailsAC.bookPageOffset and shown in Arabic
            // digits. For example, "12" with an offset of 3 shows 15. Any other text is shown
            // unchanged.
            val finalPage = if (index.isInteger()) {(index.toInt() + DetailsAC.bookPageOffset).toString().toArabicNumbers()} else {filteredBookTable[position].pageIndex}
            holder.thePage.text = finalPage

        }
        override fun getItemCount(): Int {
            // The count comes from the current filtered list, which must match what
            // onBindViewHolder indexes.
            return filteredBookTable.size
        }
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment ContentTableFR.
         */
        @JvmStatic
        fun newInstance(sectionIndex: Int, bookIndex: Int) =
            ContentTableFR().apply {
                // The keys here must match the ones onCreate reads back.
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, sectionIndex)
                    putInt(ARG_PARAM2, bookIndex)
                }
            }
    }
}
