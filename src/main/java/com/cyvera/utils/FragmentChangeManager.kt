/*
 * Switches which fragment fills one container view, chosen by isReplace: either earlier fragments
 * stay added and are toggled with hide/show, or they are replaced. setFragmentManager must run
 * first, since every transaction method dereferences the stored manager and container with !!.
 * currentFragment remembers the last fragment passed in, so the next switch knows what to hide or
 * remove.
 */
package com.cyvera.utils

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragmentChangeManager {
    private var manager: FragmentManager? = null
    private var containerView: View? = null
    private var currentFragment: Fragment? = null
     var isReplace = false // 是否采用replace

    fun setFragmentManager(fragmentManager: FragmentManager, fragmentContainerView: View) {
        this.manager = fragmentManager
        this.containerView = fragmentContainerView
    }

    /**
     * change Fragment
     */
    fun selectFragment(to: Fragment) {
      if (!isReplace){
          hiddenFragment(currentFragment, to)
      }else{
          replaceFragment(currentFragment, to)
      }


    }
    /**
     * 隐藏fragment
     * @param from
     * @param to
     */
    fun hiddenFragment(from: Fragment?, to: Fragment) {
        val transaction: FragmentTransaction =
            manager!!.beginTransaction()
        // With no current fragment, or when the same fragment is selected again, the container is
        // simply replaced. Otherwise `to` is added once and later only shown, so its state
        // survives switches.
        if (from != null && from !== to) {
            if (to.isAdded) { // 在添加过的基础上切换fragment
                transaction.hide(from).show(to)
            } else {            //第一次时加载fragment
                transaction.add(containerView!!.id, to).hide(from).show(to)
            }
        } else {
            //replace时这样写
            transaction.replace(containerView!!.id, to)
        }
        transaction.commit() //提交
        currentFragment = to
    }
    /**
     * 替换fragment
     * @param from
     * @param to
     */
    fun replaceFragment(from: Fragment?, to: Fragment) {
        val transaction: FragmentTransaction =
            manager!!.beginTransaction()
        if (from != null && from !== to) {
            transaction.remove(from)
            transaction.replace(containerView!!.id, to)
        } else {
            //replace时这样写
            transaction.replace(containerView!!.id, to)
        }
        transaction.commit() //提交
        currentFragment = to
    }
    /**
     * A null fragment still commits an empty transaction, and currentFragment is left unchanged
     * even when it is the fragment removed.
     */
    fun removeFragment(fragment: Fragment?){
        val transaction: FragmentTransaction =
            manager!!.beginTransaction()
        if (fragment!=null){
            transaction.remove(fragment)
        }
        transaction.commit() //提交
    }
}
