/*
 * Shows the default text colors from TextColorUtil as swatches and marks the selected one.
 * Selection is held twice: selectedColor decides the highlight in convert, while selectedIndex
 * only tells which row to refresh on the next click. A click updates both and rebinds just the old
 * and new rows before the caller's listener runs.
 */
package com.syrira.paint.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syrira.paint.R
import com.syrira.paint.util.TextColorUtil

class ColorAdapter2 : BaseQuickAdapter<TextColorUtil.TextColor, BaseViewHolder>(
  R.layout.paint_item_color, TextColorUtil.getDefaultTextColors()
) {
  private var selectedColor: String = "#000000"
  /**
   * Must point at the row showing selectedColor, or that row isn't rebound and keeps its highlight
   * after the next click.
   */
  private var selectedIndex: Int = 1

  // Wraps the given listener so the old and new selection are refreshed before it is notified (the
  // adapter's own setOnItemClickListener is final, hence a name of its own)
  fun setOnSelectListener(listener: OnItemClickListener?) {
    val value = object : OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = data[position]
        val color = item.color
        setSelectedColor(color)
        // The old row is refreshed before selectedIndex is overwritten; e.g. with index 1
        // selected, a tap on 4 rebinds rows 1 and 4, then the index becomes 4.
        notifyItemChanged(getSelectedIndex())
        notifyItemChanged(position)
        setSelectedIndex(position)
        listener?.onItemClick(adapter, view, position)
      }
    }
    super.setOnItemClickListener(value)
  }

  override fun convert(holder: BaseViewHolder, item: TextColorUtil.TextColor) {
    // Matching is by color, not by index, so every item sharing the selected color is highlighted.
    if (selectedColor == item.color) {
      holder.setBackgroundResource(R.id.rl_color, R.drawable.paint_color_select)
    } else {
      holder.setBackgroundColor(R.id.rl_color, Color.TRANSPARENT)
    }
    holder.setImageResource(R.id.iv_color, item.drawable)
  }

  fun getSelectedIndex(): Int {
    return selectedIndex
  }

  fun setSelectedIndex(selectedIndex: Int) {
    this.selectedIndex = selectedIndex
  }

  fun setSelectedColor(selectedColor: String) {
    this.selectedColor = selectedColor
  }

}
