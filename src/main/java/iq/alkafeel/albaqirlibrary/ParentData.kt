package iq.alkafeel.albaqirlibrary

import kotlinx.serialization.Serializable

/**
 * Type 0 is a group row; type 1 is a child row holding one ChildData.
 */
@Serializable
data class ParentData(

    val parentTitle: String? = null,

    var type: Int = 0,

    var subList: MutableList<ChildData> = mutableListOf(),

    var isExpanded: Boolean = false,

    val sectionIndex: Int

)
