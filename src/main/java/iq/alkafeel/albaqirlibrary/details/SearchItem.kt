/*
 * Serializable pair of section and book ids identifying one search result.
 */
package iq.alkafeel.albaqirlibrary.details

import kotlinx.serialization.Serializable

@Serializable
data class SearchItem(val sectionId: Int, val bookId: Int)
