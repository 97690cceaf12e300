/*
 * Adapter that shares to WeChat through the Tencent mm SDK's IWXAPI. The constructor copies the
 * key, type and thumbnail flag into WXIxriLix, creates the api and registers itself there.
 * startShare checks that the app is installed and supports the API, then picks a path from the
 * map's "type". Text goes straight to TextShareThread; the other kinds start a ThumbnailLoadTask
 * thread, and doShareStuff, doShareOnlyImage, doShareMusic and doShareVideo each start their own
 * send thread. The send threads share api, timeline, buildTransaction and getBitmapBytes.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;
import com.ixrilix.android.share.ui.ShareToast;
import com.ixrilix.android.share.util.DensityUtil;
import com.ixrilix.android.share.util.ImageUtil;
import com.ixrilix.android.share.util.ShareLogger;
import com.ixrilix.android.share.util.WXIxriLix;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class WXFriendSdkAdapter extends IxrilixBaseAdapter {
	final static long WX_IMAGE_MAXSIZE = 1024 * 32;
    // 分享网页类型
    private final static int MSG_STUFF = 4;
    // 分享图片类型
    protected static final int MSG_ONLYIMAGE = 3;
    private static final String FAIL_NOTICE = "fail";
    /**
     * The MSG_* codes are passed to ThumbnailLoadTask along with the thumbnail address.
     */
    private static final int MSG_AUDIO = 5;
    private static final int MSG_VIDEO = 6;
    private final static int MSG_FAIL = 7;
    
    /**
     * Static, so it is shared by all instances; init recomputes it from the current activity on
     * every construction.
     */
    private static int THUMB_SIZE ;
    /**
     * Passed as the message scene; it is -1 until init sets it to 0.
     */
    int timeline = -1;
    protected String imgurl = "";
    protected String thumebailurl = "";
    public byte[] byte_image = null;
    IWXAPI api = null;
    Bitmap mBitmap = null;

    /**
     * 构造方法
     * 
     * @param activity
     * @param snsInfoMap
     */
    public WXFriendSdkAdapter(Activity activity, HashMap snsInfoMap) {
        super(activity, snsInfoMap);
        snsType = 1;
        // These WXIxriLix fields are static, so only the most recently built adapter's key, type
        // and thumbnail flag remain visible there.
        WXIxriLix.appKey = (String) snsInfoMap.get("AppKey");
        WXIxriLix.snsType = 1;

        imgurl = (String) snsInfoMap.get("url");
        thumebailurl = (String) snsInfoMap.get("thumbnail");        
        // Raw bytes stored under the "btye" key, or null if there are none.
        byte_image=(byte[])snsInfoMap.get("btye");
        if (!TextUtils.isEmpty((String) snsInfoMap.get("thumbnail"))) {
            WXIxriLix.hasThumbnail = true;
        } else {
            WXIxriLix.hasThumbnail = false;
        }


        // Has to run after super, because it needs acticity for both WXAPIFactory and the pixel
        // conversion.
        init();
        // The adapter registers itself only once its api exists.
        WXIxriLix.setAdapter(this);
        WXIxriLix.setCurrentType(1);
    }
    
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Writes PNG, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // When needRecycle is true the caller must not use bmp afterwards, since it has been
        // recycled.
        if (needRecycle) {
            bmp.recycle();
        }
        
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    /**
     * Converts the value with DensityUtil.toPx using the activity's display metrics.
     */
    private int covertToPX(int px){
        return DensityUtil.toPx(px, DensityUtil.getMetrics(acticity));
    }
    
    
    final void doShareStuff(Bitmap mbitmap) {
    	    	
    	new WebpageShareThread(this, mbitmap).start();
                   
        
    }

    /**
     * Gives each request a transaction id made of the type and the current milliseconds; a null
     * type yields only the milliseconds.
     */
    String buildTransaction(String type){
        return type==null?String.valueOf(System.currentTimeMillis())
                :type+System.currentTimeMillis();
    }
    
    private void init() {
        api = WXAPIFactory.createWXAPI(acticity, (String) snsInfoMap.get("AppKey"));
        // The thumbnail edge is 150 converted through DensityUtil for this device.
        THUMB_SIZE = covertToPX(150);
        timeline = 0;
    }

    private void startShareAudio() {
        // Loads the map's "thumbnail" on a new thread, passing MSG_AUDIO and 10000 to the task.
        Thread thread = new Thread(new ThumbnailLoadTask(this, (String) snsInfoMap.get("thumbnail"), MSG_AUDIO, 10000));
        thread.start();// 线程启动

    }

    private void startShareStuff() {
        Thread thread = new Thread(new ThumbnailLoadTask(this, (String) snsInfoMap.get("thumbnail"), MSG_STUFF, 10000));
        thread.start();// 线程启动

    }

    /**
     * Text needs no thumbnail, so it goes straight to doShareText without a ThumbnailLoadTask.
     */
    private void startShareText() {
        doShareText();

    }

    private void startShareVideo() {
        Thread thread = new Thread(new ThumbnailLoadTask(this, (String) snsInfoMap.get("thumbnail"), MSG_VIDEO, 10000));
        thread.start();// 线程启动

    }

    protected void doShareMusic(Bitmap mbitmap) {
        new MusicShareThread(this, mbitmap).start();
    }

    protected void doShareOnlyImage(Bitmap mbitmap) {
        
        new ImageShareThread(this, mbitmap).start();
        
    }

    protected void doShareText() {
        new TextShareThread(this).start();

    }

    protected void doShareVideo(Bitmap mbitmap) {
        new VideoShareThread(this, mbitmap).start();
    }
    
    /**
     * Redraws the bitmap into an RGB_565 copy and compresses it with ImageUtil.compressToSize.
     * isImgObj true keeps the original size and targets 30 KiB; false scales the copy so its
     * longer side is THUMB_SIZE and targets 20 KiB. paramBoolean is not read.
     */
    byte[] getBitmapBytes(Bitmap bitmap, boolean paramBoolean, boolean isImgObj) {
        int loadImgLen = bitmap.getWidth();
        int loadImgHeight = bitmap.getHeight();
        if(!isImgObj){
        	 // Scaling keeps the aspect ratio by integer division. Example: a 600x300 image with
        	 // THUMB_SIZE 300 gives height 300*300/600 = 150, so the copy is 300x150.
        	 if(loadImgLen >= loadImgHeight){
                 loadImgHeight = (loadImgHeight * THUMB_SIZE) /loadImgLen;
                 loadImgLen = THUMB_SIZE;
             } else{
                 loadImgLen = (loadImgLen * THUMB_SIZE) /loadImgHeight;
                 loadImgHeight = THUMB_SIZE;
             }
        }
        
        
        Bitmap scaledBitmap = Bitmap.createBitmap(loadImgLen, loadImgHeight,Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(scaledBitmap);
        
        Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect targetRect = new Rect(0, 0, loadImgLen, loadImgHeight);
        
        // Drawing the whole source rect into the target rect is what does the scaling.
        canvas.drawBitmap(bitmap, sourceRect, targetRect, null);
              
        long imgSize;
        // The image paths pass true and the webpage path passes false.
        if(isImgObj){
        	imgSize = 1024*30;
        }else{
        	imgSize = 1024*20;
        }
        // The size goes to compressToSize as its target; the resulting stream's bytes are what
        // gets returned.
        byte[] bmpToByteArray = (ImageUtil.compressToSize(acticity,
                scaledBitmap, imgSize)).toByteArray();
        try {
            Log.e("WXFriendAdapter", "ThumbDataSize"+ bmpToByteArray.length);
        } catch (Exception e) {
            Log.e("WXFriendSdkAdapter", "Stream close failed");
            bmpToByteArray = null;
        }
        return bmpToByteArray;
    }

    @Override
    public void startShare() {
        if (snsInfoMap == null) {
            sendShareFinish(false, snsType + "", "snsInfoMap is null");
        }

        // When the app is missing or too old the share is reported as failed, a toast is shown,
        // and the method returns before any thread starts.
        if (!api.isWXAppInstalled()) {
            sendShareFinish(false, snsType + "", "未安装微信APP");
            ShareToast.show("未安装微信APP", acticity, 1000, false);
            return;
        } else {
            if (!api.isWXAppSupportAPI()) {
                sendShareFinish(false, snsType + "", "微信版本过低");
                ShareToast.show("微信版本过低", acticity, 1000, false);
                return;
            } else {
                // Shown only when both checks pass, just before the type is dispatched.
                ShareToast.show("请稍后···", acticity, 1000, true);
            }
        }

        // Dispatch by the "type" value: "html", "img", "audio" and "video" each have their own
        // path, and a missing or any other value is shared as text.
        if ("html".equals(snsInfoMap.get("type"))) {
            startShareStuff();
        } else if ("img".equals(snsInfoMap.get("type"))) { 
        	Log.i("WXFriend:", "ShareText:" + snsInfoMap.get("text"));
                startShareOnlyImage();
        } else if ("audio".equals(snsInfoMap.get("type"))) {
            startShareAudio();
        } else if ("video".equals(snsInfoMap.get("type"))) {
            startShareVideo();
        } else {
            ShareLogger.info("WXFriend:", "can not judge type"); 
            startShareText();
        }
    }

    /**
     * Starts the thumbnail task for an image share, passing the map's "thumbnail" address only
     * when no "btye" data is present.
     */
    protected void startShareOnlyImage() {
        Thread thread = null;
        if(snsInfoMap.get("btye")!=null){
            // A null address tells the task there is no thumbnail to fetch, since the image comes
            // from the stored bytes.
            thread = new Thread(new ThumbnailLoadTask(this, null, MSG_ONLYIMAGE, 10000));
        } else {
           thread = new Thread(new ThumbnailLoadTask(this, (String) snsInfoMap.get("thumbnail"), MSG_ONLYIMAGE, 10000));
        }

        thread.start();// 线程启动

    }

   

}
