/*
 * Serves a ViewPager from two parallel lists, fragments and titles, and each mutator keeps them
 * aligned by index. Every change calls notifyDataSetChanged. Because getItemPosition always
 * returns POSITION_NONE, the pager then recreates each page instead of keeping its old position.
 * Callers must keep both lists the same length.
 */
package com.cyvera.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList
import java.util.Collections

class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Index i here pairs with index i in mTitles. getCount reads only this list, so a shorter
     * mTitles makes getPageTitle throw.
     */
    var fragments: MutableList<Fragment> = ArrayList()

    var mTitles: MutableList<String> = ArrayList()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitles[position]
    }

    // 始终重建页面，使 notifyDataSetChanged 后内容刷新
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * 替换全部页面及其标题
     */
    fun setItems(fragments: MutableList<Fragment>, mTitles: MutableList<String>) {
        // The caller's lists are kept by reference, so later changes the caller makes to them also
        // change this adapter's contents.
        this.fragments = fragments
        this.mTitles = mTitles
        notifyDataSetChanged()
    }

    fun addItem(fragment: Fragment, title: String) {
        fragments.add(fragment)
        mTitles.add(title)
        notifyDataSetChanged()
    }

    fun delItem(position: Int) {
        // If the position is out of range, the first removeAt throws before either list changes,
        // which keeps the pairs aligned.
        mTitles.removeAt(position)
        fragments.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Returns the removed index, or -1 when no title matches. With duplicate titles, only the
     * first match is removed.
     */
    fun delItem(title: String): Int {

        val position = mTitles.indexOf(title)
        if (position != -1)
            delItem(position)
        return position
    }

    /**
     * Both lists swap the same indices, so each title stays with its fragment.
     */
    fun swapItems(fromPos: Int, toPos: Int) {
        Collections.swap(mTitles, fromPos, toPos)
        Collections.swap(fragments, fromPos, toPos)
        notifyDataSetChanged()
    }

    fun modifyTitle(position: Int, title: String) {
        mTitles[position] = title
        notifyDataSetChanged()
    }
}
