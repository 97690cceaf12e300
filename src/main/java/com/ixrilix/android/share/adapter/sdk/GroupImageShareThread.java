/*
 * Runs on its own thread to send an image message through the adapter's api, for
 * WXGroupSdkAdapter. The full image comes either from the given bitmap, compressed to JPEG, when
 * the map has a "btye" entry, or from adapter.loadImage on adapter.imgurl. The thumbnail comes
 * from the same bitmap. Any exception is caught and reported through sendShareFinish as a failure.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

class GroupImageShareThread extends Thread{
	
	
	final WXGroupSdkAdapter adapter;
    private final Bitmap bitmap;
    
    GroupImageShareThread(WXGroupSdkAdapter adapter ,Bitmap bitmap){
        this.adapter=adapter  ;
        this.bitmap=bitmap;
    }
    
    public void run()	{
    	try{
    			// Registers the "AppKey" from the map before each send.
    			adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
                WXImageObject imgObj = new WXImageObject();
                // 大图
                if (adapter.snsInfoMap.get("btye") != null) {
        				// Only the presence of "btye" is tested; the image data is taken from the
        				// bitmap, not from the bytes stored under that key.
        				ByteArrayOutputStream baos = new ByteArrayOutputStream();
        				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        				imgObj.imageData = baos.toByteArray();			
                } else {
                    imgObj.imageData = adapter.loadImage(adapter.imgurl);
                }
                // 小图
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                
                if (bitmap != null) {
                    // isImgObj is true, so getBitmapBytes keeps the bitmap's full size and targets
                    // 30 KiB.
                    msg.thumbData = adapter.getBitmapBytes(bitmap, true, true);
                }

                // 发送
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = adapter.buildTransaction("img");
                req.message = msg;
                // scene comes from the adapter's timeline field.
                req.scene = adapter.timeline;
                adapter.api.sendReq(req);
    	} catch (Exception e) {
            e.printStackTrace();
            // The name passed is the type as text, never empty, so sendShareFinish does not reset
            // WXIxriLix.
            adapter.sendShareFinish(false, adapter.snsType + "", "fail");
        }
    }
	
}
