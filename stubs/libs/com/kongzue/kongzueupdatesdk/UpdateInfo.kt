// Stand-in for KongzueUpdateSDK (not served): the version, its notes and the download link.
package com.kongzue.kongzueupdatesdk

class UpdateInfo(val ver: String, val info: String, val downloadUrl: String)
