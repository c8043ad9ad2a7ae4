/*
 * Singleton that passes Android activity lifecycle, result and permission events on to a list of
 * BaseSdk plug-ins, each created by reflection from the names in Configuration.sdkNameList.
 * setGLSurfaceView builds the list and forwards the surface view. pubInit stores the context and
 * initialises CocosBridge before forwarding. Every other forwarder calls each plug-in in list
 * order.
 */
package com.syronix.xiaolushizi.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BaseCtrl {
	private static BaseCtrl mInstance = null;
	private List<BaseSdk> mSdkList = null;

	private Context mContext = null;

	/**
	 * Created on first call; later calls return the same instance.
	 */
	public static BaseCtrl getInstance() {
		if (mInstance == null) {
			mInstance = new BaseCtrl();
		}
		return mInstance;
	}

	/**
	 * Each name is loaded as a class under com.syronix.xiaolushizi and needs a public no-arg
	 * constructor. The first failure ends the loop, so the list keeps only the SDKs created before
	 * it.
	 */
	private void initList() {
		List<BaseSdk> tList = new ArrayList<BaseSdk>();
		try {
			int len = Configuration.sdkNameList.size();
			BaseSdk sdk;

			for (int i = 0; i < len; i++) {
				// newInstance throws for a missing class, an inaccessible constructor or a failed
				// cast to BaseSdk. For example, with three names where the second is missing, the
				// list holds only the first.
				sdk = (BaseSdk) Class.forName("com.syronix.xiaolushizi."+Configuration.sdkNameList.get(i)).newInstance();
				tList.add(sdk);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.w("BaseCtrl | ",  " ======= " + tList.size());
		mSdkList = tList;
	}

	public Context getContext() {
		return mContext;
	}

	public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		// The loops are bounded by mSdkList's size, so setGLSurfaceView must have run first to
		// build the list.
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onActivityResult(paramInt1, paramInt2, paramIntent);
		}
	}

	public void onBackPressed() {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onBackPressed();
		}
	}

	public void onConfigurationChanged(android.content.res.Configuration paramConfiguration) {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onConfigurationChanged(paramConfiguration);
		}
	}

	public void onDestroy() {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onDestroy();
		}
	}

	public void onNewIntent(Intent paramIntent) {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onNewIntent(paramIntent);
		}
	}

	public void onPause() {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onPause();
		}
	}


	public void onRequestPermissionsResult(int requestCode, @NonNull
			String[] permissions, @NonNull
			int[] grantResults) {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onRestart() {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onRestart();
		}
	}

	public void onRestoreInstanceState(Bundle paramBundle) {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onRestoreInstanceState(paramBundle);
		}
	}

	public void onResume() {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onResume();
		}
	}

	public void onSaveInstanceState(Bundle paramBundle) {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onSaveInstanceState(paramBundle);
		}
	}

	public void onStart() {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onStart();
		}
	}

	public void onStop() {
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).onStop();
		}
	}

	/**
	 * The context is stored first, then cast to AppActivity for CocosBridge, so any other Context
	 * throws ClassCastException before any plug-in is called.
	 */
	public void pubInit(Context paramContext) {
		mContext = paramContext;
		CocosBridge.pubInit((AppActivity) paramContext);
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).pubInit(paramContext);
		}
	}

	/**
	 * Each call creates fresh plug-in instances through initList and replaces the previous list;
	 * plug-ins in the old list get no further events.
	 */
	public void setGLSurfaceView(Cocos2dxGLSurfaceView paramCocos2dxGLSurfaceView, Context paramContext) {
		initList();
		for (int i = 0, len = mSdkList.size(); i < len; i++) {
			mSdkList.get(i).setGLSurfaceView(paramCocos2dxGLSurfaceView, paramContext);
		}
	}
}
