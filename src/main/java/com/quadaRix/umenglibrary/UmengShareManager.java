/*
 * Builds Umeng share payloads (web link, image bytes, video or music) and opens the SDK's share
 * panel with a fixed list of targets. The class is a lazily created singleton. setContext must run
 * first, normally from UmengConfigManager.init, before shareImageMenu is used, because that method
 * reports through the built-in shareListener, which shows toasts on the stored context. The other
 * share methods report to a listener passed in by the caller.
 */
package com.quadaRix.umenglibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

public class UmengShareManager {

    private static UmengShareManager mInstance;
    private Context mContext;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the outer one from each creating an instance.
     */
    public static UmengShareManager getInstance() {
        if (mInstance == null) {
            synchronized (UmengShareManager.class) {
                if (mInstance == null) {
                    mInstance = new UmengShareManager();
                }
            }
        }

        return mInstance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void getShareMenu(Activity activity, String title, String des, String icon, String url, UMShareListener listener) {
        UMImage thumb = new UMImage(activity, icon);
        // The thumbnail is shrunk by scaling and encoded as PNG, the same settings the video and
        // audio methods use for their thumbnails.
        thumb.compressStyle = UMImage.CompressStyle.SCALE;
        thumb.compressFormat = Bitmap.CompressFormat.PNG;
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(des);//描述
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .open();
    }

    /**
     * One byte array backs both the image and its thumbnail, and QUALITY compression is used
     * instead of the SCALE setting applied to the icon thumbnails.
     */
    public void shareImageMenu(Activity activity, String title, byte[] bytes) {
        UMImage image = new UMImage(activity, bytes);
        image.setThumb(new UMImage(activity, bytes));
        image.compressStyle = UMImage.CompressStyle.QUALITY;

        // Unlike the other share methods, this one offers QQ and Qzone as well as the two WeChat
        // targets, and reports to the class's own shareListener rather than a caller's.
        new ShareAction(activity).withText(title).withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(shareListener).open();
    }

    public void shareVideo(Activity activity, String title, String des, String icon, String videoUrl, String webDescription, UMShareListener listener) {
        UMImage thumb = new UMImage(activity, icon);
        thumb.compressStyle = UMImage.CompressStyle.SCALE;
        thumb.compressFormat = Bitmap.CompressFormat.PNG;
        UMVideo video = new UMVideo(videoUrl);
        video.setTitle(title);//标题
        video.setThumb(thumb);  //缩略图
        video.setDescription(des);//描述

        new ShareAction(activity)
                .withText(webDescription)
                .withMedia(video)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .open();
    }

    public void shareAudio(Activity activity, String title, String des, String icon, String audioUrl, String webDescription, UMShareListener listener,String url) {
        UMImage thumb = new UMImage(activity, icon);
        thumb.compressStyle = UMImage.CompressStyle.SCALE;
        thumb.compressFormat = Bitmap.CompressFormat.PNG;
        UMusic music = new UMusic(audioUrl);
        music.setTitle(title);//标题
        music.setThumb(thumb);  //缩略图
        music.setDescription(des);//描述
        // url sets the music card's target link, while audioUrl, passed to the constructor, is the
        // audio itself.
        music.setmTargetUrl(url);

        new ShareAction(activity)
                .withMedia(music).withText(webDescription)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener).open();
    }

    /**
     * onStart does nothing; the other three callbacks show a long toast on mContext, and onError
     * appends the throwable's message to its text.
     */
    public UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Toast.makeText(mContext, "分享成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mContext, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "分享取消了", Toast.LENGTH_LONG).show();
        }
    };
}
