/*
 * Measures and clears the app's cache. The internal cache directory is always included, and the
 * external cache directory is added only when external storage reports MEDIA_MOUNTED.
 * getTotalCacheSize sums bytes through the recursive getFolderSize and turns the total into a
 * readable string with getFormatSize. clearAllCache walks the same two directories with deleteDir.
 */
package com.cyvera.utils

import android.content.Context
import android.os.Environment

import java.io.File
import java.math.BigDecimal

object CacheDataManager {
    //获取总缓存大小
    fun getTotalCacheSize(context: Context): String {
        //获取内部缓存大小
        var cacheSize = getFolderSize(context.cacheDir)

        //判断外部存储是否可用
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            //如果可用。就叠加外部存储的缓存大小
            cacheSize += getFolderSize(context.externalCacheDir!!)
        }
        return getFormatSize(cacheSize.toDouble())//格式化后的总缓存大小
    }

    //清除所有缓存
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        //判断外部存储是否可用
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            //如果可用。就清除外部存储的缓存
            deleteDir(context.externalCacheDir)
        }
    }

    /**
     * Deletes every file beneath dir by recursion, but the directories themselves stay in place.
     * The result is the delete outcome only when dir is a plain file; it is false for null or for
     * a directory.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir == null)
            return false
        if (dir.isDirectory) {
            for (s in dir.list() ?: emptyArray()) {
                deleteDir(File(dir, s))
            }
        } else {
            return dir.delete()
        }
        return false
    }

    //获取文件夹的大小，后面单位全都是byte
    private fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            // listFiles gives null for a plain file or an unreadable directory, and such an entry
            // adds zero bytes.
            if (fileList != null) {
                for (aFileList in fileList) {
                    size += if (aFileList.isDirectory) {
                        getFolderSize(aFileList)
                    } else {
                        aFileList.length()
                    }
                }
            }

        } catch (e: Exception) {
            //异常时忽略，返回已统计的大小
        }

        return size
    }

    /**
     * 格式化单位
     * @param size 字节数
     */
    fun getFormatSize(size: Double): String {
        // Each step divides by 1024 and stops at the first unit whose value is at least 1. For
        // example, 1536 bytes gives 1.5 kilobytes and about 0.0015 megabytes, so the result is
        // "1.50K"; anything under 1024 bytes is "0K".
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0K"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            return BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M"
        }

        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            return BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB"
        }
        return (BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB")//保留小数点后面两位
    }
}
