/*
 * Lets the user search for an area and pick one result. The search field is focused and the soft
 * keyboard opened. Every non-empty edit sends the text to UserViewModel.queryAreaStart, and each
 * Success result replaces mList and refreshes the adapter. Tapping a row finishes the screen with
 * that QueryAreaResponseModel under the key "model". The adapter and the click handler share
 * mList, so a row position always indexes the same data that was shown. Clearing the text hides
 * the results panel but keeps the last results in mList.
 */
package com.cyvera.activity.appoint

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zensatra.base.ext.click
import com.zensatra.base.ext.finish
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.hideSoftInput
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.appointOrder.ProvinceCityAddressAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.appoint.QueryAreaResponseModel
import com.cyvera.viewModel.UserViewModel

class ProvinceCitySearchAddressActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel
    /**
     * Taken from the "isStart" extra and defaults to true when the extra is absent.
     */
    var isStart = true


    /**
     * Wraps mList itself, so positions from item clicks line up with mList indexes.
     */
    private val listAdapter: ProvinceCityAddressAdapter by lazy { ProvinceCityAddressAdapter(mList) }

    private var mList: MutableList<QueryAreaResponseModel> = mutableListOf()


    override fun getBundleExtras(extras: Bundle) {
        isStart = extras?.getBoolean("isStart", true) ?: true
    }

    override fun initView() {
        setTopTitle("请选择")
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.rv_search_list).adapter = listAdapter


        // 获取焦点
        findViewById<EditText>(R.id.et_search).isFocusable = true
        findViewById<EditText>(R.id.et_search).requestFocus()
        // 设置可触摸
        findViewById<EditText>(R.id.et_search).isFocusableInTouchMode = true
        // Delayed by 100 ms so the keyboard request runs after the field has taken focus rather
        // than during setup.
        findViewById<EditText>(R.id.et_search).postDelayed({
            (findViewById<EditText>(R.id.et_search).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(findViewById<EditText>(R.id.et_search), 0)
        }, 100)

        viewModel.queryAreaStartData.observe(this, object : Observer<VmState<List<QueryAreaResponseModel>>> {
            override fun onChanged(viewState: VmState<List<QueryAreaResponseModel>>?) {
                when (viewState) {
                    is VmState.Loading -> {

                    }
                    is VmState.Success -> {
                        viewState.data?.let {
                            // Clear then addAll keeps the same list object that the adapter and
                            // the click handler hold, while dropping results from an earlier
                            // query.
                            mList.clear()
                            mList.addAll(it)
                            listAdapter.setList(mList)
                        }
                    }
                    is VmState.Error -> {
                        showToast(viewState.error.errorMsg)
                    }
                }
            }
        })
    }

    override fun initListener() {
        listAdapter.setOnItemClickListener { _, _, position ->
            val model = mList[position]
            // Hands the tapped model to the finish extension under the key "model".
            finish(
                "model" to model
            )
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            // Clearing the text triggers afterTextChanged with empty input, and that hides
            // rr_search.
            findViewById<EditText>(R.id.et_search).setText("")
            hideSoftInput()
        }
        // 搜索
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                try {
                    // Each keystroke sends its own query; typing "abc" sends "a", "ab" and "abc",
                    // and the list shows whichever Success arrives last.
                    if (s.isNotEmpty()) {
                        findViewById<RelativeLayout>(R.id.rr_search).visible()
                        // Keeps the cursor at the end of the text after each edit.
                        findViewById<EditText>(R.id.et_search).setSelection(s.length)
                        viewModel.queryAreaStart(s.toString())
                    } else {
                        // Only the panel is hidden; the old results stay in mList until the next
                        // Success.
                        findViewById<RelativeLayout>(R.id.rr_search).gone()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_receive_send
    }


}
