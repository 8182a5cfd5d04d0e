/*
 * Drives a one-level expandable list over the shared flat list MainSearchAC.listData, where group
 * rows and child rows sit side by side in display order. Expanding a group inserts one CHILD row
 * per entry of its subList right after it, and collapsing removes that many rows after it. Each
 * row's background depends on the type of the row below it, so consecutive rows join into one
 * rounded outline. Every change calls notifyDataSetChanged, so all rows are rebound with fresh
 * positions.
 */
package iq.alkafeel.albaqirlibrary

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.albaqirlibrary.MainSearchAC.Companion.listData

class RecycleAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType is the row's type from getItemViewType, so any value other than
        // Constants.PARENT gets the child layout.
        return if (viewType == Constants.PARENT) {

            val parentRowView = LayoutInflater.from(parent.context).inflate(R.layout.parent_row, parent, false)

            GroupViewHolder(parentRowView)

        } else {

            val childRowView = LayoutInflater.from(parent.context).inflate(R.layout.child_row, parent, false)

            ChildViewHolder(childRowView)

        }

    }

    override fun getItemCount(): Int {

        return listData.size

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        val parentData = listData[position]

        if (parentData.type == Constants.PARENT) {

            (holder as GroupViewHolder).parentTV?.text = parentData.parentTitle

            // The bound position is captured here; it stays valid because each expand or collapse
            // rebinds every row.
            holder.downIV?.setOnClickListener {

                expandOrCollapseParentItem(parentData, position)

            }

            // A group followed by another group, or at the end of the list, is a fully stroked
            // card; followed by a child, only its top is rounded so the children continue it.
            if (position + 1 < listData.size) {

                if (listData[position+1].type == Constants.PARENT)

                    holder.parentLayout?.setBackgroundResource(R.drawable.rect_rounded_stroked)

                else

                    holder.parentLayout?.setBackgroundResource(R.drawable.rect_rounded_upside)

            } else {

                holder.parentLayout?.setBackgroundResource(R.drawable.rect_rounded_stroked)

            }

        } else {

            // Child rows built in expandParentRow always wrap exactly one ChildData.
            val childData = parentData.subList.first()

            (holder as ChildViewHolder).childTV?.text = childData.childTitle

            holder.bookCheckBox?.isChecked = childData.isChecked

            // A child followed by a group, or at the end of the list, closes the card with a
            // rounded bottom; otherwise it gets straight sides.
            if (position + 1 < listData.size) {

                if (listData[position+1].type == Constants.PARENT)

                    holder.parentLayout?.setBackgroundResource(R.drawable.rect_rounded_lowerside)

                else

                    holder.parentLayout?.setBackgroundResource(R.drawable.rect_rounded_sides)

            } else {

                holder.parentLayout?.setBackgroundResource(R.drawable.rect_rounded_lowerside)

            }

        }

    }

    class GroupViewHolder(row: View): RecyclerView.ViewHolder(row) {

        val parentTV: TextView? = row.findViewById(R.id.item_search_parent_title)

        val downIV: ImageView? = row.findViewById(R.id.item_parent_expand_arrow_img)

        val parentLayout: LinearLayout? = row.findViewById(R.id.parent_to_linear)

    }

    class ChildViewHolder(row: View): RecyclerView.ViewHolder(row) {

        val childTV: TextView? = row.findViewById(R.id.search_child_item_title)

        val bookCheckBox: RadioButton? = row.findViewById(R.id.search_area_item_radio)

        val parentLayout: LinearLayout? = row.findViewById(R.id.child_top_linear)

        init {

            // The row is read through layoutPosition at click time. A click always leaves the
            // RadioButton checked, so an already checked item is unchecked by hand. The ChildData
            // is the same object held in the group's subList, so its state survives a collapse.
            bookCheckBox?.setOnClickListener {

                val data = listData[layoutPosition].subList.first()

                if (data.isChecked) {

                    bookCheckBox.isChecked = false

                    data.isChecked = false

                } else

                    data.isChecked = true


            }

        }

    }

    private fun expandOrCollapseParentItem(parentData: ParentData, position: Int) {

        if (parentData.isExpanded)

            collapseParentRow(position)

        else

            expandParentRow(position)

    }

    private fun expandParentRow(position: Int) {

        val parentModel: ParentData = listData[position]

        val currentSubList: MutableList<ChildData> = parentModel.subList

        parentModel.isExpanded = true

        var nextPosition = position

        if (parentModel.type == Constants.PARENT) {

            for (child in currentSubList) {

                // sectionIndex records the group's index at the moment of expansion.
                val childModel = ParentData(sectionIndex = position)

                childModel.type = Constants.CHILD

                val sList: MutableList<ChildData> = ArrayList()

                sList.add(child)

                childModel.subList = sList

                // The pre-increment places children directly after the group in order; for
                // example, expanding [A(2 children), B] at 0 gives [A, a1, a2, B].
                listData.add(++nextPosition, childModel)

            }

            notifyDataSetChanged()

        }

    }

    private fun collapseParentRow(position: Int) {

        val currentSubList: MutableList<ChildData> = listData[position].subList

        listData[position].isExpanded = false

        if (listData[position].type == Constants.PARENT) {

            // One row is removed per child, always at position + 1, which assumes the group's
            // children still sit directly below it.
            for (ignored in currentSubList)

                listData.removeAt(position + 1)

            notifyDataSetChanged()

        }

    }

    override fun getItemViewType(position: Int): Int {

        return listData[position].type

    }

    override fun getItemId(position: Int): Long {

        return position.toLong()

    }

}
