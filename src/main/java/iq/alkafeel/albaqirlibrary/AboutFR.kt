package iq.alkafeel.albaqirlibrary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment

// Argument key holding the content type (1 = about us, otherwise about app)
private const val ARG_PARAM1 = "param1"


class AboutFR : Fragment() {
    private var contentType: Int = 1
    private var contentText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key reads as 0, which selects about app; with no arguments at all, the
            // default 1 keeps about us.
            contentType = it.getInt(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about_f_r, container, false)
    }

    //=> set contents
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back
        requireView().findViewById<ImageButton>(R.id.about_back_btn).apply {
            setOnClickListener {
                // Going through the dispatcher lets registered back callbacks run before the
                // default back action.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }

        //=> open corresponding text file
        val content = if(contentType == 1){
            // use closes the reader even if reading fails; a missing asset throws an IOException.
            requireActivity().assets.open("texts/about_us.txt").bufferedReader().use {
                it.readText()
            }
        }else{
            requireActivity().assets.open("texts/about_app.txt").bufferedReader().use {
                it.readText()
            }
        }

        contentText = requireView().findViewById<TextView?>(R.id.about_main_content_txt)?.apply {
            text = content
        }

    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param contentType Type of content to show.
         * @return A new instance of fragment AboutFR.
         */
        @JvmStatic
        fun newInstance(contentType: Int) =
            AboutFR().apply {
                // Passing the type through arguments keeps it across fragment recreation, unlike a
                // constructor parameter.
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, contentType)
                }
            }
    }
}
