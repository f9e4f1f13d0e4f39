package com.cyvera.activity

import android.view.View
import com.cyvera.R
import com.cyvera.adapter.HomePagerAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.entity.bottomResourceData
import androidx.fragment.app.Fragment
import com.cyvera.utils.TablayoutUtils
import com.cyvera.view.MyViewPager
import com.google.android.material.tabs.TabLayout

/**
 * The main screen: freight, appointments, orders and the personal centre as bottom tabs.
 */
class HomeActivity : MyBaseActivity() {

    /** The tabs in the build so far, with their titles. */
    private val pages = listOf<Pair<String, Fragment>>()

    override fun getLayoutID(): Int = R.layout.activity_home_page

    override fun initViewModel() {}

    override fun initView() {
        setHeadVisibility(View.GONE)
        val pager = findViewById<MyViewPager>(R.id.view_pager)
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        val fragments = pages.map { it.second }
        pager.offscreenPageLimit = fragments.size
        pager.adapter = HomePagerAdapter(supportFragmentManager, fragments)
        tabs.setupWithViewPager(pager)
        TablayoutUtils.setHomeTablayoutCustomView(this, tabs, pages.map {
            bottomResourceData(it.first, R.mipmap.select_checked_icon, R.mipmap.select_check_icon)
        })
    }

    override fun initData() {}

    override fun initListener() {}
}
