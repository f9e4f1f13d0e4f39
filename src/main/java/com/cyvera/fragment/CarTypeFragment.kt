/*
 * Shows one vehicle type. newInstance packs an id and a CarTypeModel into the arguments Bundle,
 * and initData later unpacks them, loads the type's image with Coil and fills a description text.
 * getCarTypeId and isValid read the stored values, so isValid fails until initData has set the
 * lateinit model.
 */
package com.cyvera.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import coil.load
import com.cyvera.R
import com.cyvera.base.MyBaseFragment
import com.cyvera.model.CarTypeModel

/**
 * 车辆类型碎片
 */
class CarTypeFragment : MyBaseFragment() {

    var zcCarTypeId = ""
    private lateinit var carTypeModel : CarTypeModel

    companion object {

        const val CarTypeId = "zcCarTypeId"

        fun  newInstance(type:String,carTypeModel : CarTypeModel): CarTypeFragment {
            val fragment = CarTypeFragment()
            val bundle = Bundle()
            bundle.putString(CarTypeId, type)
            bundle.putParcelable("carTypeModel",carTypeModel)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getLayoutID(): Int {
        return R.layout.car_type_fragment
    }

    override fun initData() {
        // Both arguments are required: a fragment created without newInstance throws here on the
        // non-null assertion.
        zcCarTypeId = arguments?.getString(CarTypeId)!!
        carTypeModel = (arguments?.getParcelable("carTypeModel"))!!
        val img = requireView().findViewById<ImageView>(R.id.img_car)

        img.load(carTypeModel.zcCarTypeUrl)
        val tvCarDesc = requireView().findViewById<TextView>(R.id.tv_desc)
        // Builds three labelled lines for weight, dimensions and volume, with the cubic-metre unit
        // 方 after the volume.
        tvCarDesc.text = "载重：" + carTypeModel.zcCarTypeWeight + "\n" + "长宽高：" + carTypeModel.zcCarTypeDetail + "\n" + "载货体积：" + carTypeModel.zcCarTypeVolume + "方"
    }
    override fun initView() {

    }

    override fun initViewModel() {

    }

    override fun initListener() {

    }

    fun getCarTypeId(): String {
        return zcCarTypeId
    }

    fun isValid(): Int {
        return carTypeModel.isVaild
    }
}
