// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, not served): the platforms a share board can offer.
package com.umeng.socialize.bean

enum class SHARE_MEDIA(val showName: String) {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间")
}
