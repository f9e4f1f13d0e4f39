/*
 * Shows two FindGoodsRecordFragment pages in a ViewPager with tabs, and lets the right title
 * button clear the records of whichever page is selected. Each page's fragment is built in
 * initView, and its index in fragments matches its index in createTitles and its page position.
 * onPageSelected keeps selectIndex current. rightClick reads selectIndex to pick the confirm
 * dialog, the UserViewModel call and the LiveData to watch. On success it calls clearData on the
 * fragment at the same index.
 */
package com.cyvera.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.ViewPagerAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.fragment.FindGoodsRecordFragment
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_find_goods.*

class FindGoodsRecordActivity : MyBaseActivity() {

    // lateinit, so it must be assigned by initViewModel before rightClick reads it; otherwise
    // Kotlin throws UninitializedPropertyAccessException.
    private lateinit var viewModel: UserViewModel

    // Holds the page fragments in page order; rightClick reaches them by fixed index 0 and 1.
    var fragments: MutableList<Fragment> = mutableListOf()
    // Tab titles, paired by position with fragments through setItems, so both lists need the same
    // order and length.
    val createTitles: MutableList<String> = arrayListOf("浏览记录", "通话记录")
    lateinit var mPagerAdapter: ViewPagerAdapter

    // Starts at 0 to match the first page shown. Any non-zero value sends rightClick to the second
    // page's branch.
    var selectIndex = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_find_goods
    }

    override fun initData() {


    }

    override fun initView() {

        setWhiteTitle(findTitle = "找货记录")
        setRightTitle("清空")
        setRightTitleColor(R.color.white)

        // Uses the activity's supportFragmentManager because these fragments are hosted directly
        // by the activity.
        mPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        // The argument given to newInstance is the only thing that sets the two pages apart: 1 for
        // the first page and 2 for the second.
        fragments.add(FindGoodsRecordFragment.newInstance(1))
        fragments.add(FindGoodsRecordFragment.newInstance(2))

        mPagerAdapter.setItems(fragments,createTitles)
        viewPage.adapter = mPagerAdapter
        // Called after the adapter is set, so the tabs are built from the adapter's page titles.
        mTableLayout.setupWithViewPager(viewPage)


    }

    override fun rightClick() {

        // Page 0 clears browse records through orderClearBrowse. Every other index clears call
        // records through orderClearPhlog.
        if (selectIndex == 0){
            MessageDialog.build().setTitle("确认清空浏览记录")
                .setMessage("是否确认清空浏览记录？")
                .setOkButton("确认", object : OnDialogButtonClickListener<MessageDialog> {
                    override fun onClick(
                        baseDialog: MessageDialog?,
                        v: View?
                    ): Boolean {

                        baseDialog?.dismiss()
                        viewModel.orderClearBrowse()

                        // Removing earlier observers stops each confirm from stacking another one.
                        // Without this, a second clear would run the success handler twice,
                        // toasting twice.
                        viewModel.orderClearBrowseData.removeObservers(this@FindGoodsRecordActivity)
                        // Bound to the activity lifecycle, so results are handled only while the
                        // activity is started.
                        viewModel.orderClearBrowseData.observe(this@FindGoodsRecordActivity, Observer { result ->

                            when (result) {
                                is VmState.Loading -> {
                                    // The loading dialog opens on Loading and closes on both
                                    // Success and Error, so every finished request dismisses it.
                                    showLoadingDialog()
                                }
                                is VmState.Success -> {

                                    (fragments[0] as FindGoodsRecordFragment).clearData()

                                    // Reached after clearData on fragments[0], so the first page's
                                    // list is emptied before the toast shows. The cast throws if
                                    // that slot holds another type.
                                    showToast("清空数据成功")

                                    dismissLoadingDialog()
                                }
                                is VmState.Error -> {
                                    showToast(result.error.errorMsg)
                                    dismissLoadingDialog()
                                }
                            }

                        })

                        return false
                    }

                })
                .setCancelButton("取消")
                .show()
        } else {
            MessageDialog.build().setTitle("确认清空通话记录")
                .setMessage("是否确认清空通话记录？")
                .setOkButton("确认", object : OnDialogButtonClickListener<MessageDialog> {
                    override fun onClick(
                        baseDialog: MessageDialog?,
                        v: View?
                    ): Boolean {

                        baseDialog?.dismiss()
                        // Mirrors the first branch, but calls orderClearPhlog and clears
                        // fragments[1].
                        viewModel.orderClearPhlog()

                        // As in the first branch, dropping old observers keeps one handler per
                        // clear request.
                        viewModel.orderClearPhlogData.removeObservers(this@FindGoodsRecordActivity)
                        viewModel.orderClearPhlogData.observe(this@FindGoodsRecordActivity, Observer { result ->

                            when (result) {
                                is VmState.Loading -> {
                                    showLoadingDialog()
                                }
                                is VmState.Success -> {

                                    (fragments[1] as FindGoodsRecordFragment).clearData()

                                    // Reached after clearData on fragments[1], the second page,
                                    // which matches the selected position.
                                    showToast("清空数据成功")

                                    dismissLoadingDialog()
                                }
                                is VmState.Error -> {
                                    showToast(result.error.errorMsg)
                                    dismissLoadingDialog()
                                }
                            }

                        })

                        return false
                    }

                })
                .setCancelButton("取消")
                .show()
        }

    }

    override fun initListener() {

        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The only place selectIndex changes, so rightClick acts on the page last selected
                // by a swipe or a tab tap.
                selectIndex = position

            }

        })

    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getBundleExtras(extras: Bundle) {

    }
}
