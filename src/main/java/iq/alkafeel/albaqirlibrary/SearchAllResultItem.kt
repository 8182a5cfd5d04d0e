/*
 * Serializable record of section, book and page indices with a page title.
 */
package iq.alkafeel.albaqirlibrary

import kotlinx.serialization.Serializable

@Serializable
data class SearchAllResultItem(
    val sectionIndex: Int,
    val bookIndex: Int,
    val pageIndex: Int,
    val pageTitel: String
)
