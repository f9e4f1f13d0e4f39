// Stand-in for CityPickerView (not served): the picker's title, preselected names, wheels and button colours.
package com.lljjcoder.citywheel

class CityConfig private constructor(builder: Builder) {
    val title = builder.title
    val province = builder.province
    val city = builder.city
    val district = builder.district
    val provinceCyclic = builder.provinceCyclic
    val cityCyclic = builder.cityCyclic
    val districtCyclic = builder.districtCyclic
    val confirmTextColor = builder.confirmTextColor
    val cancelTextColor = builder.cancelTextColor
    val wheelType = builder.wheelType

    /** PRO_CITY offers province and city only; PRO_CITY_DIS adds the district. */
    enum class WheelType { PRO_CITY, PRO_CITY_DIS }

    class Builder {
        internal var title = ""
        internal var province = ""
        internal var city = ""
        internal var district = ""
        internal var provinceCyclic = true
        internal var cityCyclic = true
        internal var districtCyclic = true
        internal var confirmTextColor: String? = null
        internal var cancelTextColor: String? = null
        internal var wheelType = WheelType.PRO_CITY_DIS

        fun title(title: String) = apply { this.title = title }
        fun province(province: String) = apply { this.province = province }
        fun city(city: String) = apply { this.city = city }
        fun district(district: String) = apply { this.district = district }
        fun provinceCyclic(cyclic: Boolean) = apply { provinceCyclic = cyclic }
        fun cityCyclic(cyclic: Boolean) = apply { cityCyclic = cyclic }
        fun districtCyclic(cyclic: Boolean) = apply { districtCyclic = cyclic }
        fun confirTextColor(color: String) = apply { confirmTextColor = color }
        fun cancelTextColor(color: String) = apply { cancelTextColor = color }

        /** The wheels here always show three rows, whatever the count. */
        fun visibleItemsCount(count: Int) = this
        fun setCityWheelType(type: WheelType) = apply { wheelType = type }
        fun build() = CityConfig(this)
    }
}
