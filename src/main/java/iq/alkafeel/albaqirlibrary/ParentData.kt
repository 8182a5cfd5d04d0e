package iq.alkafeel.albaqirlibrary

import kotlinx.serialization.Serializable

/**
 * Type Constants.PARENT is a group row; Constants.CHILD is a child row holding one ChildData.
 */
@Serializable
data class ParentData(

    val parentTitle: String? = null,

    var type: Int = Constants.PARENT,

    var subList: MutableList<ChildData> = mutableListOf(),

    var isExpanded: Boolean = false,

    val sectionIndex: Int

)
