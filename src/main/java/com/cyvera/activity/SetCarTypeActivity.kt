/*
 * Lets the user pick a car type from tabbed pages and commit it. initData asks UserViewModel for
 * the car types and passes the result to SetCarTypeInitDataObserver, which fills fragments and
 * createTitles, attaches mPagerAdapter and moves the pager to selectIndex. That observer needs
 * mPagerAdapter to exist when a result arrives, and initView creates it. Page changes update
 * selectIndex. The commit button sends the chosen page's car type id through statuSetCarType, and
 * SetCarTypeCommitObserver handles the reply.
 */
package com.cyvera.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.cyvera.R
import com.cyvera.adapter.ViewPagerAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.fragment.CarTypeFragment
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_set_car_type.*

class SetCarTypeActivity : MyBaseActivity() {
    // Set by onPageSelected, and by the init-data observer when a type's id equals
    // App.zcCarTypeId; the commit button uses it to pick the page from fragments.
    var selectIndex = 0
    private lateinit var viewModel: UserViewModel
    // fragments and createTitles are filled together, one entry each per car type, so a title's
    // position matches its page's position.
    var fragments = mutableListOf<Fragment>()//存请求回来的数据转化为fragment
    val createTitles = mutableListOf<String>()//存请求回来的数据的标题
    // lateinit, so it must be created in initView before the init-data observer uses it.
    lateinit var mPagerAdapter: ViewPagerAdapter
    override fun getBundleExtras(extras: Bundle) {

    }

    override fun getLayoutID(): Int = R.layout.activity_set_car_type

    override fun initData() {
        viewModel.statuQueryCarType()
        viewModel.statuQueryCarTypeData.observe(
            this,
            SetCarTypeInitDataObserver(this, this)
        )
    }

    override fun initView() {
        setWhiteTitle("设置车型")
        mPagerAdapter = ViewPagerAdapter(supportFragmentManager)
    }

    override fun initListener() {
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                selectIndex = position
            }
        })
        commit.click {
            // The init observer only adds CarTypeFragment instances, so the cast holds; before any
            // data loads the list is empty and indexing throws IndexOutOfBoundsException.
            val currentFragment = fragments[selectIndex] as CarTypeFragment
            //查看现在选择的车型是否已失效
            if (currentFragment.isValid() == 1) {
                // The first argument is "0" while App.zcCarTypeId is still -1 and "1" otherwise;
                // for example, a stored id of 3 sends "1".
                viewModel.statuSetCarType(if (App.zcCarTypeId == -1) "0" else "1", currentFragment.getCarTypeId())
                // Only this commit's page answers: the observer of an earlier commit goes.
                viewModel.statuSetCarTypeData.removeObservers(this)
                viewModel.statuSetCarTypeData.observe(
                    this,
                    SetCarTypeCommitObserver(this, currentFragment)
                )
            } else {
                showToast("该车型已无效，请重新选择其他车型")
            }
        }
    }

    override fun initViewModel() {
        // ViewModelProvider(this) scopes UserViewModel to this activity; it must be set before
        // initData or the commit button reads viewModel.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
