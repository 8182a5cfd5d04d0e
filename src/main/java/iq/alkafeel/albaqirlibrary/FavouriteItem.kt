/*
 * Serializable bookmark of one page: section, book and page indexes, title, description.
 */
package iq.alkafeel.albaqirlibrary

import kotlinx.serialization.Serializable

@Serializable
class FavouriteItem(
    val sectionIndex : Int,
    val bookIndex : Int,
    val pageIndex : Int,
    val pageTitle : String,
    val pageDescription : String
)
