// Stand-in for CityPickerView (not served): receives the picked province, city and district, or the cancel.
package com.lljjcoder.Interface

import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

abstract class OnCityItemClickListener {
    abstract fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?)

    abstract fun onCancel()
}
