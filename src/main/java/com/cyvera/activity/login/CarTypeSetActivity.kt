/*
 * Lets the user pick a vehicle type, an optional subtype and an optional length, and enter load
 * weight and volume. It returns them as a CarCertificationModel under the "carModel" key. initView
 * fills the length, weight and volume fields from the model passed in. initData loads the type
 * tree through UserViewModel, builds one SelectCarTypeFragment tab per top-level type and restores
 * the indexes kept in App.selectCarIndexOne and App.selectCarIndexTwo. The page listener and the
 * subtype grid's click listener keep selectIndex, carTypeNeed, carLengthNeed and carLength in step
 * with the visible rows, and the commit button checks them in order before writing the result and
 * those indexes back to App.
 */
package com.cyvera.activity.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zensatra.base.ext.click
import com.zensatra.base.ext.finish
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.zensatra.base.ui.MyDividerItemDecoration
import com.cyvera.R
import com.cyvera.adapter.CarTypeAdapter
import com.cyvera.adapter.ListCarLongDialogAdapter
import com.cyvera.adapter.ViewPagerAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.fragment.SelectCarTypeFragment
import com.cyvera.model.CarCertificationModel
import com.cyvera.model.SelectCarModel
import com.cyvera.model.SelectCarModel.SelectCarModelLong
import com.cyvera.model.dialogItemModel
import com.cyvera.view.MyBottomSheetDialog
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_car_type_set.*
import java.util.regex.Pattern

/**
 * 车辆类型,长度设置
 */
class CarTypeSetActivity : MyBaseActivity() {

    /**
     * Assigned only in initViewModel, so that must have run before initData calls selectChexing on
     * it.
     */
    private lateinit var viewModel: UserViewModel

    /**
     * Filled together with createTitles, one entry per top-level type, so index i of both lists
     * matches carInfoList[i] and pager page i.
     */
    var fragments: MutableList<Fragment> = ArrayList()
    /**
     * Null when the caller passed no model; otherwise used to prefill the form.
     */
    private var lastModel: CarCertificationModel? = null
    val createTitles: MutableList<String> = mutableListOf()//大车型类型
    lateinit var mPagerAdapter: ViewPagerAdapter

    override fun getLayoutID() = R.layout.activity_car_type_set

    override fun getBundleExtras(extras: Bundle) {
        // Reads the model under the same "carModel" key that commit hands back, so a second visit
        // shows the last committed values.
        lastModel = extras?.getParcelable("carModel")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun initView() {
        setWhiteTitle("车辆类型")
        mPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        Log.e("syy", "syy====lastModel" + lastModel)
        lastModel?.let {
            // Commit later edits this same instance, so any field the commit step does not set
            // carries over from the passed model.
            commitModel = lastModel!!
            // The text "null" marks a model with no length, as written at commit; anything else,
            // such as "6.8", is shown as "6.8米" and sets hasLength.
            if (lastModel!!.length != "null") {
                hasLength = true
                carLength= lastModel!!.length
                tv_length.text = "${lastModel!!.length}米"
                tv_length.setTextColor(Color.parseColor("#FF333333"))
            }
            et_bluk.setText(lastModel!!.volume)
            et_weight.setText(lastModel!!.weight)
        }
    }

    /**
     * Index of the chosen top-level type, kept equal to the pager page; 0 matches the pager's
     * first page.
     */
    var selectIndex = 0//大车型选择下标

    override fun initData() {
        // Subtypes are shown four per row.
        val layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        grid_rv_cartype.layoutManager = layoutManager
        grid_rv_cartype.itemAnimator = DefaultItemAnimator()
        grid_rv_cartype.adapter = carTypeAdapter

        // Starts the load; the observer below shows the loading dialog and dismisses it on success
        // or error.
        viewModel.selectChexing()
        viewModel.selectChexingData.observe(this, Observer { dataState ->
            when (dataState) {
                is VmState.Loading -> showLoadingDialog()
                is VmState.Success -> {
                    dataState.data?.let {
                        carInfoList.addAll(it)
                        // The pager starts on page 0, so the first type decides whether the
                        // subtype row shows, e.g. a first type with three subtypes shows three
                        // grid cells.
                        carTypeNeed = it[0].list.size > 0
                        if (carTypeNeed) {
                            tv_cartype.visible()
                            grid_rv_cartype.visible()
                            carTypeList.addAll(it[0].list)
                            carTypeAdapter.setList(carTypeList)
                        } else {
                            tv_cartype.gone()
                            grid_rv_cartype.gone()
                        }
                        // One tab per top-level type, titled by its carChildIdName and loading its
                        // url.
                        it.forEach {
                            fragments.add(SelectCarTypeFragment.newInstance(it.url))
                            createTitles.add(it.carChildIdName)
                        }
                        // -1 means no earlier selection was saved. A saved index of 0 needs no
                        // page change, so ViewPager makes no onPageSelected call to swallow and
                        // isFirst is cleared here instead.
                        if (App.selectCarIndexOne != -1) {
                            if (App.selectCarIndexOne == 0) {
                                isFirst = false
                            }
                            selectIndex = App.selectCarIndexOne
                            // The saved type, not the first one, decides whether a subtype is
                            // asked for.
                            carTypeNeed = carInfoList[selectIndex].list.size > 0
                            // hasLength is only set from the model passed in, so the length row
                            // shows on restore only when a length was saved, with the saved
                            // subtype's lengths to pick from.
                            if (hasLength) {
                                carLengthNeed = true
                                // Uses the saved subtype index to pick which length list the
                                // length row offers.
                                carLengthList.addAll(carInfoList[selectIndex].list[App.selectCarIndexTwo].listLong)
                                carLengthAdapter.setList(carLengthList)
                                tv_size.visible()
                                ll_size.visible()
                            } else {
                                tv_size.gone()
                                ll_size.gone()
                            }
                            // A saved subtype index restores the grid with that cell marked; -1
                            // hides the subtype row.
                            if (App.selectCarIndexTwo != -1) {
                                carTypeAdapter.setPosition(App.selectCarIndexTwo)
                                tv_cartype.visible()
                                grid_rv_cartype.visible()
                                carTypeList.clear()
                                carTypeList.addAll(carInfoList[selectIndex].list)
                                Log.e("syy", "")
                                carTypeAdapter.setList(carTypeList)
                            } else {
                                tv_cartype.gone()
                                grid_rv_cartype.gone()
                            }

                        }

                        // Set only after every fragment and title is built, so tabs and pages line
                        // up.
                        mPagerAdapter.setItems(fragments, createTitles)
                        viewPage.adapter = mPagerAdapter
                        mTableLayout.setupWithViewPager(viewPage)
                        // For a saved index above 0 this fires onPageSelected once, and isFirst
                        // makes that call skip the reset so the restored subtype and length stay.
                        viewPage.setCurrentItem(selectIndex, false)
                    }
                    // Reached even when data is null, so the loading dialog never stays up after
                    // success.
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(dataState.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * True until the first onPageSelected after a restore has been skipped.
     */
    var isFirst = true
    /**
     * 大车辆类型
     */
    internal var carInfoList = mutableListOf<SelectCarModel>()
    /**
     * 小车型类型
     */
    internal var carTypeList = mutableListOf<SelectCarModel.SelectCarModelTwo>()
    /**
     * Both adapters are built on the list objects themselves, which is why the lists are cleared
     * and refilled in place before setList.
     */
    internal val carTypeAdapter by lazy { CarTypeAdapter(carTypeList) }
    internal var carLength = ""
    private var carLengthList = mutableListOf<SelectCarModel.SelectCarModelLong>()
    internal val carLengthAdapter by lazy { ListCarLongDialogAdapter(carLengthList) }

    private var commitModel = CarCertificationModel()

    /**
     * True when the current top-level type has subtypes, so commit requires one.
     */
    internal var carTypeNeed = true
    /**
     * True when the chosen subtype has lengths, so commit requires one.
     */
    internal var carLengthNeed = false
    /**
     * Set only from the passed model, in initView.
     */
    internal var hasLength = false

    override fun initListener() {
        viewPage.addOnPageChangeListener(object :
            androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // A real page change resets everything below the type: subtype selection, length row
            // and carLength.
            override fun onPageSelected(position: Int) {
                if (App.selectCarIndexOne != -1 && isFirst) {
                    isFirst = false
                } else {
                    selectIndex = position
                    // -1 clears the marked cell, so commit will demand a subtype on the new page.
                    carTypeAdapter.setPosition(-1)
                    carTypeAdapter.notifyDataSetChanged()
                    carTypeNeed = carInfoList[position].list.size > 0
                    if (carTypeNeed) {
                        tv_cartype.visible()
                        grid_rv_cartype.visible()
                        carTypeList.clear()
                        carTypeList.addAll(carInfoList[position].list)
                        carTypeAdapter.setList(carTypeList)
                    } else {
                        tv_cartype.gone()
                        grid_rv_cartype.gone()
                    }
                    // The length row stays hidden until a subtype with lengths is tapped.
                    tv_size.gone()
                    ll_size.gone()
                    carLengthNeed = false
                    carLength = ""
                }
            }

        })
        // Tapping a subtype marks it, clears any chosen length and shows the length row only if
        // that subtype has lengths.
        carTypeAdapter.setOnItemClickListener { adapter, view, position ->
            carTypeAdapter.setPosition(position)
            carTypeAdapter.notifyDataSetChanged()
            // This prompt text is also what commit compares against to tell that no length has
            // been picked.
            tv_length.text = "请选择长度"
            tv_length.setTextColor(Color.parseColor("#FF999999"))
            carLength = ""
            if (carTypeNeed) {
                // E.g. a subtype with lengths 4.2 and 6.8 shows the row with both; one with none
                // hides it and sets carLengthNeed false, so commit skips the length check.
                if (carInfoList[selectIndex].list[position].listLong.size > 0) {
                    carLengthNeed = true
                    tv_size.visible()
                    ll_size.visible()
                    carLengthList.clear()
                    carLengthList.addAll(carInfoList[selectIndex].list[position].listLong)
                    carLengthAdapter.setList(carLengthList)
                } else {
                    carLengthNeed = false
                    tv_size.gone()
                    ll_size.gone()
                }
            }
        }
        tv_length.click {
            // The first callback does nothing; the second gets the tapped SelectCarModelLong, and
            // a pick of 6.8 shows "6.8米" and stores "6.8" in carLength.
            showButtonDialog(carLengthAdapter, {}, {
                if (it != null) {
                    tv_length.text = "${it.length}米"
                    tv_length.setTextColor(Color.parseColor("#FF333333"))
                    carLength = it.length
                }

            })
        }
        // Checks run top to bottom and the first failing one shows its toast and stops the commit.
        commit.click {
            if (selectIndex == -1) {
                showToast("请选择车辆类型")
                return@click
            } else if (carTypeNeed && carTypeAdapter.getPosition() == -1) {
                showToast("请选择车型")
                return@click
            } else if (carTypeNeed && carLengthNeed && tv_length.text.toString() == "请选择长度") {
                showToast("请选择长度")
                return@click
            } else if (et_weight.text.toString() == "") {
                showToast("请输入核载重量")
                return@click
            } else if (!isNumber(et_weight.text.toString())) {
                showToast("请输入正确核载重量")
                return@click
            } else if (et_bluk.text.toString() == "") {
                showToast("请输入核载体积")
                return@click
            } else if (!isNumber(et_bluk.text.toString())) {
                showToast("请输入正确核载体积")
                return@click
            } else {
                commitModel.carChildIdOne = "${carInfoList[selectIndex].carChildId}"
                commitModel.carChildIdOneName = carInfoList[selectIndex].carChildIdName
                // Resets to the "null" marker first, so a type with no subtype or no length never
                // keeps an old length, nor an old subtype.
                commitModel.length = "null"
                commitModel.carChildIdTwo = ""
                commitModel.carChildIdTwoName = ""
                if (carTypeNeed) {
                    // The adapter position indexes carTypeList, which holds the current type's
                    // subtypes after every page change or restore.
                    commitModel.carChildIdTwo = "${carTypeList[carTypeAdapter.getPosition()].carChildId}"
                    commitModel.carChildIdTwoName =
                        carTypeList[carTypeAdapter.getPosition()].carChildIdName

                    if (carLengthNeed) {
                        commitModel.length = carLength
                    }
                }
                commitModel.weight = getNoMoreThanTwoDigits(et_weight.text.toString().toDouble())
                commitModel.volume = getNoMoreThanTwoDigits(et_bluk.text.toString().toDouble())
                // Saved so the next opening of this screen restores the same tab and subtype.
                App.selectCarIndexOne = selectIndex
                App.selectCarIndexTwo = carTypeAdapter.getPosition()
                // Hands commitModel back under the same "carModel" key that getBundleExtras reads.
                finish("carModel" to commitModel)
            }
        }
    }

    /**
     * Accepts plain positive decimals without leading zeros. For example, "12", "0.5" and "12.30"
     * pass, while "0", "0.0", "05", "1.", "-1" and "" fail.
     */
    fun isNumber(string: String): Boolean {
        // Catches every zero spelling such as "0" or "0.00"; text that is not a number gives null
        // and falls through to the pattern.
        if (string.toDoubleOrNull() == 0.0) {
            return false
        } else if (string.length >= 2 && string.substring(0, 1) == "0" && string.substring(1, 2) != ".") {
            return false
        }
        // The whole string must be digits with an optional dot and more digits, so "1." and "-1"
        // fail.
        return Pattern.compile("^?\\d+(\\.\\d+)?$").matcher(string).matches()
    }

    /**
     * Keeps at most one sheet open; a previous one is dismissed before a new one is built.
     */
    private var bottoming: MyBottomSheetDialog? = null
    fun showButtonDialog(
        adapter: BaseQuickAdapter<*, *>,
        onSuccess: (dialogItemModel) -> Unit,
        onSuccessLength: (SelectCarModelLong?) -> Unit
    ) {
        if (bottoming != null) {
            bottoming?.dismissDialog()
        }
        // onSuccess goes to the sheet itself, while onSuccessLength is wired to the adapter's item
        // clicks below.
        bottoming = MyBottomSheetDialog(this, R.style.bottom_dialog_style, onSuccess)

        bottoming?.recyclerView?.run {
            layoutManager = LinearLayoutManager(this@CarTypeSetActivity)
        }
        bottoming?.recyclerView?.run {
            this.adapter = adapter
        }
        bottoming?.recyclerView?.run {
            addItemDecoration(MyDividerItemDecoration(this@CarTypeSetActivity))
        }
        bottoming?.show()

        // Set again on each showing, replacing the earlier listener, and casts the item to
        // SelectCarModelLong, so the adapter passed in must hold those, as carLengthAdapter does.
        adapter.setOnItemClickListener { _, _, position ->
            onSuccessLength.invoke(adapter.data[position] as SelectCarModelLong)
            if (bottoming != null) {
                bottoming?.dismiss()
            }
        }
    }

    override fun initViewModel() {
        // Scoped to this activity, so the same UserViewModel and its selectChexingData are
        // returned for its whole lifetime.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)

    }
}
