/*
 * Hosts the four main tabs in one pager and routes order pushes to the first tab. homeFragment is
 * held in a field because pushUpdate must reach that same instance in two cases: when the activity
 * starts, through initData, and when a new intent reaches the already running activity, through
 * onNewIntent.
 */
package com.cyvera.activity

import android.content.Intent
import android.view.View
import com.cyvera.R
import com.cyvera.adapter.HomePagerAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.entity.bottomResourceData
import com.cyvera.fragment.HomeFragment
import com.cyvera.fragment.MeFragment
import com.cyvera.fragment.MyAppointFragment
import com.cyvera.fragment.MyOrderFragment
import com.cyvera.model.NotificationModel
import com.cyvera.utils.TablayoutUtils
import com.cyvera.view.MyViewPager
import com.google.android.material.tabs.TabLayout

/**
 * The main screen: freight, appointments, orders and the personal centre as bottom tabs.
 */
class HomeActivity : MyBaseActivity() {

    private val homeFragment = HomeFragment()

    override fun getLayoutID(): Int = R.layout.activity_home_page

    override fun initViewModel() {}

    override fun initView() {
        setHeadVisibility(View.GONE)
        val pager = findViewById<MyViewPager>(R.id.view_pager)
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        val fragments = listOf(homeFragment, MyAppointFragment(), MyOrderFragment(), MeFragment())
        // A limit equal to the fragment count keeps all four pages alive, so switching tabs
        // doesn't rebuild them.
        pager.offscreenPageLimit = fragments.size
        pager.adapter = HomePagerAdapter(supportFragmentManager, fragments)
        tabs.setupWithViewPager(pager)
        // The titles follow the order of fragments, since setupWithViewPager gives tab i to page
        // i; every tab gets the same pair of icons.
        TablayoutUtils.setHomeTablayoutCustomView(this, tabs, listOf("货源", "预约", "订单", "我的").map {
            bottomResourceData(it, R.mipmap.select_checked_icon, R.mipmap.select_check_icon)
        })
    }

    override fun initData() {
        pushUpdate(intent)
    }

    override fun initListener() {}

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        pushUpdate(intent)
    }

    /** An order push opens the freight tab on the pushed route. */
    private fun pushUpdate(intent: Intent?) {
        // Without the notificationMessage extra, as on a normal launch, the pager and fragment are
        // left untouched.
        intent?.getParcelableExtra<NotificationModel>("notificationMessage")?.let { model ->
            findViewById<MyViewPager>(R.id.view_pager).currentItem = 0
            homeFragment.pushUpdatePosition(model)
        }
    }
}
