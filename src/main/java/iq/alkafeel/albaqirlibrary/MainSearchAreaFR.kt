/*
 * Lets the user choose which books the search covers by editing MainSearchAC.listData in place. On
 * the first opening it fills listData with every section of MainActivity.allBooksListArr and all
 * of its books unchecked. The two buttons check or uncheck all books at once. When the fragment
 * pauses, for example as it is popped off the back stack, it stores listData and booksToSearchArr
 * and calls resuming() on the host, so the search screen picks up the new selection.
 */
package iq.alkafeel.albaqirlibrary

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.albaqirlibrary.utils.saveString

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class MainSearchAreaFR : Fragment() {

    // config view's vars
    private var checkButton: ImageButton? = null
    private var uncheckButton: ImageButton? = null
    private var pageTitleButton: TextView? = null
    private var areaRv: RecyclerView? = null

    /**
     * listData must be saved before resuming() runs, since resuming() reloads it from the
     * "listData" key.
     */
    override fun onPause() {
        super.onPause()
        Log.e(TAG, "-----------onPause------------")

        // save `listData`
        val jsonStrList = Json.encodeToString(MainSearchAC.listData)
        saveString(requireContext(), jsonStrList, "listData")

        // save `booksToSearchArr`
        val booksJsonStrList = Json.encodeToString(MainSearchAC.booksToSearchArr)
        saveString(requireContext(), booksJsonStrList, "booksToSearchArr")

        // return the data to 'MainSearchAC'
        (requireActivity() as MainSearchAC).resuming()

    }


    // config values
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_search_area_f_r, container, false)
    }


    // config view's settings
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.search_area_back_btn).setOnClickListener {
            // This pops the fragment from the back stack that MainSearchAC added it to, which
            // brings about onPause and its save.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        checkButton = requireView().findViewById(R.id.search_area_check_btn)
        uncheckButton = requireView().findViewById(R.id.search_area_uncheck_btn)
        pageTitleButton = requireView().findViewById(R.id.search_area_title_txt)
        areaRv = requireView().findViewById(R.id.search_area_rv)

        checkButton?.setOnClickListener { saveAreasAndExit() }
        uncheckButton?.setOnClickListener { deSelectAllBooksArea() }

        // if `listData` is empty will fill it
        if (MainSearchAC.listData.isEmpty()) {
            for (i in MainActivity.allBooksListArr.indices) {
                val sectionName = MainActivity.allBooksListArr[i].sectionName
                val childList = mutableListOf<ChildData>()
                val section = MainActivity.allBooksListArr[i]
                for (j in section.sectionContent.indices) {
                    val childName  = section.sectionContent[j].bookName
                    // j is the book's index in sectionContent, which resuming() later stores in
                    // SearchItem.
                    childList.add(ChildData(childName,j,false))
                }
                MainSearchAC.listData.add(
                    ParentData(
                        sectionName,
                        subList = childList,
                        sectionIndex = i
                    )
                )
            }
        }

        // config recycler view
        areaRv?.layoutManager = LinearLayoutManager(requireContext())
        areaRv?.adapter = RecycleAdapter()


    }


    // make view's actions
    private fun saveAreasAndExit() {
        // select all books
        selectAllBooksArea()
    }

    private fun selectAllBooksArea() {
        for (parentData in MainSearchAC.listData) {
            val childList = parentData.subList
            for (child in childList) {
                child.isChecked=true
            }
        }
        // The checked flags were changed in listData directly, so the rows must be told to rebind.
        areaRv?.adapter?.notifyDataSetChanged()
    }

    private fun deSelectAllBooksArea() {
        for (parentData in MainSearchAC.listData) {
            val childList = parentData.subList
            for (child in childList) {
                child.isChecked=false
            }
        }
        // The rows are rebound here for the same reason as after selecting all books.
        areaRv?.adapter?.notifyDataSetChanged()
    }


    companion object {
        @JvmStatic
        fun newInstance() =
            MainSearchAreaFR().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
