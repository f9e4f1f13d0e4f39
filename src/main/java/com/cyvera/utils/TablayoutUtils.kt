/*
 * Gives each tab of a TabLayout a custom view inflated from tab_home_item, taking the title and
 * icons from bottomList at the tab's index, and restyles the views whenever a tab is selected.
 * bottomList needs at least tabCount entries, or the lookup by index throws.
 */
package com.cyvera.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zensatra.base.ext.onTabSelected
import com.cyvera.R
import com.cyvera.entity.bottomResourceData

object TablayoutUtils {
    fun setHomeTablayoutCustomView(mContext: Context,tlTablas: TabLayout,bottomList:List<bottomResourceData>) {
        for (i in 0 until tlTablas.tabCount) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.tab_home_item, tlTablas, false)
            view.findViewById<TextView>(R.id.tv_tab_title).run {
                text = bottomList[i].getTitle()
                val img_iv = view.findViewById<ImageView>(R.id.iv_img)
                // Tab 0 starts with the selected style; the others start in FF666666, while later
                // deselection uses cAAAAAA instead.
                if (i == 0) {
                    setTextColor(mContext.getColor(R.color.c333333))
                    img_iv.setImageResource(bottomList[i].getResource())
                } else {
                    setTextColor(mContext.getColor(R.color.FF666666))
                    img_iv.setImageResource(bottomList[i].getUncheckResource())
                }
            }
            tlTablas.getTabAt(i)!!.customView = view
        }
        tlTablas.onTabSelected {
            onTabSelected {
                for (i in 0 until tlTablas.tabCount) {
                    // The double !! relies on the loop above having given every tab a custom view.
                    val customView = tlTablas.getTabAt(i)!!.customView!!
                    val tv_home_tab_home = customView.findViewById<TextView>(R.id.tv_tab_title)
                    val img_iv = customView.findViewById<ImageView>(R.id.iv_img)
                    if (i != tlTablas.selectedTabPosition) {
                        tv_home_tab_home.setTextColor(mContext.getColor(R.color.cAAAAAA))
                        img_iv.setImageResource(bottomList[i].getUncheckResource())
                    }
                }
                // The non-selected tabs were greyed in the loop above; this view gets the dark
                // color and the checked icon for selectedTabPosition.
                customView?.run {
                    val tv_home_tab_home = findViewById<TextView>(R.id.tv_tab_title)
                    tv_home_tab_home.setTextColor(mContext.getColor(R.color.c333333))
                    val img_iv = findViewById<ImageView>(R.id.iv_img)
                    img_iv.setImageResource(bottomList[tlTablas.selectedTabPosition].getResource())
                }
            }
        }
    }
}
