// Stand-in for CityPickerView (not served): the area entries; id is the area code.
package com.lljjcoder.bean

class ProvinceBean(val id: String?, val name: String?, val cityList: List<CityBean>)

class CityBean(val id: String?, val name: String?, val cityList: List<DistrictBean>)

class DistrictBean(val id: String?, val name: String?)
