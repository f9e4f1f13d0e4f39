/*
 * Collects a driver's vehicle details in up to three levels: a vehicle category grid, an optional
 * sub-type grid, and an optional length picked from a bottom sheet. It also takes load weight and
 * volume, validates everything, and forwards a filled CarCertificationModel to
 * NameCertificationActivity. Categories come from UserViewModel.selectChexing and are observed in
 * initData. A category click refills the sub-type list from that category's list, and a sub-type
 * click refills the length list from its listLong. The flags carTypeNeed and carLengthNeed, along
 * with firstPosition and carLength, carry the current selection from the click listeners to the
 * commit handler.
 */
package com.cyvera.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.ui.MyDividerItemDecoration
import com.cyvera.R
import com.cyvera.adapter.CarInfoAdapter
import com.cyvera.adapter.CarTypeAdapter
import com.cyvera.adapter.ListCarLongDialogAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationModel
import com.cyvera.model.SelectCarModel
import com.cyvera.model.SelectCarModel.SelectCarModelLong
import com.cyvera.model.SelectCarModel.SelectCarModelTwo
import com.cyvera.model.dialogItemModel
import com.cyvera.view.MyBottomSheetDialog
import com.cyvera.viewModel.UserViewModel

import java.util.regex.Pattern

class CarInfoCertificationActivity : MyBaseActivity() {
    private lateinit var viewModel: UserViewModel
    /**
     * A single instance is reused; each successful commit overwrites its fields before putting it
     * in the Intent.
     */
    private val model by lazy { CarCertificationModel() }
    var carInfoList = mutableListOf<SelectCarModel>()
    private val carInfoAdapter by lazy { CarInfoAdapter(carInfoList) }
    var carTypeList = mutableListOf<SelectCarModelTwo>()
    private val carTypeAdapter by lazy { CarTypeAdapter(carTypeList) }
    /**
     * Recomputed on every category click from whether that category has sub-types. Until the first
     * click it stays true, so commit treats a sub-type as required.
     */
    var carTypeNeed = true
    private var carLengthNeed = false
    private var carLengthList = mutableListOf<SelectCarModelLong>()
    private val carLengthAdapter by lazy { ListCarLongDialogAdapter(carLengthList) }
    /**
     * Holds the length chosen in the bottom sheet. It is reset to "" whenever the category or
     * sub-type changes, so an earlier choice is not submitted with a new selection.
     */
    var carLength = ""
    /**
     * Index into carInfoList of the last clicked category. Sub-type clicks read
     * carInfoList[firstPosition].list[position], so this must point at the category whose
     * sub-types carTypeList currently shows. It starts at 0, matching the item initData
     * preselects.
     */
    private var firstPosition = 0
    /**
     * Only one bottom sheet is tracked; showButtonDialog dismisses the previous one before
     * creating another.
     */
    private var bottoming: MyBottomSheetDialog? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        setWhiteTitle("司机信息认证")
        val gridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        // Categories use a 3-column grid; sub-types below use a 4-column grid.
        findViewById<RecyclerView>(R.id.grid_rv).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.grid_rv).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.grid_rv).adapter = carInfoAdapter
        //车型信息
        val gridLayoutManagerTwo = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.grid_rv_cartype).layoutManager = gridLayoutManagerTwo
        findViewById<RecyclerView>(R.id.grid_rv_cartype).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.grid_rv_cartype).adapter = carTypeAdapter
    }

    override fun initData() {
        viewModel.selectChexing()
        // Each emission replaces the category list, clears every isSelect flag and marks only the
        // first item selected. The data must therefore hold at least one item, since index 0 is
        // read directly.
        viewModel.selectChexingData.observe(this, vmObserverLoading({ data ->
            carInfoList.clear()
            carInfoList.addAll(data)
            carInfoList.forEachIndexed { index, carInfo ->
                carInfo.isSelect = false
            }
            carInfoList[0].isSelect = true
            carInfoAdapter.setList(carInfoList)
        }))
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun initListener() {
        // A category click selects it and clears the sub-type selection by setting position -1. It
        // then shows the sub-type grid, filled from this category, only when the category has
        // sub-types.
        carInfoAdapter.setOnItemClickListener { adapter, view, position ->
            carInfoAdapter.setPosition(position)
            carInfoAdapter.notifyDataSetChanged()
            //设置车型
            carTypeAdapter.setPosition(-1)
            carTypeAdapter.notifyDataSetChanged()
            carTypeNeed = carInfoList[position].list.isNotEmpty()
            if (carTypeNeed) {
                findViewById<TextView>(R.id.tv_size).visible()
                findViewById<LinearLayout>(R.id.ll_size).visible()
                findViewById<TextView>(R.id.tv_cartype).visible()
                findViewById<RecyclerView>(R.id.grid_rv_cartype).visible()
                carTypeList.clear()
                carTypeList.addAll(carInfoList[position].list.toList())
                carTypeAdapter.setList(carTypeList)
            } else {
                findViewById<TextView>(R.id.tv_size).gone()
                findViewById<LinearLayout>(R.id.ll_size).gone()
                findViewById<TextView>(R.id.tv_cartype).gone()
                findViewById<RecyclerView>(R.id.grid_rv_cartype).gone()
            }
            // In either branch the length row ends hidden and the length requirement is cleared.
            // Length can only reappear after a sub-type with lengths is clicked.
            findViewById<TextView>(R.id.tv_size).gone()
            findViewById<LinearLayout>(R.id.ll_size).gone()
            carLengthNeed = false
            carLength = ""
            firstPosition = position
        }

        carTypeAdapter.setOnItemClickListener { adapter, view, position ->
            carTypeAdapter.setPosition(position)
            carTypeAdapter.notifyDataSetChanged()
            // The label is reset to the placeholder text. The commit handler compares against this
            // exact string to detect a missing length, so both literals must stay identical.
            findViewById<TextView>(R.id.tv_length).text = "请选择长度"
            findViewById<TextView>(R.id.tv_length).setTextColor(Color.parseColor("#FF999999"))
            carLength = ""
            if (carTypeNeed) {
                // For example, with firstPosition 2 and position 1, the lengths come from the
                // second sub-type of the third category. That is the same data copied into
                // carTypeList at the last category click.
                if (carInfoList[firstPosition].list[position].listLong.isNotEmpty()) {
                    carLengthNeed = true
                    findViewById<TextView>(R.id.tv_size).visible()
                    findViewById<LinearLayout>(R.id.ll_size).visible()
                    carLengthList.clear()
                    carLengthList.addAll(carInfoList[firstPosition].list[position].listLong.toList())
                    carLengthAdapter.setList(carLengthList)
                } else {
                    carLengthNeed = false
                    findViewById<TextView>(R.id.tv_size).gone()
                    findViewById<LinearLayout>(R.id.ll_size).gone()
                }
            }
        }

        // Checks run in this order: category, sub-type if required, length if required, weight
        // empty or malformed, volume empty or malformed. The first failure shows a toast and stops
        // the commit.
        findViewById<TextView>(R.id.commit).click {
            if (carInfoAdapter.position == -1) {
                showToast("请选择车辆类型")
                return@click
            }
            if (carTypeNeed) {
                if (carTypeAdapter.position == -1) {
                    showToast("请选择车型")
                    return@click
                } else {
                    if (carLengthNeed) {
                        // A missing length is detected through the label text rather than
                        // carLength, because the label only leaves the placeholder after a dialog
                        // pick.
                        if (findViewById<TextView>(R.id.tv_length).text.toString() == "请选择长度") {
                            showToast("请选择长度")
                            return@click
                        }
                    }
                }
            }
            if (findViewById<EditText>(R.id.et_weight).text.toString() == "") {
                showToast("请输入核载重量")
                return@click
            }
            if (isNumber(findViewById<EditText>(R.id.et_weight).text.toString()).not()) {
                showToast("请输入正确核载重量")
                return@click
            }
            if (findViewById<EditText>(R.id.et_bluk).text.toString() == "") {
                showToast("请输入核载体积")
                return@click
            }
            if (isNumber(findViewById<EditText>(R.id.et_bluk).text.toString()).not()) {
                showToast("请输入正确核载体积")
                return@click
            }
            // The category fields are always set. Sub-type fields are set only when carTypeNeed,
            // and length only when carLengthNeed as well.
            model.carChildIdOne = carInfoList[carInfoAdapter.position].carChildId.toString()
            model.carChildIdOneName = carInfoList[carInfoAdapter.position].carChildIdName
            // The literal string "null" is sent when no length applies; it is replaced only if
            // both car type and length are required. The sub-type is cleared the same way.
            model.length = "null"
            model.carChildIdTwo = ""
            model.carChildIdTwoName = ""
            if (carTypeNeed) {
                model.carChildIdTwo = carTypeList[carTypeAdapter.position].carChildId.toString()
                model.carChildIdTwoName = carTypeList[carTypeAdapter.position].carChildIdName
                if (carLengthNeed) {
                    model.length = carLength
                }
            }
            model.weight = getNoMoreThanTwoDigits(findViewById<EditText>(R.id.et_weight).text.toString().toDouble())
            model.volume = getNoMoreThanTwoDigits(findViewById<EditText>(R.id.et_bluk).text.toString().toDouble())
            startActivity(Intent(this, NameCertificationActivity::class.java).putExtras(
                "model" to model
            ))
        }
        // Opens the length sheet over carLengthAdapter. Only the length callback is used: it shows
        // the value with a 米 suffix, switches to the darker text colour and stores carLength.
        findViewById<TextView>(R.id.tv_length).click {
            showButtonDialog(carLengthAdapter, { _ -> }, { carType ->
                findViewById<TextView>(R.id.tv_length).text = carType.length + "米"
                findViewById<TextView>(R.id.tv_length).setTextColor(Color.parseColor("#FF333333"))
                carLength = carType.length
            })
        }
    }

    /**
     * Accepts only unsigned decimals and rejects zero and leading zeros: "0", "0.0", "05" and "00"
     * fail, while "0.5", "12" and "12.30" pass; "-1", "1." and "" fail the pattern.
     */
    fun isNumber(string: String): Boolean {
        // Catches every spelling of zero that parses, such as "0" or "0.00".
        if (string.toDoubleOrNull() == 0.0) {
            return false
        }
        // Rejects a leading zero not followed by a dot: "05" fails here, while "0.5" goes on to
        // the pattern.
        if (string.length >= 2) {
            if (string[0].toString() == "0") {
                if (string[1].toString() != ".") {
                    return false
                }
            }
        }
        // 定义正则表达式
        val regex = "^?\\d+(\\.\\d+)?$"
        // 编译正则表达式
        val pattern = Pattern.compile(regex)
        // 匹配字符串
        val matcher = pattern.matcher(string)
        // 返回是否匹配成功
        return matcher.matches()
    }

    /**
     * Builds a fresh bottom sheet around the given adapter. Item clicks cast adapter data to
     * SelectCarModelLong, so only adapters holding that type fit. The item click listener is set
     * again on the passed adapter on each call, and each pick closes the sheet.
     */
    fun showButtonDialog(adapter: BaseQuickAdapter<*, *>, onSuccess: (dialogItemModel) -> Unit, onSuccessLength: (SelectCarModelLong) -> Unit) {
        this.bottoming?.dismissDialog()
        this.bottoming = MyBottomSheetDialog(this, R.style.bottom_dialog_style, onSuccess)
        this.bottoming?.recyclerView?.layoutManager = LinearLayoutManager(this)
        this.bottoming?.recyclerView?.adapter = adapter
        this.bottoming?.recyclerView?.addItemDecoration(MyDividerItemDecoration(this))
        this.bottoming?.show()
        adapter.setOnItemClickListener { _, _, position ->
            onSuccessLength(adapter.data[position] as SelectCarModelLong)
            this.bottoming?.dismiss()
        }
    }

    override fun initViewModel() {
        // The ViewModel is scoped to this activity. initData depends on this assignment having
        // happened, because viewModel is lateinit.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    /**
     * No extras are read; the screen starts from the ViewModel data alone.
     */
    override fun getBundleExtras(extras: Bundle) {

    }

    override fun getLayoutID(): Int = R.layout.activity_car_info_certification
}
