package iq.alkafeel.albaqirlibrary.details

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

// Normalizes alef and teh marbuta variants so searches match regardless of spelling
fun cleanVariants(str: String): String 
       = str.replace("أ", "ا")
    .replace("إ", "ا")
    .replace("آ", "ا")
    .replace("ة", "ه")

// Cuts a snippet around the first match of word and highlights it in red
fun getItemTitle(content : String, word: String): String {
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
