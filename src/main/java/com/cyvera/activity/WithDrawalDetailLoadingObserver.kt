/*
 * Applies paged cash-record results from UserViewModel to WithDrawalDetailActivity. Loading shows
 * a dialog, success fills the list, and error shows the message. After success or error, it passes
 * the list, adapter, state layout and refresh layout to stopLoad.
 */
package com.cyvera.activity

import androidx.lifecycle.Observer

import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.model.CashDetailModel
import kotlinx.android.synthetic.main.activity_with_drawal_detail.*

class WithDrawalDetailLoadingObserver<T>(private val activity:BaseActivity,private val detail: WithDrawalDetailActivity,private val host: WithDrawalDetailActivity) :Observer<T>{
    override fun onChanged(t: T) {
        when(t){
            is VmState.Loading ->{
                activity.showLoadingDialog()
                // Returning here means stopLoad runs only for success and error.
                return
            }

            is VmState.Success<*>->{
                val data =t.data as List<CashDetailModel>?
                data?.let {
                    // Any page other than 1 is appended; page 1, from the first load or a refresh,
                    // replaces the whole list.
                    if (detail.model.pageNum!=1){
                            detail.withDrawalList.addAll(data)
                            detail.listAdapter.setList(detail.withDrawalList)
                    }else{
                        detail.withDrawalList.clear()
                        detail.withDrawalList.addAll(data)
                        detail.listAdapter.setList(detail.withDrawalList)
                    }
                    // With a pageSize of 10, a page of 10 items allows another load-more, while a
                    // page of 7 items ends paging.
                    detail.hasMore =data.size >= detail.model.pageSize

                } ?: run {
                    // A null list also ends paging.
                    detail.hasMore = false
                }
                activity.dismissLoadingDialog()
            }

            is VmState.Error->{
                showToast(t.error.errorMsg)
                activity.dismissLoadingDialog()
                // A failed page is asked for again by the next load-more.
                if (detail.model.pageNum > 1) detail.model.pageNum--
            }

            else -> return
        }
        detail.stopLoad(detail.withDrawalList, detail.listAdapter, detail.stateLayout, detail.srl_content)


    }

}
