/*
 * Stand-in for the QR scanner library's com.zxing.activity.CaptureActivity: there is no camera
 * here, so the picture the camera would see is the file scan.png at the root of external storage.
 * The QR code in it is decoded with com.google.zxing, and the screen finishes with RESULT_OK and
 * the text as "result"; with no such file or no code in it, with RESULT_CANCELED.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			BufferedImage image = ImageIO.read(new File(Environment.getExternalStorageDirectory(), "scan.png"));
			int width = image.getWidth();
			int height = image.getHeight();
			int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			Intent data = new Intent();
			data.putExtra("result", new QRCodeReader().decode(bitmap).getText());
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
