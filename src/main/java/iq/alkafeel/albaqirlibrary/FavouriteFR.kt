/*
 * Lists the saved favourite pages held in the shared allFavoritesListArr, lets the user narrow
 * them by title, delete one or all, and open a page in DetailsAC. The inner adapter reads
 * filteredFavourites for counts, binding and clicks, and each search that finds matches swaps that
 * field for a new list. Deletions change the shared list and then write it to storage under the
 * key allFavoritesListArrStr, as JSON after a single delete and as an empty string after
 * delete-all. recycling() attaches the adapter at the end of onViewCreated, and the handlers
 * refresh rows through it.
 */
package iq.alkafeel.albaqirlibrary

import android.annotation.SuppressLint
import android.content.Intent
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
import iq.alkafeel.albaqirlibrary.MainActivity.Companion.allBooksListArr
import iq.alkafeel.albaqirlibrary.MainActivity.Companion.allFavoritesListArr
import iq.alkafeel.albaqirlibrary.utils.afterTextChanged
import iq.alkafeel.albaqirlibrary.utils.pagesOffset
import iq.alkafeel.albaqirlibrary.utils.saveString
import iq.alkafeel.albaqirlibrary.utils.yesNoAlert
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class FavouriteFR : Fragment() {

    private lateinit var tableRV: RecyclerView
    private lateinit var searchText: EditText
    private lateinit var deleteAllBtn: TextView

    /**
     * After onViewCreated this is the very same object as allFavoritesListArr, so removals through
     * it reach the shared list until a search replaces it with a new list.
     */
    var filteredFavourites: ArrayList<FavouriteItem> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_content_table_f_r, container, false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tableRV = requireActivity().findViewById(R.id.table_rv)
        searchText = requireActivity().findViewById(R.id.table_search_text)
        deleteAllBtn = requireActivity().findViewById(R.id.delete_all_btn)

        filteredFavourites = allFavoritesListArr

        // Filter by page title; the list is only replaced when something matches
        searchText.afterTextChanged {
            // contains is case-sensitive and the query is not trimmed; an empty query matches
            // every title, so clearing the box gives a full new copy rather than the shared list
            // itself.
            val filterResult = ArrayList<FavouriteItem>()
             allFavoritesListArr.forEach {
                if(it.pageTitle.contains(searchText.getText().toString())){
                    filterResult.add(it)
                }
            }
            if (filterResult.isNotEmpty()){
                filteredFavourites = filterResult
                (tableRV.adapter)?.notifyDataSetChanged()
            }
        }

        requireView().findViewById<TextView>(R.id.content_page_title_txt).visibility = View.VISIBLE

        val headerBack = requireView().findViewById<ImageButton>(R.id.table_back_btn)
        headerBack.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        deleteAllBtn.setOnClickListener {
            // On confirm both lists are emptied, and when they are one object the second clear has
            // nothing left to do; storage gets an empty string, not an encoded empty list.
            requireContext().yesNoAlert(getString(R.string.want_do_delete_all),""){
                allFavoritesListArr.clear()
                filteredFavourites.clear()
                saveString(requireContext(),"","allFavoritesListArrStr")
                tableRV.adapter?.notifyDataSetChanged()
            }
        }

        recycling()


    }

    /**
     * Until this runs, the adapter?. calls in the handlers refresh nothing.
     */
    private fun recycling() {
        tableRV.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ContentsAdaptor()
        }
    }


    /**
     * The arguments bundle is empty, and onCreate reads nothing from it.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            FavouriteFR().apply {
                arguments = Bundle().apply {
                }
            }
    }



    /**
     * Row positions index straight into filteredFavourites, so every change to that list needs a
     * matching notify call.
     */
    inner class ContentsAdaptor : RecyclerView.Adapter<ContentsAdaptor.GeneralViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): GeneralViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return GeneralViewHolder(inflater,parent)
        }

        override fun onBindViewHolder(
            holder: GeneralViewHolder,
            position: Int
        ) {

            val item = filteredFavourites[position]

            // Page labels shift by pagesOffset only within the section and book it names:
            // pageIndex 4 there with an offset of 2 shows 4 + 1 + 2 = 7, while elsewhere it shows
            // 5.
            val offsetToAdd =
                if (item.sectionIndex == pagesOffset.sectionId && item.bookIndex == pagesOffset.bookIndex){
                    pagesOffset.pagesOffset
                }
                else{ 0 }

            holder.theTitle.text = item.pageTitle
            holder.pageNumber.text = (item.pageIndex + 1 + offsetToAdd)
                .toString()

            // sectionIndex and bookIndex must be in range for allBooksListArr and that section's
            // sectionContent.
            val book =
                allBooksListArr[item.sectionIndex].sectionContent[item.bookIndex]
            val pageBook =
                allBooksListArr[item.sectionIndex].sectionName + " / " + book.bookName

            holder.sectionTitleText.text = pageBook
        }

        override fun getItemCount() : Int = filteredFavourites.size


        inner class GeneralViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.item_favourite2, parent, false)) {

            val theTitle: TextView = itemView.findViewById(R.id.fav_page_title_txt)
            val pageNumber: TextView = itemView.findViewById(R.id.fav_item_pagenumber_txt)
            val sectionTitleText: TextView = itemView.findViewById(R.id.fav_item_section_name_txt)
            private val deleteBtn: ImageButton = itemView.findViewById(R.id.fav_table_delete_btn2)


            init {
                deleteBtn.setOnClickListener {

                    requireContext().yesNoAlert(getString(R.string.want_do_delete),""){
                        // layoutPosition, the row's place as last laid out, is used both to remove
                        // the item and to tell the adapter which row went.
                        val removedItem = filteredFavourites.removeAt(layoutPosition)
                        // A filtered list is a separate copy, so the stored list must lose the item too
                        if (filteredFavourites !== allFavoritesListArr) {
                            allFavoritesListArr.remove(removedItem)
                        }
                        tableRV.adapter?.notifyItemRangeRemoved(layoutPosition, 1)

                        // The whole shared list is saved, not the filtered one, so deleting from a
                        // search result still keeps every other favourite stored.
                        val favListStr = Json.encodeToString<ArrayList<FavouriteItem>>(allFavoritesListArr)
                        saveString(requireContext(), favListStr , "allFavoritesListArrStr")
                    }

                }

                // Passes the tapped favourite's three indexes and its section's name to DetailsAC.
                itemView.setOnClickListener {
                    val intent = Intent(requireContext(),DetailsAC::class.java).apply {
                        putExtra("sectionIndex", filteredFavourites[layoutPosition].sectionIndex)
                        putExtra("bookIndex", filteredFavourites[layoutPosition].bookIndex)
                        putExtra("pageIndex", filteredFavourites[layoutPosition].pageIndex)
                        putExtra("section_name", allBooksListArr[filteredFavourites[layoutPosition].sectionIndex].sectionName)
                    }
                    startActivity(intent)
                }

            }

        }

    }




}
