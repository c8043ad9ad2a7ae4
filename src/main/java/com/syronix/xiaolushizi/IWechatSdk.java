/*
 * Wraps the WeChat open SDK for login, mini-program launch and sharing of images, links,
 * mini-program cards and text. Every static method goes through the shared static api, which stays
 * null until regToWx runs, so regToWx must come first. pubInit must also have run before ShareURL,
 * because that method reaches the context through mSelf. The share methods build a media object,
 * wrap it in a WXMediaMessage with a compressed thumbnail, then send a SendMessageToWX.Req
 * carrying a transaction id and the target scene.
 */
package com.syronix.xiaolushizi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.baidu.homework.common.ui.dialog.DialogUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;
import com.syronix.bangbangshizi.R;
import com.syronix.bangbangshizi.wxapi.Util;
import com.syronix.xiaolushizi.base.BaseSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class IWechatSdk extends BaseSdk {

    /**
     * Shared by all static methods; assigned only in regToWx, so calling them earlier throws
     * NullPointerException.
     */
    private static IWXAPI api;
    /**
     * Cleared by callJSReturn; no method here assigns it a value.
     */
    public static String code = null;
    public static IWechatSdk mSelf;
    public static boolean isGetCode;
    public void pubInit(Context context) {
        super.pubInit(context);
        // Lets static methods such as ShareURL reach this instance's mContext.
        mSelf = this;
    }

    public void regToWx(){
        // The third argument turns on the SDK's signature check for the registered app.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Sends SDK log output to logcat under the tag "wxapi", joining the SDK's own tag and
        // message with "|||||".
        api.setLogImpl(new ILog() {
            @Override
            public void v( String tag, String content) {
                Log.v("wxapi", tag + "|||||" + content);
            }

            @Override
            public void d( String tag, String content) {
                Log.d("wxapi", tag + "|||||" + content);
            }

            @Override
            public void i( String tag, String content) {
                Log.i("wxapi", tag + "|||||" + content);
            }

            @Override
            public void w( String tag, String content) {
                Log.w("wxapi", tag + "|||||" + content);
            }

            @Override
            public void e( String tag, String content) {
                Log.e("wxapi", tag + "|||||" + content);
            }
        });

        // Registers the app again whenever WeChat broadcasts its refresh action. The receiver is
        // exported so that a broadcast from the WeChat app can reach it.
        ContextCompat.registerReceiver(mContext, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Only prints data; nothing is passed to script.
     */
    public static void callJsFunction(final String data) {
        System.out.println("@ws Enter the callJsFunction" + data);
    }

    /**
     * Resets the shared code field to null.
     */
    public static void callJSReturn() {
        System.out.println("@ws callJSReturn");
        code = null;
    }

    public static void wxLogin() {
        System.out.println("@ws Enter the wxLogin=");
        requestCode();
    }

    /**
     * Depends on regToWx having set api.
     */
    public static boolean isWXAppInstalled(){
        boolean result = api.isWXAppInstalled();
        return result;
    }

    /**
     * Sends an auth request for the userinfo scope and returns at once; the SDK echoes state back
     * with the asynchronous response, which is not handled in this method.
     */
    private static void requestCode(){
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        System.out.println("@ws req is " + req);
        api.sendReq(req);
        System.out.println("@ws 发送请求完毕");
        System.out.println("@ws In AppActivity api is " + api);

        return;
    }

    public static void wxLaunchMiniProgram(String userName, String path, Integer type) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Per the note in ShareMiniProgram: 0 is release, 1 is test and 2 is preview.
        req.miniprogramType = type;//可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /* -------------------------------
    * 以下接口对外提供 用于微信分享
    * */

    public static void ShareBase64Img(String content, Integer scene, int imgThumbWidth, int imgThumbHeight){
        // content must contain a comma before the Base64 payload, as in
        // "data:image/png;base64,AAAA", because base64ToBitmap decodes only the part after it.
        Log.i("wxapi", "call ShareBase64Img");
        if (content == null) {
            return;
        }

        SendWxImageBase64(base64ToBitmap(content), scene, imgThumbWidth, imgThumbHeight);
    }

    public static void ShareBase64Img2(String content, Integer scene, int imgThumbWidth, int imgThumbHeight){
        // Unlike ShareBase64Img, the whole string is decoded as raw Base64, with no prefix
        // expected.
        Log.i("wxapi", "call ShareBase64Img2");
        if (content == null) {
            return;
        }
        byte[] decodedString = Base64.decode(content, Base64.DEFAULT);
        // Bytes that do not form an image yield null, which SendWxImageBase64 ignores.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        SendWxImageBase64(decodedByte, scene, imgThumbWidth, imgThumbHeight);
    }

    public static void ShareImg(String pathImg , Integer scene, int imgThumbWidth, int imgThumbHeight){
        Log.i("wxapi", "call ShareImg");

        // A missing file only shows a toast with the path; nothing is sent.
        File file = new File(pathImg);
        if (!file.exists()) {
            DialogUtil.showToast(" path = " + pathImg);
            return;
        }

        Bitmap bmp = BitmapFactory.decodeFile(pathImg);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //配置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, imgThumbWidth, imgThumbHeight, true);
        bmp.recycle();
        msg.thumbData = Util.compressBitmapToByte(thumbBmp, 32);
        thumbBmp.recycle();
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses a bare timestamp as the transaction, without the type prefix that buildTransaction
        // adds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        //调用api接口，发送数据到微信

        api.sendReq(req);
    }

    /**
     * The thumbnail is compressed from the full bitmap, not from a scaled copy.
     */
    public static void SendWxImageBase64(Bitmap bmp, Integer scene, int imgThumbWidth, int imgThumbHeight) {
        Log.i("wxapi", "call SendWxImageBase64");
        if (bmp == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //配置缩略图
        msg.thumbData = Util.compressBitmapToByte(bmp, 32);
        // Takes ownership of bmp: it is recycled here, so callers must not draw or reuse it
        // afterwards.
        bmp.recycle();
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        //调用api接口，发送数据到微信

        api.sendReq(req);
    }


    public static void ShareURL(String webpageUrl, String title, String description, Integer scene){
        //初始化网页
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is always the app's launcher icon, whatever page is shared.
        Bitmap bmp = BitmapFactory.decodeResource(mSelf.mContext.getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Util.compressBitmapToByte(bmp, 32);
        bmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //也可自己指定朋友圈或是聊天窗口 WXSceneTimeline/WXSceneSession
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * imageurl is a local file path, not a URL; a missing file shows a toast and nothing is sent.
     */
    public static void ShareMiniProgram(String webpageId, String path, Integer miniProgramType, String title, String imageurl, int imgThumbWidth , int imgThumbHeight){
        File file = new File(imageurl);
        if (!file.exists()) {
            DialogUtil.showToast(" picPath = " + imageurl);
            return;
        }
        Bitmap bmp = BitmapFactory.decodeFile(imageurl);
        //兼容低版本的网页链接
        String url = "https://www.homework.example/";
        // 正式版:0，测试版:1，体验版:2
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;
        miniProgramObj.miniprogramType = miniProgramType;
        miniProgramObj.userName = webpageId;
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // 小程序消息title
        msg.title = title;
        // 小程序消息desc
        String desc = "小程序消息Desc";
        msg.description = desc;
        // 封面设置 小程序userId原始id 图片
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, imgThumbWidth, imgThumbHeight, true);
        bmp.recycle();
        // The cover uses 128 here, where the image shares use 32.
        msg.thumbData = Util.compressBitmapToByte(thumbBmp, 128);
        thumbBmp.recycle();
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        //目前只支持会话
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void ShareText(String content, String i){
        //初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        //发送文本类型的消息时，title字段不起作用
        msg.description = content;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        // i is parsed as a decimal integer, so a non-numeric value throws NumberFormatException.
        // In the SDK, "0" means a chat session, "1" the timeline and "2" favorites.
        req.scene = new Integer(i);//WXSceneSession  = 聊天界面 WXSceneTimeline  = 朋友圈  WXSceneFavorite = 收藏
        api.sendReq(req);

    }

    private static Bitmap base64ToBitmap(String data) {
        Bitmap bitmap = null;
        try {
            // With the input "data:image/png;base64,AAAA", dataStr[1] is "AAAA".
            String[] dataStr = data.split(",");
            byte[] decodedString = Base64.decode(dataStr[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Error e) {
            return null;
        }

        return bitmap;
    }

    private static String buildTransaction(final String type) {
        // Yields a type-prefixed timestamp; for example, "img" at 1234 ms gives "img1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static String readText(String filePathAndName){
	// 将file文件转换成String
        if (!new File(filePathAndName).exists()) {
            DialogUtil.showToast(" path = " + filePathAndName);
            return null;
        }
        try {
            File file = new File(filePathAndName);
            // Sizes the buffer to the whole file and reads it with a single read call, decoding
            // the bytes as UTF-8.
            byte[] buffer = new byte[(int)file.length()];
            FileInputStream inStream=new FileInputStream(file);
            inStream.read(buffer);
            inStream.close();
            return new String(buffer,"UTF-8");//以utf-8方式读取文件内容
            } catch (Error | IOException e) {
            return null;}
    }

}
