/*
 * Shows the brush list from BrushManager as icons and highlights one brush, chosen by its id. A
 * click stores the tapped brush's id, calls the onSelectionChanged hook and the caller's listener,
 * then rebinds every row so convert moves the highlight.
 */
package com.syrira.paint.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syrira.paint.R
import com.syrira.paint.pen.page.BrushManager
import com.syrira.paint.pen.page.BrushRes

class BrushAdapter : BaseQuickAdapter<BrushRes, BaseViewHolder>(
  R.layout.paint_item_brush, BrushManager.getBrushList()
) {
  /**
   * Id of the highlighted brush; the brush whose id is "1" starts highlighted, if the list has
   * one.
   */
  private var selectedId: String = "1"

  // Wraps the given listener so the clicked brush becomes selected before it is notified (the
  // adapter's own setOnItemClickListener is final, hence a name of its own)
  fun setOnSelectListener(listener: OnItemClickListener?) {
    super.setOnItemClickListener(object : OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = data[position]
        setSelectedId(item.id)
        this@BrushAdapter.onSelectionChanged(position)
        listener?.onItemClick(adapter, view, position)
        // A full rebind is needed because the previous row's position isn't kept; it runs after
        // the listener, so the listener sees the new id while the old highlight is still drawn.
        notifyDataSetChanged()
      }
    })
  }

  override fun convert(holder: BaseViewHolder, item: BrushRes) {
    if (selectedId == item.id) {
      holder.setBackgroundResource(R.id.iv_brush, R.drawable.paint_brush_select)
    } else {
      // Rows are recycled, so the highlight must be cleared or a reused view keeps it.
      holder.getView<ImageView>(R.id.iv_brush).setBackground(null)
    }
    holder.setImageResource(R.id.iv_brush, item.resBrush)
  }

  fun onSelectionChanged(position: Int) {}

  fun setSelectedId(selectedId: String) {
    this.selectedId = selectedId
  }

}
