/*
 * Serializable section with id, name, and a reassignable mutable Book list.
 */
package iq.alkafeel.albaqirlibrary

import java.util.ArrayList

import kotlinx.serialization.Serializable

@Serializable
class Section(val sectionId: Int, val sectionName: String, var sectionContent: ArrayList<Book>)
