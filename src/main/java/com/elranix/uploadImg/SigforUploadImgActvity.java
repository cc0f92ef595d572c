/*
 * Upload screen, opened for result with the extras signforid, photopath and filename. It shows
 * the document id and the photo; the upload button posts the photo to ConstBA.uploadUrl on a
 * worker thread, the document id and file name in the query string. The server answers with the
 * number of images it counted; a positive count finishes the screen with RESULT_OK and the int
 * extra "uploadcnt", anything else leaves it open with a toast.
 */
package com.elranix.uploadImg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.constant.ConstBA;
import com.elranix.signfor.R;
import com.elranix.util.Utiltools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The three string fields come from the starting Intent's extras in onCreate and are only read
 * after that. The upload thread builds its URL and reads the photo from them.
 */
public class SigforUploadImgActvity extends Activity {
	private static final int UPLOAD_SUC = 1;
	private static final int UPLOAD_FAIL = 2;
	private String signforid;
	private String photopath;
	private String filename;
	/**
	 * The worker thread writes this before it posts its message, and the handler reads it on the
	 * main thread. Zero is what every failed upload leaves here.
	 */
	private int uploadcnt;

	/**
	 * A Handler built with no Looper binds to the thread that creates the activity, which is the
	 * main thread. The worker's message therefore runs here, where setResult, finish and Toast may
	 * be called.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_SUC:
				Intent data = new Intent();
				data.putExtra("uploadcnt", uploadcnt);
				// The count goes back to the activity that started this screen for result. The
				// tests read it through HostPart.upload.
				setResult(RESULT_OK, data);
				finish();
				break;
			case UPLOAD_FAIL:
				// The screen stays open, so the user can tap upload again with the same photo.
				Toast.makeText(SigforUploadImgActvity.this, "图片上传失败，请重新上传!", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takeuploadphoto);
		// The starting Intent must carry extras. getExtras returns null when there are none, and
		// the next line would then throw.
		Bundle bundle = getIntent().getExtras();
		signforid = bundle.getString("signforid");
		photopath = bundle.getString("photopath");
		filename = bundle.getString("filename");
		((TextView) findViewById(R.id.tl_signforid)).setText("签收单:" + signforid);
		((ImageView) findViewById(R.id.tp_imgv)).setImageBitmap(BitmapFactory.decodeFile(photopath));
		Button bt_back = (Button) findViewById(R.id.tp_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button bt_upload = (Button) findViewById(R.id.tp_upload);
		bt_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network check runs before any dialog or thread starts. With no connected
				// network the user sees only a toast.
				if (Utiltools.isNetworkAvailable(SigforUploadImgActvity.this)) {
					upload();
				} else {
					Toast.makeText(SigforUploadImgActvity.this, "当前无可用网络!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void upload() {
		final ProgressDialog pdialog = new ProgressDialog(this);
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdialog.setTitle("图片上传");
		pdialog.setMessage("图片上传中.....");
		pdialog.setIcon(android.R.drawable.ic_dialog_map);
		pdialog.setIndeterminate(false);
		// The dialog cannot be cancelled by back or by touch, so the user cannot act on the screen
		// until the worker dismisses it.
		pdialog.setCancelable(false);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.show();
		// The request runs off the main thread because Android rejects network calls on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// ".jpg" is added to the file name and both values are URL-encoded. For
					// example, filename SF20261130_20261130164210 is sent as
					// filename=SF20261130_20261130164210.jpg.
					URL url = new URL(ConstBA.uploadUrl + "?signforid=" + URLEncoder.encode(signforid, "UTF-8")
							+ "&filename=" + URLEncoder.encode(filename + ".jpg", "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					// The body is the raw JPEG bytes, not a multipart form.
					conn.setRequestProperty("Content-Type", "image/jpeg");
					OutputStream out = conn.getOutputStream();
					FileInputStream in = new FileInputStream(photopath);
					byte[] buffer = new byte[1024];
					int count;
					// The photo is copied in chunks of up to 1024 bytes. An empty file sends an
					// empty body.
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					in.close();
					out.close();
					// HttpURLConnection.getInputStream throws for error statuses of 400 and above,
					// so an HTTP error lands in the catch below.
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					// Only the first line of the reply counts. A reply of "1\n" gives 1. An empty
					// reply makes readLine return null, and text that is not a number throws
					// NumberFormatException.
					uploadcnt = Integer.parseInt(reader.readLine().trim());
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
					// Every failure along the way, whether network, file or parsing, collapses to
					// a count of 0.
					uploadcnt = 0;
				}
				// The dialog is dismissed before the message is sent, on the success path and the
				// failure path alike.
				pdialog.dismiss();
				// Only a positive count is success. Zero or a negative number both give the
				// failure toast.
				handler.sendEmptyMessage(uploadcnt > 0 ? UPLOAD_SUC : UPLOAD_FAIL);
			}
		}).start();
	}
}
