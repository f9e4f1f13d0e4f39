/*
 * Collects a vehicle's category, optional subtype and optional length, plus load weight and
 * volume, then sends them in a CarCertificationModel to NameCertificationActivity. Categories come
 * from UserViewModel.selectChexing. Choosing a category fills the subtype grid from that
 * category's nested list, and choosing a subtype fills the length list shown in a bottom sheet.
 * The flags carTypeNeed and carLengthNeed, along with firstPosition and carLength, record which
 * steps apply and what is currently chosen, and each click at an earlier level resets the later
 * levels. The commit handler reads the adapters' selected positions, so those positions must stay
 * in step with the lists.
 */
package com.cyvera.activity.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.ext.vmObserverLoading
import com.zensatra.base.ui.MyDividerItemDecoration
import com.cyvera.R
import com.cyvera.activity.NameCertificationActivity
import com.cyvera.adapter.CarInfoAdapter
import com.cyvera.adapter.CarTypeAdapter
import com.cyvera.adapter.ListCarLongDialogAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationModel
import com.cyvera.model.SelectCarModel
import com.cyvera.model.dialogItemModel
import com.cyvera.view.MyBottomSheetDialog
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_car_certification.*

import java.util.regex.Pattern

class CarCertificationActivity : MyBaseActivity() {

    override fun getLayoutID() = R.layout.activity_car_certification
    /**
     * Keeps the current length sheet so that opening a new one first dismisses the old one.
     */
    private var bottoming: MyBottomSheetDialog? = null
    private lateinit var viewModel: UserViewModel
    private val model: CarCertificationModel by lazy { CarCertificationModel() }
    internal var carInfoList: MutableList<SelectCarModel> = ArrayList()
    internal val carInfoAdapter: CarInfoAdapter by lazy { CarInfoAdapter(carInfoList) }
    internal var carTypeList: MutableList<SelectCarModel.SelectCarModelTwo> = ArrayList()
    internal val carTypeAdapter: CarTypeAdapter by lazy { CarTypeAdapter(carTypeList) }
    /**
     * Starts true and becomes false when a category without subtypes is chosen; commit skips the
     * subtype and length checks and values while it is false.
     */
    internal var carTypeNeed: Boolean = true
    /**
     * True only when the chosen subtype has at least one length, which makes a length choice
     * mandatory on commit.
     */
    private var carLengthNeed: Boolean = false
    private var carLengthList: MutableList<SelectCarModel.SelectCarModelLong> = ArrayList()
    internal val carLengthAdapter: ListCarLongDialogAdapter by lazy { ListCarLongDialogAdapter(carLengthList) }

    /**
     * Index in carInfoList of the chosen category; subtype clicks use it to reach that category's
     * length lists.
     */
    private var firstPosition: Int = 0
    /**
     * Chosen length text, cleared to empty whenever the category or subtype changes.
     */
    internal var carLength: String = ""

    override fun initView() {

        setWhiteTitle("信息认证")
        // Categories are laid out three per row; the subtype grid below uses four.
        grid_rv.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 3, androidx.recyclerview.widget.GridLayoutManager.VERTICAL, false)
        grid_rv.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        grid_rv.adapter = carInfoAdapter

        grid_rv_cartype.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 4, androidx.recyclerview.widget.GridLayoutManager.VERTICAL, false)
        grid_rv_cartype.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        grid_rv_cartype.adapter = carTypeAdapter


    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initData() {
        viewModel.selectChexing()

        // The list is cleared and refilled in place, so carInfoList keeps the same item order the
        // adapter shows and click positions index it directly.
        viewModel.selectChexingData.vmObserverLoading(this, this) {
            carInfoList.clear()
            carInfoList.addAll(it)
            carInfoAdapter.setList(carInfoList)
        }

    }

    override fun initListener() {

        // Choosing a category clears the subtype selection to -1, so a subtype from another
        // category can never pass the commit check.
        carInfoAdapter.setOnItemClickListener { _, _, position ->

            carInfoAdapter.setPosition(position)
            carInfoAdapter.notifyDataSetChanged()
            carTypeAdapter.setPosition(-1)
            carTypeAdapter.notifyDataSetChanged()
            // For example, a category whose list has 0 entries hides the subtype grid and its
            // label, and commit then sends no subtype.
            carTypeNeed = carInfoList[position].list.size > 0
            if (carTypeNeed) {
                tv_size.visible()
                ll_size.visible()
                tv_cartype.visible()
                grid_rv_cartype.visible()
                carTypeList.clear()
                carTypeList.addAll(carInfoList[position].list)
                carTypeAdapter.setList(carTypeList)
            } else {
                tv_size.gone()
                ll_size.gone()
                tv_cartype.gone()
                grid_rv_cartype.gone()
            }
            // The size row is hidden in both branches and comes back only when a subtype with
            // lengths is clicked.
            tv_size.gone()
            ll_size.gone()
            carLengthNeed = false
            carLength = ""
            firstPosition = position
        }


        carTypeAdapter.setOnItemClickListener { _, _, position ->
            carTypeAdapter.setPosition(position)
            carTypeAdapter.notifyDataSetChanged()
            // This placeholder text is also what commit compares against to detect that no length
            // was picked.
            tv_length.text = "请选择长度"
            tv_length.setTextColor(Color.parseColor("#FF999999"))
            carLength = ""


            if (carTypeNeed) {

                // Looks up firstPosition's nested list, which holds the same items that
                // carTypeList was filled with on the last category click.
                if (carInfoList[firstPosition].list[position].listLong.size == 0) {
                    carLengthNeed = false
                    tv_size?.gone()
                    ll_size?.gone()

                } else {
                    carLengthNeed = true
                    tv_size.visible()
                    ll_size.visible()
                    carLengthList.clear()
                    carLengthList.addAll(carInfoList[firstPosition].list[position].listLong)
                    carLengthAdapter.setList(carLengthList)

                }
            }

        }


        commit.click {

            // Position -1 means no item is selected in that grid.
            if (carInfoAdapter.position == -1) {
                showToast("请选择车辆类型")
                return@click
            }

            if (carTypeNeed) {
                if (carTypeAdapter.position == -1) {
                    showToast("请选择车型")
                    return@click
                }
            }




            if (carTypeNeed) {
                if (carLengthNeed) {
                    // A length counts as unset while the label still reads the placeholder set on
                    // the subtype click.
                    if (tv_length.text.toString() == "请选择长度") {
                        showToast("请选择长度")
                        return@click
                    }
                }
            }

            if (et_weight.text.toString() == "") {
                showToast("请输入核载重量")
                return@click
            }

            if (isNumber(et_weight.text.toString()) == false) {
                showToast("请输入正确核载重量")
                return@click
            }


            if (et_bluk.text.toString() == "") {
                showToast("请输入核载体积")
                return@click
            }

            if (isNumber(et_bluk.text.toString()) == false) {
                showToast("请输入正确核载体积")
                return@click
            }




            // The selected positions index carInfoList and carTypeList, which hold the items
            // currently shown.
            model.carChildIdOne =
                carInfoList[carInfoAdapter.position].carChildId.toString()
            model.carChildIdOneName =
                carInfoList[carInfoAdapter.position].carChildIdName

            // Sent as the literal text "null" whenever no length applies, and without a subtype
            // unless this type has one, so an earlier pick is not sent again.
            model.length = "null"
            model.carChildIdTwo = ""
            model.carChildIdTwoName = ""

            if (carTypeNeed) {
                model.carChildIdTwo =
                    carTypeList[carTypeAdapter.position].carChildId.toString()
                model.carChildIdTwoName =
                    carTypeList[carTypeAdapter.position].carChildIdName
                if (carLengthNeed) {
                    model.length = carLength
                }
            }
            // Weight and volume are parsed only after both passed isNumber above.
            model.weight = et_weight.text.toString().toDouble().getNoMoreThanTwoDigits()
            model.volume = et_bluk.text.toString().toDouble().getNoMoreThanTwoDigits()

            // The whole model travels under the extra key "model".
            startActivity(
                Intent(this, NameCertificationActivity::class.java).putExtras(
                    "model" to model
                )
            )

        }

        // The second callback stores the picked length and turns the label from grey to dark,
        // replacing the placeholder that commit checks.
        tv_length.click {


            showButtonDialog(
                carLengthAdapter,
                {

                },
                { item ->
                    carLength = item!!.length
                    tv_length.text = item.length
                    tv_length.setTextColor(Color.parseColor("#FF333333"))
                }
            )


        }

    }


    /**
     * 是否为数字
     */
    fun isNumber(string: String): Boolean {
        // Accepts plain decimals only: "12" and "0.5" pass, while "0", "0.00", "007", "1.", ".5"
        // and "-3" fail.
        if (string.toDoubleOrNull() == 0.0) return false
        // The leading-zero rule: "05" is rejected here, while "0.5" goes on to the pattern.
        if (string.count() >= 2) {
            if (string[0].toString() == "0" && string[1].toString() != ".") return false
        }
        val pattern = Pattern.compile("^?\\d+(\\.\\d+)?$")
        return pattern.matcher(string).matches()
    }


    /**
     * 显示Dialog
     */
    fun showButtonDialog(
        adapter: BaseQuickAdapter<*, *>,
        onSuccess: (dialogItemModel) -> Unit,
        onSuccessLength: (SelectCarModel.SelectCarModelLong?) -> Unit
    ) {
        // Dismisses any sheet still open before building a new one with the bottom_dialog_style
        // theme.
        bottoming?.dismissDialog()
        bottoming = MyBottomSheetDialog(this, R.style.bottom_dialog_style, onSuccess)
        bottoming?.recyclerView?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        bottoming?.recyclerView?.adapter = adapter
        bottoming?.recyclerView?.addItemDecoration(MyDividerItemDecoration(this))
        bottoming?.show()
        // The item listener is set again on each call and casts every row to SelectCarModelLong,
        // so the adapter passed in must hold those items.
        adapter.setOnItemClickListener { _, _, position ->
            onSuccessLength(adapter.data[position] as SelectCarModel.SelectCarModelLong)
            bottoming?.dismiss()
        }
    }

    /**
     * The screen reads no extras from its launching intent.
     */
    override fun getBundleExtras(extras: Bundle) {}

}
