/*
 * Lets the user pick a start region and a destination region, then saves them as a common route.
 * Each city-picker callback writes its province, city and area into one shared AddAreaModel and
 * shows them on its label. Commit checks both labels and sends the model through
 * UserViewModel.addcommonroute. On success it posts an event on the "updateAroute" ElegantBus
 * channel and closes, and tapping outside the content panel also closes the page.
 */
package com.cyvera.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import com.gyf.immersionbar.ImmersionBar
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.model.AddAreaModel
import com.cyvera.utils.cityUtils
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_add_route.*

class AddRouteActivity : AppCompatActivity() {

    // The start region goes into province/city/area and the destination into the md-prefixed
    // fields, and the whole object is sent unchanged on commit.
    private var addAreaModel = AddAreaModel()
    private lateinit var viewModel: UserViewModel

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_route)
        ImmersionBar.with(this)
            ?.statusBarDarkFont(true)
            ?.navigationBarDarkIcon(true)
            ?.navigationBarColorInt(Color.BLACK)
            ?.keyboardEnable(true)
            ?.autoDarkModeEnable(true)
            ?.init()

        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        tv_start_address.click {

            // The start picker is pre-seeded with the province, city and district held in App,
            // while the destination picker opens with empty values.
            cityUtils.showCityPop(this, false,
                App.provinceName,
                App.cityName,
                App.districtName
            ) { province, city, area ->

                tv_start_address.text = province + city + area
                // The !! assertions throw if the picker returns a null part.
                addAreaModel.province = province!!
                addAreaModel.city = city!!
                addAreaModel.area = area!!


            }
        }

        tv_end_address.click {

            cityUtils.showCityPop(this, false,
                "",
                "",
                "") { province, city, area ->
                tv_end_address.text = province + city + area

                addAreaModel.mdProvince = province!!
                addAreaModel.mdCity = city!!
                addAreaModel.mdArea = area!!

            }
        }

        viewModel.addcommonrouteData.observe(this, Observer { resultState ->

            when (resultState) {
                is VmState.Success -> {

                    showToast("添加成功")

                    // Screens listening on the "updateAroute" channel can reload their route lists
                    // when this event arrives.
                    ElegantBus.getDefault("updateAroute").post("更新常用路线")
                    finish()
                }
                is VmState.Error -> {
                    showToast(resultState.error.errorMsg)
                }
                else -> {
                }
            }


        })



        tv_commit.click {

            // The labels change only in the picker callbacks, so placeholder text still showing
            // means that region was never chosen and the model fields are unset.
            if (tv_start_address.text == "请选择区域"){
                showToast("请选择起始区域")
            }else if (tv_end_address.text == "请选择区域"){
                showToast("请选择终点区域")
            }else{
                viewModel.addcommonroute(addAreaModel)
            }

        }

        // Swallow clicks on the content so only the outer area closes the page
        rr_content.click {

        }
        // Tapping the outer area closes the page without saving.
        rr_all.click {
            finish()

        }
    }
}
