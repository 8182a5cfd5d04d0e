/*
 * Helpers for strings, text fields and a confirmation dialog. Digit conversion walks the ten
 * digits in order, swapping each ASCII digit for its Arabic-Indic form. The text-field helper
 * wraps a TextWatcher so callers only get the finished text. The yes/no dialog inflates
 * alert_yes_no, fills its title and message, and runs the caller's callback only when the OK
 * button is tapped.
 */
package iq.alkafeel.albaqirlibrary.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import iq.alkafeel.albaqirlibrary.R
import iq.alkafeel.albaqirlibrary.TAG

fun String.toArabicNumbers(): String {

    val chars = listOf('٠','١','٢','٣','٤','٥','٦','٧','٨','٩');

    var thisCopy = this
    // Each pass swaps one digit across the whole string, so "2024" becomes "٢٠٢٤" after ten
    // passes.
    for (i in 0..9) {
        val pattern = Regex(i.toString())
        thisCopy = thisCopy.replace(pattern, chars[i].toString())
    }

    return thisCopy
}

/**
 * Every call adds another watcher, so calling it twice on one field runs both callbacks per edit.
 */
fun EditText.afterTextChanged(afterTextChanged : (String) -> Unit){
    this.addTextChangedListener(object : TextWatcher{
        override fun afterTextChanged(editable: Editable?) {
            val thisText = editable.toString()
            afterTextChanged.invoke(thisText)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    })
}

fun Context.yesNoAlert(
    title: String,
    message: String,
    yesCallBack : () -> Unit
) {

    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // Back and outside taps are ignored, so only the two buttons can close the dialog.
    dialog.setCancelable(false)


    dialog.setContentView(R.layout.alert_yes_no)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


    val okBtn = dialog.findViewById(R.id.alert_ok_btn) as Button
    val cancelBtn = dialog.findViewById(R.id.alert_cancel_btn) as TextView

    val titleTxt = dialog.findViewById(R.id.alert_yes_no_title_txt) as TextView
    val messageTxt = dialog.findViewById(R.id.alert_yes_no_message_txt) as TextView

    titleTxt.text = title

    // An empty message hides its view instead of leaving a blank gap.
    if (message.count() == 0) messageTxt.visibility = View.GONE
    else messageTxt.text = message


    okBtn.setOnClickListener {

        // The callback runs before dismiss, while the dialog is still showing.
        yesCallBack()

        dialog.dismiss()
    }

    cancelBtn.setOnClickListener {

        Log.i(
            TAG,
            "------------------------ No ------------------------------"
        )

        dialog.dismiss()
    }

    dialog.show()
}

/**
 * Uses toIntOrNull, so "-5" is true, while "1.5", "" and values beyond the Int range are false.
 */
fun String.isInteger(): Boolean {
    return this.toIntOrNull() != null
}
