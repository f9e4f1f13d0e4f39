/*
 * Collects five certification images and submits them together in one CarCertificationModel. Each
 * tapped area opens a single-image, cropped, compressed gallery pick under its own request code
 * (100 to 104). onActivityResult previews the compressed file, uploads it to common/uploadFile,
 * stores the returned string in the matching model field and saves it in SPUtils. initData reads
 * the same SPUtils keys back, so earlier uploads reappear and refill the model when the screen
 * reopens. The commit button checks two fields and passes the model to UserViewModel, whose
 * autonymOneData state drives the dialog, toasts and navigation.
 */
package com.cyvera.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import com.blankj.utilcode.util.SPUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.application.BaseApplication
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.zensatra.base.utils.GlideEngine
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationModel
import com.cyvera.viewModel.UserViewModel
import java.io.File
import rxhttp.tryAwait
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class DriverCertificationActivity : MyBaseActivity() {
	/**
	 * Holds the image url strings to submit. It starts from the "model" extra and is filled field
	 * by field by initData and by upload results.
	 */
	private lateinit var carCertificationModel: CarCertificationModel
	private lateinit var viewModel: UserViewModel
	override fun getBundleExtras(extras: Bundle) {
		// Uses a fresh CarCertificationModel when the extras hold no "model" parcelable.
		carCertificationModel = extras?.getParcelable("model") ?: CarCertificationModel()
	}

	override fun getLayoutID(): Int =
			R.layout.driver_certification

	override fun initViewModel() {
		viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
	}

	override fun initView() {
		setWhiteTitle("车辆信息认证")
	}

	override fun initData() {
		// Loading shows the dialog. Success asks BaseApplication to finish the two earlier
		// certification screens, opens CertificationStatusActivity and finishes this one. Error
		// shows the server message. Both end states dismiss the dialog.
		viewModel.autonymOneData.observe(this, Observer {
			when (it) {
				is VmState.Loading -> {
					showLoadingDialog()
				}
				is VmState.Success -> {
					showToast("信息认证申请成功")
					BaseApplication.finishAct(NameCertificationActivity::class.java)
					BaseApplication.finishAct(CarInfoCertificationActivity::class.java)
					startActivity(Intent(this, CertificationStatusActivity::class.java).putExtras())
					finish()
					dismissLoadingDialog()
				}
				is VmState.Error -> {
					showToast(it.error.errorMsg)
					dismissLoadingDialog()
				}
			}
		})
		// Restore previously uploaded image urls
		val photo_face = SPUtils.getInstance().getString("photo_face", "")
		val pphoto_face = SPUtils.getInstance().getString("pphoto_face", "")
		val photo_url = SPUtils.getInstance().getString("url", "")
		val photo_faceReverse = SPUtils.getInstance().getString("photo_faceReverse", "")
		val pphoto_faceReverse = SPUtils.getInstance().getString("pphoto_faceReverse", "")
		// An empty stored value leaves the placeholder views showing and keeps the model field as
		// the extra set it. A non-empty value hides the add icon and hints, loads the image and
		// copies the url into the model.
		if (photo_face != "") {
			findViewById<ImageView>(R.id.add_zm).gone()
			findViewById<TextView>(R.id.add_zm_hint).gone()
			findViewById<TextView>(R.id.driver_desc).gone()
			findViewById<ImageView>(R.id.driver_zm_img).loadImg(photo_face)
			carCertificationModel.photo_face = photo_face
		}
		if (pphoto_face != "") {
			findViewById<ImageView>(R.id.add_driving_zm).gone()
			findViewById<TextView>(R.id.add_driving_zm_hint).gone()
			findViewById<ImageView>(R.id.driving_zm_img).loadImg(pphoto_face)
			carCertificationModel.pphoto_face = pphoto_face
		}
		if (photo_url != "") {
			findViewById<ImageView>(R.id.add_car_info).gone()
			findViewById<TextView>(R.id.car_info_desc).gone()
			findViewById<ImageView>(R.id.car_info_img).loadImg(photo_url)
			carCertificationModel.url = photo_url
		}
		if (photo_faceReverse != "") {
			findViewById<ImageView>(R.id.add_fm).gone()
			findViewById<TextView>(R.id.add_fm_hint).gone()
			findViewById<TextView>(R.id.driver_desc_fm).gone()
			findViewById<ImageView>(R.id.driver_fm_img).loadImg(photo_faceReverse)
			carCertificationModel.photo_faceReverse = photo_faceReverse
		}
		if (pphoto_faceReverse != "") {
			findViewById<ImageView>(R.id.add_driving_fm).gone()
			findViewById<TextView>(R.id.add_driving_fm_hint).gone()
			findViewById<ImageView>(R.id.driving_fm_img).loadImg(pphoto_faceReverse)
			carCertificationModel.pphoto_faceReverse = pphoto_faceReverse
		}
	}

	override fun initListener() {
		// All five areas use the same picker setup and differ only in request code.
		// onActivityResult and the upload step use that code to pick the preview views and the
		// model field; for example, 100 targets driver_zm_img and photo_face.
		findViewById<RelativeLayout>(R.id.select_driver_zm).click {
			PictureSelector.create(this)
					.openGallery(PictureMimeType.ofImage())
					.isEnableCrop(true)
					.isCompress(true)
					.hideBottomControls(false)
					.selectionMode(PictureConfig.SINGLE)
					.imageEngine(GlideEngine.createGlideEngine())
					.forResult(100)
		}
		findViewById<RelativeLayout>(R.id.select_driving_zm).click {
			PictureSelector.create(this)
					.openGallery(PictureMimeType.ofImage())
					.isEnableCrop(true)
					.hideBottomControls(false)
					.isCompress(true)
					.selectionMode(PictureConfig.SINGLE)
					.imageEngine(GlideEngine.createGlideEngine())
					.forResult(101)
		}
		findViewById<RelativeLayout>(R.id.select_car_info).click {
			PictureSelector.create(this)
					.openGallery(PictureMimeType.ofImage())
					.isEnableCrop(true)
					.hideBottomControls(false)
					.isCompress(true)
					.selectionMode(PictureConfig.SINGLE)
					.imageEngine(GlideEngine.createGlideEngine())
					.forResult(102)
		}
		findViewById<RelativeLayout>(R.id.select_driver_fm).click {
			PictureSelector.create(this)
					.openGallery(PictureMimeType.ofImage())
					.isEnableCrop(true)
					.isCompress(true)
					.hideBottomControls(false)
					.selectionMode(PictureConfig.SINGLE)
					.imageEngine(GlideEngine.createGlideEngine())
					.forResult(103)
		}
		findViewById<RelativeLayout>(R.id.select_driving_fm).click {
			PictureSelector.create(this)
					.openGallery(PictureMimeType.ofImage())
					.isEnableCrop(true)
					.hideBottomControls(false)
					.isCompress(true)
					.selectionMode(PictureConfig.SINGLE)
					.imageEngine(GlideEngine.createGlideEngine())
					.forResult(104)
		}

		// Sending is blocked with a toast until pphoto_face (request 101) and url (request 102)
		// are set. The other three fields are not checked before autonymOne is called.
		findViewById<TextView>(R.id.commit).click {
			if (carCertificationModel.pphoto_face == "") {
				showToast("请上传行驶证图片")
				return@click
			}
			if (carCertificationModel.url == "") {
				showToast("请上传车辆图片")
				return@click
			}
			viewModel.autonymOne(carCertificationModel)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A cancelled pick changes nothing: there is no preview update and no upload.
		if (resultCode == Activity.RESULT_OK) {
			// Only the first item is used, since every picker runs in single-selection mode. Its
			// compressPath is both previewed and uploaded.
			mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
			when (requestCode) {
				// The preview loads from the local file before the upload completes, so the image
				// shows even if the upload then fails.
				100 -> {
					findViewById<ImageView>(R.id.add_zm).gone()
					findViewById<TextView>(R.id.add_zm_hint).gone()
					findViewById<TextView>(R.id.driver_desc).gone()
					findViewById<ImageView>(R.id.driver_zm_img).loadImg(mSelectPath[0].compressPath)
				}
				101 -> {
					findViewById<ImageView>(R.id.add_driving_zm).gone()
					findViewById<TextView>(R.id.add_driving_zm_hint).gone()
					findViewById<ImageView>(R.id.driving_zm_img).loadImg(mSelectPath[0].compressPath)
				}
				102 -> {
					findViewById<ImageView>(R.id.add_car_info).gone()
					findViewById<TextView>(R.id.car_info_desc).gone()
					findViewById<ImageView>(R.id.car_info_img).loadImg(mSelectPath[0].compressPath)
				}
				103 -> {
					findViewById<ImageView>(R.id.add_fm).gone()
					findViewById<TextView>(R.id.add_fm_hint).gone()
					findViewById<TextView>(R.id.driver_desc_fm).gone()
					findViewById<ImageView>(R.id.driver_fm_img).loadImg(mSelectPath[0].compressPath)
				}
				104 -> {
					findViewById<ImageView>(R.id.add_driving_fm).gone()
					findViewById<TextView>(R.id.add_driving_fm_hint).gone()
					findViewById<ImageView>(R.id.driving_fm_img).loadImg(mSelectPath[0].compressPath)
				}
			}
			// The upload runs in rxLifeScope, tied to this activity's lifecycle, with a loading
			// dialog over the screen. It sends the same compressPath that was just previewed.
			rxLifeScope.launch {
				showLoadingDialog("上传中")
				val result = RxHttp.postForm("common/uploadFile")
						.addFile("file", File(mSelectPath[0].compressPath))
						.toParser(object : SimpleParser<BaseData<Any>>() {})
						.tryAwait()
				// The same request codes pick which field gets the uploaded url. Each value is
				// also saved under the key that initData reads back, so a reopened screen shows it
				// again. A failed upload yields null; the field keeps its previous value then.
				when (requestCode) {
					// The result must be a String for the field to change; any other type is
					// ignored just like null. For example, a pick with code 102 stores the
					// returned string in url and under the key "url", which initData reads into
					// photo_url.
					100 -> {
						(result?.result as? String)?.let { carCertificationModel.photo_face = it }
						SPUtils.getInstance().put("photo_face", carCertificationModel.photo_face)
					}
					101 -> {
						(result?.result as? String)?.let { carCertificationModel.pphoto_face = it }
						SPUtils.getInstance().put("pphoto_face", carCertificationModel.pphoto_face)
					}
					102 -> {
						(result?.result as? String)?.let { carCertificationModel.url = it }
						SPUtils.getInstance().put("url", carCertificationModel.url)
					}
					103 -> {
						(result?.result as? String)?.let { carCertificationModel.photo_faceReverse = it }
						SPUtils.getInstance().put("photo_faceReverse", carCertificationModel.photo_faceReverse)
					}
					104 -> {
						(result?.result as? String)?.let { carCertificationModel.pphoto_faceReverse = it }
						SPUtils.getInstance().put("pphoto_faceReverse", carCertificationModel.pphoto_faceReverse)
					}
				}
				// Runs after the field update and the SPUtils write, whether the upload succeeded
				// or not.
				dismissLoadingDialog()
			}
		}
	}
}
