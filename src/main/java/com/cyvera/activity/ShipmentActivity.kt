/*
 * Shows an order centre with three tabs. Each tab is a ShipmentFragment created with "1", "2" or
 * "3" and titled from createTitles. The screen opens on the tab named by the "index" extra.
 * initView reads index, so it relies on getBundleExtras having run first.
 */
package com.cyvera.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyvera.R
import com.cyvera.adapter.ViewPagerAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.fragment.ShipmentFragment
import kotlinx.android.synthetic.main.activity_shipment.*

class ShipmentActivity : MyBaseActivity() {
    var index = 0
    lateinit var mPagerAdapter: ViewPagerAdapter
    val createTitles = mutableListOf("待装货", "运输中", "已完成")
    override fun getBundleExtras(extras: Bundle) {
        // getInt returns 0 for a missing key, so the screen defaults to the first tab.
        index = extras?.getInt("index") ?: 0
    }

    override fun getLayoutID(): Int = R.layout.activity_shipment

    override fun initData() {
    }

    override fun initView() {
        setWhiteTitle("订单中心")
        mPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        val fragments = mutableListOf<Fragment>().apply {
            add(ShipmentFragment.newInstance("1"))
            add(ShipmentFragment.newInstance("2"))
            add(ShipmentFragment.newInstance("3"))
        }
        mPagerAdapter.setItems(fragments, createTitles)
        viewPage.adapter = mPagerAdapter
        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not recreate them.
        viewPage.setOffscreenPageLimit(fragments.size)
        mTableLayout.setupWithViewPager(viewPage)
        // Only indexes 0, 1 and 2 move the pager; any other value leaves it on page 0.
        when (index) {
            0 -> {
                viewPage.setCurrentItem(0)
            }
            1 -> {
                viewPage.setCurrentItem(1)
            }
            2 -> {
                viewPage.setCurrentItem(2)
            }
        }
    }

    override fun initListener() {
    }

    override fun initViewModel() {
    }

}
