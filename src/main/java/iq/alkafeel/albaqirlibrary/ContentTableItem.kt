/*
 * Serializable table-of-contents entry that pairs a page index with a page title.
 */
package iq.alkafeel.albaqirlibrary

import kotlinx.serialization.Serializable

/**
 * As a plain class rather than a data class, it gets no generated equals or copy.
 */
@Serializable
class ContentTableItem(val pageIndex: String, val pageTitle: String)
