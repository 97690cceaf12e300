/*
 * Sends a webpage link message for WXFriendSdkAdapter on its own thread, built from the map's url,
 * title and text. A thumbnail is attached only when the map names a thumbnail that is not the
 * fixed default icon, and the given bitmap is not null. The result of sendReq is only logged, and
 * an exception is reported as a share failure through sendShareFinish.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrilix.android.share.util.ShareLogger;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class WebpageShareThread extends Thread{
	
	
	final WXFriendSdkAdapter adapter;
    private final Bitmap bitmap;
    WebpageShareThread(WXFriendSdkAdapter adapter, Bitmap bitmap){
        this.adapter=adapter;
        this.bitmap = bitmap;
    }


    
    
    public void run(){
        try {
            ShareLogger.info("doShareStuff");
            adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = (String) adapter.snsInfoMap.get("url");

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = (String) adapter.snsInfoMap.get("title");
            // Runs before "text" is read, so the description is "" rather than null when there is
            // no text.
            adapter.checkSnsText();
            msg.description = (String) adapter.snsInfoMap.get("text");

            // Both a missing thumbnail and the fixed default icon address lead to the else branch,
            // which sends no thumbData.
            if (!TextUtils.isEmpty((String) adapter.snsInfoMap.get("thumbnail"))
                    && !adapter.snsInfoMap.get("thumbnail").equals("http://static.cdn.example/creative/MobileDefaultCreative/icon-80_80.png")) {
            	if(bitmap!=null){
            		// isImgObj false scales the thumbnail so its longer side is THUMB_SIZE and
            		// targets 20 KiB.
            		msg.thumbData = adapter.getBitmapBytes(bitmap, true, false);
            	}
                
            } else {
                ShareLogger.info("微信  默认缩略图");
                msg.thumbData = null;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = adapter.buildTransaction("webpage");
            req.message = msg;
            req.scene = adapter.timeline;
            // A true result from sendReq is only logged; no success is reported from here.
            boolean sent = adapter.api.sendReq(req);
            ShareLogger.info("doShareStuff == " + sent);
         
        
        } catch (Exception e) {
            ShareLogger.info( "doShareStuff exception = " + e.toString());
            e.printStackTrace();
            // Sends snsType as text ("1" for this adapter), which is non-empty, so sendShareFinish
            // does not reset WXIxriLix.
            adapter.sendShareFinish(false, adapter.snsType + "", "fail");
        }
    }   
	
}
