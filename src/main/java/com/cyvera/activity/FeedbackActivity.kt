/*
 * Collects a feedback form and submits it through UserViewModel. Each of the three pickers opens a
 * bottom sheet through showButtonDialog. The chosen item's title fills the field, and its index
 * goes into feedTypeIndex, phoneTypeIndex or problemTypeIndex. The feedback-type choice also shows
 * or hides the phone, problem, other-phone and order-number rows. On submit, the form is
 * validated, copied into one reused FeedBackModel and passed to getFeedBack, whose Loading,
 * Success and Error states are observed in initData. initViewModel has to run before initData,
 * since viewModel is lateinit.
 */
package com.cyvera.activity

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.RegexUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.zensatra.base.ui.MyDividerItemDecoration
import com.cyvera.R
import com.cyvera.adapter.ListDialogAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.dialogItemModel
import com.cyvera.model.requestBean.FeedBackModel
import com.cyvera.view.MyBottomSheetDialog
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel
    // Created on the first submit and refilled on every later one, which is why the submit handler
    // resets the type-specific fields before filling them.
    private val model by lazy {
        FeedBackModel()
    }

    // The picker sheet currently open, if any; showButtonDialog dismisses it before creating a new
    // one, so at most one picker is shown.
    private var bottoming: MyBottomSheetDialog? = null


    // The second argument is the code sent as model.type, not the list position: the first row
    // 意见反馈 carries 2, so picking it sets feedTypeIndex to 2.
    private val feedTypeAdapter by lazy {
        ListDialogAdapter(
            mutableListOf(
                dialogItemModel("意见反馈", 2, false),
                dialogItemModel("手机问题", 1),
                dialogItemModel("投诉订单", 0)
            )
        )
    }

    // Codes start at 1, so -1 in phoneTypeIndex still means nothing picked; 其他 carries 5, which
    // submit checks before sending the typed phone name.
    private val phoneTypeAdapter by lazy {
        ListDialogAdapter(
            mutableListOf(
                dialogItemModel("华为", 1, false),
                dialogItemModel("OPPO", 2),
                dialogItemModel("vivo", 3),
                dialogItemModel("小米", 4),
                dialogItemModel("其他", 5)
            )
        )
    }
    // The chosen code is sent as model.performance.
    private val problemTypeAdapter by lazy {
        ListDialogAdapter(
            mutableListOf(
                dialogItemModel("卡顿", 1, false),
                dialogItemModel("闪退", 2),
                dialogItemModel("网络异常", 3),
                dialogItemModel("死机", 4),
                dialogItemModel("其他", 5)
            )
        )
    }

    // All three start at -1, which submit treats as not yet chosen.
    private var feedTypeIndex = -1    //反馈类型 0  投诉订单 1 手机问题 2 意见反馈

    private var phoneTypeIndex = -1     // 手机类型 1华为 2 OPPO 3 vivo 4 小米 5 其他

    private var problemTypeIndex = -1   // 问题类型 1 卡顿 2 闪退 3 网络异常 4 死机 5 其他


    override fun getLayoutID(): Int = R.layout.activity_feedback

    override fun initView() {
        setWhiteTitle("意见反馈")
    }

    override fun initData() {
        viewModel.run {
            // Drives the loading dialog from the request state; each getFeedBack call is expected
            // to pass through Loading and then Success or Error.
            getFeedBackData.observe(this@FeedbackActivity, Observer {
                when (it) {
                    is VmState.Loading -> {
                        showLoadingDialog()
                    }

                    is VmState.Success -> {
                        it.data
                        showToast("提交成功")
                        // A successful submit closes the screen; the loading dialog is dismissed
                        // right after finish.
                        finish()
                        dismissLoadingDialog()
                    }
                    is VmState.Error -> {
                        // On error the screen stays open with the entered data, so the user can
                        // submit again.
                        showToast(it.error.errorMsg)
                        dismissLoadingDialog()
                    }
                }
            })
        }
    }

    override fun initListener() {
        feed_type.click {
            showButtonDialog(feedTypeAdapter) {
                if (it != null) {
                    feed_type.text = it.title
                    feedTypeIndex = it.index
                    // Branches compare the displayed title, not the index; for example 手机问题 shows
                    // the phone and problem rows and hides the order-number row.
                    if (feed_type.text.toString() == "意见反馈") {
                        findViewById<LinearLayout>(R.id.ll_phone_type).gone()
                        findViewById<View>(R.id.line_phone_type).gone()
                        findViewById<LinearLayout>(R.id.ll_problem).gone()
                        findViewById<View>(R.id.view_problem).gone()
                        findViewById<LinearLayout>(R.id.ll_order_num).gone()
                        findViewById<View>(R.id.line_order_num).gone()
                        findViewById<LinearLayout>(R.id.ll_other_phone_type).gone()
                        findViewById<View>(R.id.line_other_phone_type).gone()
                    } else if (feed_type.text.toString() == "手机问题") {
                        findViewById<LinearLayout>(R.id.ll_phone_type).visible()
                        findViewById<View>(R.id.line_phone_type).visible()
                        findViewById<LinearLayout>(R.id.ll_problem).visible()
                        findViewById<View>(R.id.view_problem).visible()
                        findViewById<LinearLayout>(R.id.ll_order_num).gone()
                        findViewById<View>(R.id.line_order_num).gone()
                        findViewById<LinearLayout>(R.id.ll_other_phone_type).visible()
                        findViewById<View>(R.id.line_other_phone_type).visible()
                        // The other-phone row ends up following the current phone choice, so it is
                        // shown only if 其他 was already picked.
                        if (phone_type.text.toString() == "其他") {
                            findViewById<LinearLayout>(R.id.ll_other_phone_type).visible()
                            findViewById<View>(R.id.line_other_phone_type).visible()
                        } else {
                            findViewById<LinearLayout>(R.id.ll_other_phone_type).gone()
                            findViewById<View>(R.id.line_other_phone_type).gone()
                        }
                    } else if (feed_type.text.toString() == "投诉订单") {
                        findViewById<LinearLayout>(R.id.ll_phone_type).gone()
                        findViewById<View>(R.id.line_phone_type).gone()
                        findViewById<LinearLayout>(R.id.ll_problem).gone()
                        findViewById<View>(R.id.view_problem).gone()
                        findViewById<LinearLayout>(R.id.ll_other_phone_type).gone()
                        findViewById<View>(R.id.line_other_phone_type).gone()
                        findViewById<LinearLayout>(R.id.ll_order_num).visible()
                        findViewById<View>(R.id.line_order_num).visible()
                    }
                }
            }
        }
        phone_type.click {
            // Choosing a phone also toggles the free-text row, since only 其他 needs a typed name.
            showButtonDialog(phoneTypeAdapter) {
                if (it != null) {
                    phone_type.text = it.title
                    phoneTypeIndex = it.index
                    if (phone_type.text.toString() == "其他") {
                        findViewById<LinearLayout>(R.id.ll_other_phone_type).visible()
                        findViewById<View>(R.id.line_other_phone_type).visible()
                    } else {
                        findViewById<LinearLayout>(R.id.ll_other_phone_type).gone()
                        findViewById<View>(R.id.line_other_phone_type).gone()
                    }
                }
            }
        }
        problem_type.click {
            showButtonDialog(problemTypeAdapter) {
                if (it != null) {
                    problem_type.text = it.title
                    problemTypeIndex = it.index
                }
            }
        }
        // Checks run in order and the first failure shows a toast and returns before the model is
        // touched.
        feed_commit.click {
            if (user_name.text.toString() == "") {
                showToast("姓名不能为空")
                return@click
            }
            if (phone_num.text.toString() == "") {
                showToast("手机号码不能为空")
                return@click
            }
            // Needs exactly 11 characters and a match from RegexUtils.isMobileSimple; a 10-digit
            // number fails on length before the regex runs.
            if (phone_num.text.toString().length != 11 || !RegexUtils.isMobileSimple(phone_num.text)) {
                showToast("请输入正确格式的手机号码")
                return@click
            }
            if (feedTypeIndex == -1) {
                showToast("请选择反馈类型")
                return@click
            }
            // Type 0 (complaint) sends the order number, which may be empty. Type 1 (phone issue)
            // requires both phone and problem selections. Type 2 sends only the shared fields
            // below. What an earlier submit set for another type is cleared first.
            model.sgOrderNum = ""
            model.phoneType = 0
            model.performance = 0
            model.phoneTypeName = ""
            if (feedTypeIndex == 0) {
                model.sgOrderNum = et_order_num.text.toString().trim()
            } else if (feedTypeIndex == 1) {
                // Both picks are required only for the phone-issue type; returning here leaves the
                // model reset but sends nothing.
                if (phoneTypeIndex == -1) {
                    showToast("请选择手机类型")
                    return@click
                }
                if (problemTypeIndex == -1) {
                    showToast("请选择问题类型")
                    return@click
                }
                model.phoneType = phoneTypeIndex
                model.performance = problemTypeIndex
                // Code 5 is 其他, so the typed phone name is sent only then and stays empty for the
                // other phone types.
                if (phoneTypeIndex == 5) {
                    model.phoneTypeName = other_phone_type.text.toString().trim()
                }
            } else if (feedTypeIndex == 2) {

            }
            // Fields below are shared by all types; e.g. a phone-issue submit sends type 1 plus
            // the phone and problem codes set above.
            model.type = feedTypeIndex
            // The feedback text has no check, so an empty body is sent as an empty string.
            model.feedback = et_feedback.editText.text.toString().trim()
            model.name = user_name.text.toString().trim()
            model.phone = phone_num.text.toString().trim()
            viewModel.getFeedBack(model)
        }
    }

    // Rebuilds a fresh bottom sheet each time but reuses the given adapter, so earlier choices in
    // the list are kept.
    fun showButtonDialog(adapter: BaseQuickAdapter<*, *>, onSuccess: ((dialogItemModel?) -> Unit)) {
        bottoming?.dismissDialog()
        bottoming = MyBottomSheetDialog(this, R.style.bottom_dialog_style, onSuccess)
        bottoming?.recyclerView?.layoutManager = LinearLayoutManager(this)
        bottoming?.recyclerView?.adapter = adapter
        bottoming?.recyclerView?.addItemDecoration(MyDividerItemDecoration(this))
        bottoming?.show()
        // Set on every call, so taps report to the latest caller's onSuccess; the cast holds
        // because all three adapters hold dialogItemModel items.
        adapter.setOnItemClickListener { _, _, position ->
            onSuccess.invoke(adapter.data[position] as dialogItemModel)
            bottoming?.dismiss()
        }
    }

    override fun initViewModel() {
        // Scoping the provider to this activity keeps the same UserViewModel across configuration
        // changes.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
