package com.syronix.xiaolushizi.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Base of the SDK modules that BaseCtrl creates by name and forwards the game screen's callbacks to.
 * Every callback is a no-op unless a module overrides it.
 */
public class BaseSdk {
    public Context mContext;

    public BaseSdk() {
    }

    public void pubInit(Context context) {
        mContext = context;
    }

    public void setGLSurfaceView(Cocos2dxGLSurfaceView glSurfaceView, Context context) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(android.content.res.Configuration configuration) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle bundle) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle bundle) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
