/*
 * Displays one car picture: newInstance stores a URL under "carPicUrl", and initData reads it back
 * and loads it into img_car with Coil.
 */
package com.cyvera.fragment

import android.os.Bundle
import coil.load
import com.cyvera.R
import com.cyvera.base.MyBaseFragment
import kotlinx.android.synthetic.main.fragment_select_car_type.*

class SelectCarTypeFragment : MyBaseFragment() {
    private var mCarUrl: String = ""

    companion object {
        fun newInstance(url: String?): SelectCarTypeFragment {
            val fragment = SelectCarTypeFragment()
            val bundle = Bundle()
            bundle.putString("carPicUrl", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {

    }

    override fun initData() {
        // A null or missing URL becomes an empty string, which is still handed to load.
        mCarUrl = arguments?.getString("carPicUrl") ?: ""
        mCarUrl.run {
            img_car.load(this)
        }
    }

    override fun initViewModel() {

    }


    override fun initListener() {
    }

    override fun getLayoutID() = R.layout.fragment_select_car_type
}
