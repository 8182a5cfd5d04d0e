/*
 * Describes one book for kotlinx.serialization: identity, file, page count and optional page and
 * contents lists.
 */
package iq.alkafeel.albaqirlibrary

import kotlinx.serialization.Serializable

/**
 * Lists default to empty but may be null; only isBooChecked is mutable.
 */
@Serializable
class Book(val bookId : Int,
           val bookName : String,
           val bookFile : String,
           val bookPart : String, //  اذا لم تتوفر فارغة
           val bookPagesNumber : Int,
           val pagesContent : ArrayList<BookPage>? = arrayListOf(),
           val bookTableOfContents : ArrayList<ContentTableItem>? = arrayListOf(),
           var isBooChecked : Boolean = false) {
}
