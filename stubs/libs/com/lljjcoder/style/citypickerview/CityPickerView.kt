// Stand-in for CityPickerView (customised, not served): province/city/district wheels over the bundled citydata.json.
package com.lljjcoder.style.citypickerview

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * The areas come from the class-path file /com/lljjcoder/citydata.json. With isAll every level
 * starts with "全部": the whole country, a whole province, or a whole city. A "全部" entry carries
 * the code of the area it stands for (empty for the whole country).
 */
class CityPickerView {

    private var context: Context? = null
    private var provinces: List<ProvinceBean> = emptyList()
    private var config = CityConfig.Builder().build()
    private var listener: OnCityItemClickListener? = null

    fun init(context: Context, isAll: Boolean) {
        this.context = context
        val text = javaClass.getResourceAsStream("/com/lljjcoder/citydata.json")!!.bufferedReader().use { it.readText() }
        val all = if (isAll) ALL else null
        val list = JSONArray(text).objects().map { p ->
            val cities = p.getJSONArray("cityList").objects().map { c ->
                val districts = c.getJSONArray("cityList").objects().map { DistrictBean(it.getString("id"), it.getString("name")) }
                CityBean(c.getString("id"), c.getString("name"), listOfNotNull(all?.let { DistrictBean(c.getString("id"), it) }) + districts)
            }
            val id = p.getString("id")
            ProvinceBean(id, p.getString("name"), listOfNotNull(all?.let { CityBean(id, it, listOf(DistrictBean(id, it))) }) + cities)
        }
        provinces = listOfNotNull(all?.let { ProvinceBean("", it, listOf(CityBean("", it, listOf(DistrictBean("", it))))) }) + list
    }

    fun setConfig(config: CityConfig) {
        this.config = config
    }

    fun setOnCityItemClickListener(listener: OnCityItemClickListener) {
        this.listener = listener
    }

    /** Opens on the configured names where they exist, else on the first entry of each wheel. */
    fun showCityPicker() {
        val context = context ?: return
        val listener = listener
        val row = LinearLayout(context)
        fun wheel(cyclic: Boolean) = NumberPicker(context).apply {
            wrapSelectorWheel = cyclic
            row.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        val provinceWheel = wheel(config.provinceCyclic)
        val cityWheel = wheel(config.cityCyclic)
        val districtWheel = if (config.wheelType == CityConfig.WheelType.PRO_CITY_DIS) wheel(config.districtCyclic) else null
        fun cities() = provinces[provinceWheel.value].cityList
        fun districts() = cities()[cityWheel.value].cityList
        fun fillDistricts(selected: String?) = districtWheel?.fill(districts().map { it.name }, selected)
        fun fillCities(selected: String?) = cityWheel.fill(cities().map { it.name }, selected)
        provinceWheel.fill(provinces.map { it.name }, config.province)
        fillCities(config.city)
        fillDistricts(config.district)
        provinceWheel.setOnValueChangedListener { _, _, _ ->
            fillCities(null)
            fillDistricts(null)
        }
        cityWheel.setOnValueChangedListener { _, _, _ -> fillDistricts(null) }
        val dialog = AlertDialog.Builder(context)
            .setTitle(config.title)
            .setView(row)
            .setPositiveButton("确定") { _, _ ->
                listener?.onSelected(provinces[provinceWheel.value], cities()[cityWheel.value], districtWheel?.let { districts()[it.value] })
            }
            .setNegativeButton("取消") { _, _ -> listener?.onCancel() }
            .setOnCancelListener { listener?.onCancel() }
            .show()
        config.confirmTextColor?.let { dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(it)) }
        config.cancelTextColor?.let { dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(it)) }
    }

    private fun NumberPicker.fill(names: List<String?>, selected: String?) {
        displayedValues = null
        minValue = 0
        maxValue = names.size - 1
        displayedValues = names.map { it ?: "" }.toTypedArray()
        value = names.indexOf(selected).coerceAtLeast(0)
    }

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    companion object {
        private const val ALL = "全部"
    }
}
