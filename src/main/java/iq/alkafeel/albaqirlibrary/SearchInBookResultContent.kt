/*
 * Plain holder pairing a page number with a content string, not serializable.
 */
package iq.alkafeel.albaqirlibrary

class SearchInBookResultContent(val pageNumber: Int, val clipedContent: String)
