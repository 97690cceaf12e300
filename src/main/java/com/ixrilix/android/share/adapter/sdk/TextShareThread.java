/*
 * Sends a plain text message for WXFriendSdkAdapter on its own thread, built from the map's title,
 * text and url. It has no catch, so a failure here is not reported through sendShareFinish.
 */
package com.ixrilix.android.share.adapter.sdk;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

class TextShareThread extends Thread{
    final WXFriendSdkAdapter adapter;
    TextShareThread(WXFriendSdkAdapter adapter){
        this.adapter=adapter;
    }
    public void run(){
        adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
        WXTextObject textObj = new WXTextObject();
        // Must run before the text is built, so that a missing "text" gives "" rather than null.
        adapter.checkSnsText();
        // Example: title "A", text "B", url "u" gives "A,B u"; string concatenation writes a
        // missing title or url as null.
        textObj.text = adapter.snsInfoMap.get("title") + ","
                + adapter.snsInfoMap.get("text") + " "
                + adapter.snsInfoMap.get("url");
        
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj; 
        msg.description = (String) adapter.snsInfoMap.get("title");

   

        // 发送
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Example id: "text" followed by the current time in milliseconds.
        req.transaction = adapter.buildTransaction("text");
        req.message = msg;
        req.scene = adapter.timeline;
        adapter.api.sendReq(req);
    }    
}
