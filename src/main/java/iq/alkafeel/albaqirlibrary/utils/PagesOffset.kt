/*
 * Plain holder tying a section and book to a page offset.
 */
package iq.alkafeel.albaqirlibrary.utils

class PagesOffset(
    val sectionId: Int,
    val bookIndex: Int,
    val pagesOffset: Int
)
