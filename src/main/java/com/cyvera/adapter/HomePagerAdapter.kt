/*
 * Supplies a fixed list of fragments to a FragmentPagerAdapter, one page each, in list order, with
 * blank titles.
 */
package com.cyvera.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomePagerAdapter : FragmentPagerAdapter {
    private var mFragmentList: List<Fragment>? = null
    private var mContext: Context? = null

    /**
     * Forces fm non-null with !!; a null manager throws here.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
     */
    constructor(fm: FragmentManager?, list: List<Fragment>) : super(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        mFragmentList = list
    }

    private constructor(context: Context?, fm: FragmentManager?, list: List<Fragment>?) : super(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        mFragmentList = list
        mContext = context
    }

    override fun getItem(position: Int): Fragment {
        // position must be within the list, which stays non-null after the public constructor.
        return mFragmentList!![position]
    }

    override fun getCount(): Int {
        // A null list gives zero pages instead of throwing.
        return if (mFragmentList == null) 0 else mFragmentList!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Every page gets an empty title.
        return ""
    }
}
