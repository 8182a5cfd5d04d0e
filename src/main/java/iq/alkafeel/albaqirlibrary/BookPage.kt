/*
 * Serializable book page: its index plus text that stays editable.
 */
package iq.alkafeel.albaqirlibrary

import kotlinx.serialization.Serializable

@Serializable
class BookPage(val pageIndex : Int,
               var pageContent : String) {
}
