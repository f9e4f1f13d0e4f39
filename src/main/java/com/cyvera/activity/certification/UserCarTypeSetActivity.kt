/*
 * Lets the user pick a vehicle category from ViewPager tabs, then a sub-type from a grid if that
 * category has any, then a length from a bottom sheet if that sub-type has any, and then enter
 * load weight and volume. The category list comes from viewModel.selectChexing(). Its observer
 * fills carInfoList, builds one fragment and one tab per category, and restores an earlier pick
 * from App.selectCarIndexOne/Two. The page listener and the grid click handler share selectIndex,
 * carTypeNeed, carLengthNeed and carLength, and these flags decide which checks the commit button
 * runs. Once every check passes, the filled CarCertificationCommitModel is handed to
 * UserDrivingCertificationActivity.
 */
package com.cyvera.activity.certification

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.putExtras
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
import com.cyvera.model.CarCertificationCommitModel
import com.cyvera.model.CarCertificationModel
import com.cyvera.model.SelectCarModel
import com.cyvera.model.dialogItemModel
import com.cyvera.view.MyBottomSheetDialog
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_user_car_type_set.*

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 描述   :个人车辆信息
 */
class UserCarTypeSetActivity : MyBaseActivity() {
    /**
     * Assigned in initView and first used by the data observer, so initView must run before any
     * result is delivered.
     */
    lateinit var mPagerAdapter: ViewPagerAdapter
    /**
     * fragments and createTitles are parallel lists, and entry i of each comes from
     * carInfoList[i], so a page index is also a category index.
     */
    var fragments: MutableList<Fragment> = arrayListOf()
    val createTitles: MutableList<String> = arrayListOf() //标题
    override fun getLayoutID() = R.layout.activity_user_car_type_set
    /**
     * viewModel is lateinit; initData calls it, so this must run before initData.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }
    /**
     * Index into carInfoList and the current pager page; it is set from a page position or from
     * the saved App.selectCarIndexOne.
     */
    var selectIndex = 0 //最外层车辆类型索引
    /**
     * Raw length value of the picked length entry, without the unit suffix; it is cleared to ""
     * whenever the page or the sub-type changes.
     */
    var carLength = ""
    override fun initView() {
        setTopView(rr_head)
        mPagerAdapter = ViewPagerAdapter(supportFragmentManager)
    }
    private var carLengthList: MutableList<SelectCarModel.SelectCarModelLong> = mutableListOf()
    /**
     * The lazy adapter holds the same list object, so carLengthList is refilled in place with
     * clear/addAll rather than replaced.
     */
    internal val carLengthAdapter: ListCarLongDialogAdapter by lazy { ListCarLongDialogAdapter(carLengthList) }
    private lateinit var viewModel: UserViewModel
    private var lastModel : CarCertificationModel?=null
    /**
     * Falls back to a new model when the extra is absent, so the later field writes on commit
     * always have an object.
     */
    override fun getBundleExtras(extras: Bundle) {
        lastModel=extras?.getParcelable("carModel")
        carCertificationModel  = extras?.getParcelable("carCertificationModel") ?:CarCertificationCommitModel()

    }

 override fun onNewIntent( intent: Intent?) {
        super.onNewIntent(intent)
 }

    /**
     * One-shot flag used while a saved index exists: the first onPageSelected call is swallowed so
     * the restored sub-type and length are not reset.
     */
    var isFirst = true
    /**
     * This property initializer runs at construction, before getBundleExtras may replace the
     * value, even though it appears later in the file.
     */
    private var carCertificationModel= CarCertificationCommitModel()
    override fun initData() {
        grid_rv_cartype.layoutManager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        grid_rv_cartype.itemAnimator = DefaultItemAnimator()
        grid_rv_cartype.adapter = carTypeAdapter
        // The request starts before the observer is attached; observe hands over the latest value
        // once the activity is active, so an early result is still seen.
        viewModel.selectChexing()

        viewModel.selectChexingData.observe(this, object : Observer<VmState<List<SelectCarModel>>?> {
            override fun onChanged(result: VmState<List<SelectCarModel>>?) {
                when (result) {
                    is VmState.Loading -> {
                        showLoadingDialog()
                    }
                    is VmState.Success -> {
                        result.data?.let {
                            this@UserCarTypeSetActivity.carInfoList.addAll(it)
                            // Before any restore, page 0 is assumed, so the grid starts with
                            // category 0's sub-types.
                            carTypeNeed = it[0].list.size > 0
                            if (carTypeNeed) {
                                tv_cartype.visible()
                                grid_rv_cartype.visible()
                                carTypeList.addAll(it[0].list)
                                carTypeAdapter.setList(carTypeList)
                            }else{
                                tv_cartype.gone()
                                grid_rv_cartype.gone()
                            }
                            // One fragment (from the category's url) and one tab title per
                            // category, in list order.
                            it.forEach {
                                fragments.add(SelectCarTypeFragment.newInstance(it.url))
                                createTitles.add(it.carChildIdName)
                            }

                            //从下一页返回 记录选中索引
                            if (App.selectCarIndexOne != -1) {
                                //加这个判断是为了防止 从下一页返回该页  防止调用到onPageSelected
                                // 进而导致清空选择车型数据
                               if (App.selectCarIndexOne==0){//这里加isFirst 防止点击时回调到onPageSelected
                                    // With a saved index of 0 the flag is cleared at once, so no
                                    // later onPageSelected is skipped; with any other saved index,
                                    // the first callback is the one skipped.
                                    isFirst = false
                                }
                                selectIndex = App.selectCarIndexOne
                                // The saved category decides whether a sub-type is asked for, and
                                // a saved sub-type with lengths asks for its length again.
                                carTypeNeed = carInfoList[selectIndex].list.size > 0
                                hasLength = App.selectCarIndexTwo != -1 && carInfoList[selectIndex].list[App.selectCarIndexTwo].listLong.size > 0
                                if (hasLength) {
                                    carLengthNeed=true
                                    carLengthList.addAll(carInfoList[selectIndex].list[App.selectCarIndexTwo].listLong)
                                    carLengthAdapter.setList(carLengthList)
                                    tv_size.visible()
                                    ll_size.visible()
                                } else {
                                    tv_size.gone()
                                    ll_size.gone()
                                }
                                // Restores the grid highlight and swaps the category-0 sub-types
                                // added earlier for the saved category's list; clear() is needed
                                // or both lists would show.
                                if (App.selectCarIndexTwo != -1) {
                                    carTypeAdapter.position=  App.selectCarIndexTwo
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
                            // The adapter is attached only after the fragment and title lists are
                            // complete.
                            mPagerAdapter.setItems(fragments, createTitles)
                            viewPage.setAdapter(mPagerAdapter)
                            mTableLayout.setupWithViewPager(viewPage)
                            //根据记录的索引选中
                            viewPage.setCurrentItem(selectIndex, false)
                        }
                        // Runs whether or not data was null, so the loading dialog never stays
                        // open after a success.
                        dismissLoadingDialog()
                    }
                    is VmState.Error -> {
                        showToast(result.error.errorMsg)
                        dismissLoadingDialog()
                    }
                }
            }

        })

    }

    override fun initListener() {
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Skips only while a saved index exists and isFirst is still armed; every later
                // page change takes the reset branch.
                if (App.selectCarIndexOne != -1 && isFirst) {
                    isFirst = false
                    return
                } else {
                    selectIndex = position
                    // -1 means no sub-type picked, which is the value the commit check tests.
                    carTypeAdapter.setPosition(-1)
                    carTypeAdapter.notifyDataSetChanged()
                    // For example, a page whose list is empty sets carTypeNeed false and hides the
                    // grid, so commit skips the sub-type and length checks.
                    carTypeNeed = carInfoList[position].list.size > 0
                    if (carTypeNeed) {
                        tv_cartype.visible()
                        grid_rv_cartype.visible()
                        carTypeList.clear()
                        carTypeList.addAll(carInfoList[position].list)
                        carTypeAdapter.setList(carTypeList)
                    }else{
                        tv_cartype.gone()
                        grid_rv_cartype.gone()
                    }
                    //初始化 重置数据
                    tv_size.gone()
                    ll_size.gone()
                    carLengthNeed = false
                    carLength = ""

                }
            }

        })
        carTypeAdapter.setOnItemClickListener { adapter, view, position ->
            carTypeAdapter.setPosition(position)
            carTypeAdapter.notifyDataSetChanged()
            // The label text doubles as the "no length picked" state: commit compares against this
            // same placeholder string.
            tv_length.text="请选择长度"
            tv_length.setTextColor(android.graphics.Color.parseColor("#FF999999"))
            carLength = ""
            if (carTypeNeed){
                // carTypeList was filled from carInfoList[selectIndex].list, so position indexes
                // the same entry in both.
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
            // The empty lambda is passed as onSuccess; only the length callback acts, showing the
            // value with a metre suffix on the label while carLength keeps the bare value.
            showButtonDialog(carLengthAdapter, {}) {
                it?.let {
                    tv_length.text = it.length + "米"
                    tv_length.setTextColor(android.graphics.Color.parseColor("#FF333333"))
                    carLength = it.length
                }
            }

        }
        tv_before.click { finish() }
        // Checks run in a fixed order (category, sub-type, length, weight, volume), and the first
        // failure shows a toast and stops the commit.
        tv_commit.click {
            if (selectIndex == -1) {
                showToast("请选择车辆类型")
                return@click
            }
            if (carTypeNeed)
            {  if (carTypeAdapter.position == -1) {
                showToast("请选择车型")
                return@click
            }
            // The length is checked through the label text reset in the click handler, not through
            // carLength.
            if (carLengthNeed && tv_length.text.toString() == "请选择长度") {
                showToast("请选择长度")
                return@click
            }}
            if (et_weight.text.toString() == "") {
                showToast("请输入核载重量")
                return@click
            }
            if (!isNumber(et_weight.text.toString())) {
                showToast("请输入正确核载重量")
                return@click
            }
            if (et_bluk.text.toString() == "") {
                showToast("请输入核载体积")
                return@click
            }
            if (!isNumber(et_bluk.text.toString())) {
                showToast("请输入正确核载体积")
                return@click
            }
            carCertificationModel.carChildIdOne = carInfoList[selectIndex].carChildId.toString()
            carCertificationModel.carChildIdOneName = carInfoList[selectIndex].carChildIdName
            //长度默认为null
            carCertificationModel.length = "null"
            // no sub-type unless this category has one, so an earlier pick is not sent again
            carCertificationModel.carChildIdTwo = "0"
            carCertificationModel.carChildIdTwoName = ""
            if (carTypeNeed){
                // Safe to index because the check above rejected position -1 whenever carTypeNeed
                // is true.
                carCertificationModel.carChildIdTwo = carTypeList[carTypeAdapter.position].carChildId.toString()
                carCertificationModel.carChildIdTwoName = carTypeList[carTypeAdapter.position].carChildIdName
                if (carLengthNeed) {
                    carCertificationModel.length = carLength
                }
            }

            carCertificationModel.weight = getNoMoreThanTwoDigits(et_weight.text.toString().toDouble())
            carCertificationModel.volume = getNoMoreThanTwoDigits(et_bluk.text.toString().toDouble())
            // Sends the model under the same key that getBundleExtras reads on this screen.
            startActivity(Intent(this, UserDrivingCertificationActivity::class.java).putExtras("carCertificationModel" to carCertificationModel))

        }

    }

    var carInfoList: MutableList<SelectCarModel> = arrayListOf()
    /**
     * Shared with carTypeAdapter through the lazy property below, so it is refilled in place.
     */
    var carTypeList: MutableList<SelectCarModel.SelectCarModelTwo> = mutableListOf()
    internal val carTypeAdapter: CarTypeAdapter by lazy { CarTypeAdapter(carTypeList) }

    /**
     * Accepts plain decimals only: "12" and "12.5" pass, while "0", "0.0", "05", ".5", "1." and
     * "-3" fail. "0.5" passes because a leading zero is allowed only before a dot.
     */
    fun isNumber(string: String): Boolean {
        if (string.toDoubleOrNull() == 0.0) {
            return false
        }
        // Rejects a leading zero not followed by a dot, such as "05", which the pattern below
        // would otherwise accept.
        if (string.length >= 2 && string.get(0).toString() == "0" && string.get(1).toString() != ".") {
            return false
        }
        // Anchored match of digits with an optional fraction; it has no sign or exponent part.
        val pattern: Pattern = Pattern.compile("^?\\d+(\\.\\d+)?$")
        val match: Matcher = pattern.matcher(string)
        return match.matches()
    }

    /**
     * At most one sheet is kept: any earlier one is dismissed before a new one is built.
     */
    private var bottoming: MyBottomSheetDialog? = null
    /**
     * Starts true and is recomputed from the current category on data load, restore and page
     * change.
     */
    private var carTypeNeed = true
    /**
     * Set only during restore; carLengthNeed is the flag the commit checks read.
     */
    private var hasLength = false//是否需要长度
    private var carLengthNeed = false//用于展示
    fun showButtonDialog(
        adapter: BaseQuickAdapter<*, *>,
        onSuccess: (dialogItemModel) -> Unit,
        onSuccessLength:(SelectCarModel.SelectCarModelLong?) ->Unit
    ) {
        if (bottoming != null) {
            bottoming?.dismissDialog()
        }
        bottoming =
            MyBottomSheetDialog(
                this,
                R.style.bottom_dialog_style,onSuccess
                )
        bottoming?.recyclerView?.layoutManager = LinearLayoutManager(this)
        bottoming?.recyclerView?.adapter = adapter
        bottoming?.recyclerView?.addItemDecoration(MyDividerItemDecoration(this))
        bottoming?.show()
        // Each call replaces the adapter's click listener; items are cast to SelectCarModelLong,
        // so the adapter must hold only those, and the sheet closes after the callback runs.
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            onSuccessLength(adapter.data[position] as SelectCarModel.SelectCarModelLong)
            bottoming?.dismiss()

        }
    }

}
