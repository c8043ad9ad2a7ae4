/*
 * Runs the game screen as the app's main page. onCreate stores the activity in a static field,
 * registers it with CocosBridge, the login utilities and BaseCtrl, then covers the Cocos frame
 * with a solid splash view. Other code later removes that cover with hideSplash, shows or hides a
 * second cover built on first use, and gets a payment web view delegate that is also built once.
 * Each lifecycle, result, permission, intent, back, configuration and state callback runs the
 * superclass version first, then passes the same arguments to BaseCtrl. Activity results also
 * reach CocosBridge, and resume and pause also reach VoiceBridge.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brivolix.bangbangshizi.JiguangLoginProxy;
import com.brivolix.bangbangshizi.LoginCocosUtils;
import com.dradenor.base.annotation.AppMainPage;
import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.VoiceBridge;
import com.syronix.xiaolushizi.base.BaseCtrl;

import org.cocos2dx.javascript.pay.IWebViewDelegate;
import org.cocos2dx.javascript.pay.PayWebViewCreator;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen: hosts the Cocos view, wires the bridge and the SDK modules to it, and forwards its
 * callbacks to them. The splash and the splash video are plain placeholder views.
 */
@AppMainPage
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static so code without a context can reach the screen; it is set in onCreate and never
     * cleared here, so it keeps pointing at the last created instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppActivity activity;

    /**
     * Set at the end of onCreate; hideSplash relies on onCreate having run, as this is null before
     * that.
     */
    private View mSplash;
    /**
     * Null until pubShowSplashVideo first runs, which is why the hide method checks it.
     */
    private View mSplashVideo;
    private IWebViewDelegate mWebViewDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        CocosBridge.onCreator(this);
        LoginCocosUtils.getInstance().setActivity(this);
        // Must follow super.onCreate, which builds the Cocos frame and surface view that are
        // passed here.
        BaseCtrl.getInstance().setGLSurfaceView(getGLSurfaceView(), this);
        BaseCtrl.getInstance().pubInit(this);
        // Added after the Cocos view, so it is drawn above it and hides the game until hideSplash
        // is called.
        mSplash = addPlaceholder(Color.rgb(255, 193, 7));
    }

    /**
     * Called by BaseApplication once the user has agreed to the privacy policy.
     */
    public void onCreateInit() {
        // Login setup runs here rather than in onCreate, so it waits for this separate call.
        JiguangLoginProxy.initLoginHelper(this);
    }

    /**
     * Each call adds a new full-size view on top of what the frame already holds, so a later view
     * covers an earlier one.
     */
    private View addPlaceholder(int color) {
        View view = new View(this);
        view.setBackgroundColor(color);
        mFrameLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void hideSplash() {
        mSplash.setVisibility(View.GONE);
    }

    public void pubShowSplashVideo() {
        // Built only on the first call; later calls show the same view again, so repeated calls
        // don't stack covers.
        if (mSplashVideo == null) {
            mSplashVideo = addPlaceholder(Color.rgb(33, 150, 243));
        }
        mSplashVideo.setVisibility(View.VISIBLE);
    }

    public void pubHideSplashVideo() {
        if (mSplashVideo != null) {
            mSplashVideo.setVisibility(View.GONE);
        }
    }

    public IWebViewDelegate getWebViewDelegate() {
        // Built on first request and cached, so every caller shares one PayWebViewCreator tied to
        // this activity.
        if (mWebViewDelegate == null) {
            mWebViewDelegate = new PayWebViewCreator(this);
        }
        return mWebViewDelegate;
    }

    public ViewGroup getRootLayout() {
        return mFrameLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseCtrl.getInstance().onActivityResult(requestCode, resultCode, data);
        CocosBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseCtrl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BaseCtrl.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BaseCtrl.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseCtrl.getInstance().onResume();
        // VoiceBridge resumes after BaseCtrl, and in onPause it pauses after BaseCtrl.
        VoiceBridge.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseCtrl.getInstance().onPause();
        VoiceBridge.getInstance().pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseCtrl.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseCtrl.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseCtrl.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed may already finish the activity before BaseCtrl is told of the
        // press.
        super.onBackPressed();
        BaseCtrl.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseCtrl.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BaseCtrl.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        BaseCtrl.getInstance().onRestoreInstanceState(savedInstanceState);
    }
}
