/*
 * Shows a bottom sheet listing car types and reports the user's choice through onOK. The init
 * block sizes and anchors the window, inflates the layout, assigns the passed list, and only then
 * touches the lazy adapter, so the adapter wraps the caller's list. Tapping a row passes its
 * position, and the select-all text passes -1. Either action dismisses the sheet. Dismissing by an
 * outside touch or the back key calls onOK not at all.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cyvera.R
import com.cyvera.adapter.CarTypeSelectListAdapter
import com.cyvera.model.AllCarTypeModel

class AllCarTypeListDialog(
    context: Context,
    mutableList: MutableList<AllCarTypeModel>,
    onOK: (index: Int) -> Unit,
    themeResId: Int = R.style.bottom_dialog_style
) : Dialog(context, themeResId) {

    /**
     * Placeholder until init swaps in the caller's list; the adapter must not be read before that
     * swap.
     */
    private var mCarTypeList = mutableListOf<AllCarTypeModel>()

    /**
     * Lazy, so it is built at its first use below, after mCarTypeList has been reassigned; reading
     * it earlier would bind it to the empty list.
     */
    val adapter by lazy {
        CarTypeSelectListAdapter(mCarTypeList)
    }

    init {
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Fixed 500dp height whatever the list length, so long lists scroll inside the
        // RecyclerView.
        lp?.height = ConvertUtils.dp2px(500f)
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
        this.setContentView(
            LayoutInflater.from(context)
                .inflate(R.layout.all_car_type_list_dialog, null)
        )
        // The caller's list object itself is kept, not a copy, so later changes to it show through
        // the adapter.
        mCarTypeList = mutableList
        val rv_list = findViewById<RecyclerView>(R.id.rv_list)
        rv_list.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Position is the adapter index, from 0 up, so the caller can index its own list
                // with it.
                onOK.invoke(position)
                dismiss()
            }
        })
        val tv_select_all = findViewById<TextView>(R.id.tv_select_all)
        tv_select_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // -1 can never be a row position, so the caller can tell "all" apart from any
                // single row.
                onOK.invoke(-1)
                dismiss()
            }

        })
    }
}
