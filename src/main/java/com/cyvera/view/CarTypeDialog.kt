/*
 * Offers a fixed set of twelve car-type labels as a multi-select bottom sheet. The caller passes
 * the indices to pre-select, and the commit button returns the chosen indices and their titles
 * through onSave. The model objects live in a per-dialog lazy list, and the adapter wraps that
 * same list. Row taps flip a flag on the model and re-submit the list to redraw it. Cancel, an
 * outside touch or the back key dismisses without calling onSave.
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
import com.cyvera.adapter.MeCarTypeAdapter
import com.cyvera.model.MeCarTypeModel

class CarTypeDialog(
    context: Context,
    selectIndexList: MutableList<Int>,
    onSave: (idList: MutableList<Int>, idStr: MutableList<String>) -> Unit,
) : Dialog(context, R.style.bottom_dialog_style) {


    /**
     * Built fresh for each dialog, so selections never leak between instances; the order here
     * fixes which index means which title.
     */
    private val mCarTypeList by lazy {
        mutableListOf(
            MeCarTypeModel("A1"),
            MeCarTypeModel("A2"),
            MeCarTypeModel("A3"),
            MeCarTypeModel("B1"),
            MeCarTypeModel("B2"),
            MeCarTypeModel("C1"),
            MeCarTypeModel("C2"),
            MeCarTypeModel("C3"),
            MeCarTypeModel("C4"),
            MeCarTypeModel("D"),
            MeCarTypeModel("E"),
            MeCarTypeModel("F"),
        )
    }

    private val mAdapter by lazy {
        MeCarTypeAdapter(mCarTypeList)
    }

    init {
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = ConvertUtils.dp2px(330f)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
        this.setContentView(
            LayoutInflater.from(context)
                .inflate(R.layout.me_car_type_dialog, null)
        )

        // Each index must be 0..11 or the lookup throws. Duplicate indices just set the same flag
        // again.
        for (i in selectIndexList) {
            mCarTypeList[i].isSelect = true
        }


        val rv_list = findViewById<RecyclerView>(R.id.rv_list)

        rv_list.adapter = mAdapter

        // Re-submitting the same list redraws the rows with the just-applied pre-selection flags.
        mAdapter.setList(mCarTypeList)

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = mCarTypeList[position]
                // A tap toggles rather than selects, so tapping a chosen row clears it.
                item.isSelect = !item.isSelect
                mAdapter.setList(mCarTypeList)
            }
        })


        val tv_commit = findViewById<TextView>(R.id.tv_commit)

        tv_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val selectList = mutableListOf<Int>()
                val selectTitleList = mutableListOf<String>()
                // The scan runs in index order, so both outputs are ascending and parallel. For
                // example, pre-selecting [0, 3] and then tapping A2 commits [0, 1, 3] and ["A1",
                // "A2", "B1"].
                for (i in 0 until mCarTypeList.size) {
                    if (mCarTypeList[i].isSelect) {
                        selectList.add(i)
                        selectTitleList.add(mCarTypeList[i].title)
                    }
                }
                // Both lists can be empty if nothing is selected, and onSave still runs with them.
                onSave.invoke(selectList, selectTitleList)
                dismiss()
            }

        })

        val tv_cancel = findViewById<TextView>(R.id.tv_cancel)

        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles made before cancelling are dropped with this dialog's list and are never
                // reported.
                dismiss()
            }
        })

    }
}
