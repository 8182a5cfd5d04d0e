/*
 * Serializable child entry with a title, an index and a checked flag.
 */
package iq.alkafeel.albaqirlibrary

import kotlinx.serialization.Serializable

/**
 * Only isChecked is var, so it can be toggled after construction; title and index stay fixed.
 */
@Serializable
data class ChildData(
	val childTitle: String,
	val childIndex: Int,
	var isChecked: Boolean
)
