/*
 * Shows the city picker wheel dialog and hands the chosen names to onSuccess. All three functions
 * share one CityPickerView held by the object. Each call re-inits it with the given context and
 * isAll, replaces its config and click listener, then shows it, so only the latest call's callback
 * is live. The functions differ in wheel type and in whether the district id is passed on.
 */
package com.cyvera.utils

import android.content.Context
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView

object cityUtils {

    private val mCityPickerView = CityPickerView()

    fun showCityPop(
        context: Context,
        isAll:Boolean,
        province:String,
        city:String,
        area:String,
        onSuccess: (province: String?, city: String?, area: String?) -> Unit) {
        mCityPickerView.init(context, isAll)
        var p = province
        var c = city
        var a = area
        // Only an empty province triggers the default preselection of Zhejiang, Jiaxing and Nanhu;
        // a non-empty province with an empty city or area is passed through as given.
        if (p == ""){
            p = "浙江省"
            c = "嘉兴市"
            a = "南湖区"
        }
        // The wheels don't wrap around, six rows are visible, and PRO_CITY_DIS shows province,
        // city and district columns.
        mCityPickerView.setConfig(CityConfig.Builder()
            .title("选择城市")
            .province(p)
            .city(c)
            .district(a)
            .provinceCyclic(false)
            .cityCyclic(false)
            .confirTextColor("#ff2a00")
            .cancelTextColor("#666666")
            .districtCyclic(false).visibleItemsCount(6)
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
            .build())
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(p: ProvinceBean?, c: CityBean?, d: DistrictBean?) {

                // A missing district or district name becomes "", while the province and city
                // names stay nullable.
                val district = if (d != null && d.name != null) {
                    d.name
                } else {
                    ""
                }
                onSuccess(p?.name, c?.name, district)
            }
            // Dismissing the picker calls nothing back, so callers get no signal for it.
            override fun onCancel() {}
        })
        mCityPickerView.showCityPicker()
    }

    /**
     * Same flow as showCityPop but with the PRO_CITY wheel type, so only province and city columns
     * are shown; district still falls back to "" when d or its name is null.
     */
    fun showProvinceCityPop(
        context: Context,
        isAll:Boolean,
        province:String,
        city:String,
        area:String,
        onSuccess: (province: String?, city: String?, area: String?) -> Unit
    ) {
        mCityPickerView.init(context, isAll)
        var p = province
        var c = city
        var a = area
        if (p == ""){
            p = "浙江省"
            c = "嘉兴市"
            a = "南湖区"
        }
        mCityPickerView.setConfig(CityConfig.Builder()
            .title("选择城市")
            .province(p)
            .city(c)
            .district(a)
            .provinceCyclic(false)
            .cityCyclic(false)
            .confirTextColor("#ff2a00")
            .cancelTextColor("#666666")
            .districtCyclic(false).visibleItemsCount(6)
            .setCityWheelType(CityConfig.WheelType.PRO_CITY)
            .build())
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(p: ProvinceBean?, c: CityBean?, d: DistrictBean?) {

                val district = if (d != null && d.name != null) {
                    d.name
                } else {
                    ""
                }
                onSuccess(p?.name, c?.name, district)
            }
            override fun onCancel() {}
        })
        mCityPickerView.showCityPicker()
    }

    /**
     * Same as showCityPop, plus a fourth argument: the district's id, or "" when d or its id is
     * null.
     */
    fun showCityPopCode(
        context: Context,
        isAll:Boolean,
        province:String,
        city:String,
        area:String,
        onSuccess: (province: String?, city: String?, area: String?,code:String) -> Unit) {
        mCityPickerView.init(context, isAll)
        var p = province
        var c = city
        var a = area
        if (p == ""){
            p = "浙江省"
            c = "嘉兴市"
            a = "南湖区"
        }
        mCityPickerView.setConfig(CityConfig.Builder()
            .title("选择城市")
            .province(p)
            .city(c)
            .district(a)
            .provinceCyclic(false)
            .cityCyclic(false)
            .confirTextColor("#ff2a00")
            .cancelTextColor("#666666")
            .districtCyclic(false).visibleItemsCount(6)
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
            .build())
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(p: ProvinceBean?, c: CityBean?, d: DistrictBean?) {
                val district = if (d != null && d.name != null) d.name else ""
                onSuccess(p?.name, c?.name, district,d?.id?:"")
            }
            override fun onCancel() {}
        })
        mCityPickerView.showCityPicker()
    }
}
