/*
 * Wraps one image's network URL as a required, mutable string.
 */
package com.cyvera.model

data class ImageInfo (
        /**
         * 图片网络地址
         */
        var figureUrl : String
)
