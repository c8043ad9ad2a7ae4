package com.syronix.bangbangshizi.wxapi;

import android.graphics.Bitmap;

import com.baidu.homework.common.utils.BitmapUtil;

public class Util {

	/**
	 * JPEG bytes of bmp no larger than maxKb kilobytes (WeChat's limit for the thumbnail): the quality is lowered
	 * step by step until the bytes fit, down to 10. The bitmap is not recycled.
	 */
	public static byte[] compressBitmapToByte(Bitmap bmp, int maxKb) {
		int quality = 100;
		byte[] bytes = BitmapUtil.bitmap2Bytes(bmp, quality);
		while (bytes.length > maxKb * 1024 && quality > 10) {
			quality -= 10;
			bytes = BitmapUtil.bitmap2Bytes(bmp, quality);
		}
		return bytes;
	}
}
