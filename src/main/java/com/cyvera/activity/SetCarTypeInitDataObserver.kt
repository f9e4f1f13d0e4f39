/*
 * Turns the car-type list result into pager pages. On success, each LinkedTreeMap in the returned
 * ArrayList becomes a CarTypeModel, a title and a CarTypeFragment, added to the owner's lists. The
 * adapter is then attached, the tabs are linked and the pager moves to the page whose id matches
 * App.zcCarTypeId. Loading and error states show or hide the dialog.
 */
package com.cyvera.activity

import androidx.lifecycle.Observer
import com.google.gson.internal.LinkedTreeMap
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.app.App
import com.cyvera.fragment.CarTypeFragment
import com.cyvera.model.CarTypeModel
import kotlinx.android.synthetic.main.activity_set_car_type.*

class SetCarTypeInitDataObserver(private val activity: BaseActivity,
                                 private val owner: SetCarTypeActivity
) : Observer<VmState<Any>> {
    override fun onChanged(value: VmState<Any>?) {
        when (value) {
            is VmState.Loading -> {
                activity.showLoadingDialog()
            }
            is VmState.Success -> {
                val data = value.data
                // Gson parses an untyped JSON array into an ArrayList of LinkedTreeMap, hence
                // these checks; data of any other shape builds no pages but still dismisses the
                // dialog.
                if (data is ArrayList<*>) {
                    var index = 0
                    for (item in data) {
                        if (item is LinkedTreeMap<*, *>) {
                            owner.createTitles.add(item["zcCarTypeName"].toString())
                            val carTypeModel = CarTypeModel()
                            // Gson reads untyped JSON numbers as Double, so the string is like
                            // "5.0"; toFloat then toInt gives 5, where toInt on "5.0" would throw
                            // NumberFormatException.
                            carTypeModel.zcCarTypeId = item["zcCarTypeId"].toString().toFloat().toInt()
                            carTypeModel.zcCarTypeDetail = item["zcCarTypeDetail"].toString()
                            carTypeModel.zcCarTypeVolume = item["zcCarTypeVolume"].toString()
                            carTypeModel.zcCarTypeWeight = item["zcCarTypeWeight"].toString()
                            carTypeModel.zcCarTypeUrl = item["zcCarTypeUrl"].toString()
                            carTypeModel.zcCarTypeVolume = item["zcCarTypeVolume"].toString()
                            // The same Double-to-Int conversion as the id, so a value of 1.0
                            // becomes 1.
                            carTypeModel.isVaild = item["isVaild"].toString().toFloat().toInt()
                            carTypeModel.createTime = item["createTime"].toString()
                            // If several items match, the last one wins; if none matches,
                            // selectIndex keeps its earlier value, which starts at 0.
                            if (carTypeModel.zcCarTypeId == App.zcCarTypeId)
                                owner.selectIndex = index
                            // The id is passed as text, so id 5 becomes "5".
                            owner.fragments.add(CarTypeFragment.newInstance(carTypeModel.zcCarTypeId.toString(), carTypeModel))
                        }
                        index++
                    }
                    owner.mPagerAdapter.setItems(owner.fragments, owner.createTitles)
                    owner.viewPage.adapter = owner.mPagerAdapter
                    // setupWithViewPager builds its tabs from the pager's adapter, so the adapter
                    // is assigned first.
                    owner.mTableLayout.setupWithViewPager(owner.viewPage)
                    // false jumps straight to the page without a scroll animation.
                    owner.viewPage.setCurrentItem(owner.selectIndex, false)
                }
                activity.dismissLoadingDialog()
            }
            is VmState.Error -> {
                showToast(value.error.errorMsg)
                activity.dismissLoadingDialog()
            }
        }
    }
}
