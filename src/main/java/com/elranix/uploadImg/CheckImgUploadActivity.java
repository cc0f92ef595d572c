/*
 * Lists the sign-for documents whose image upload failed for the logged-in user and lets the user
 * retake and resend a photo for one of them. onCreate checks the user id held by SingforApp. A
 * background thread then calls a SOAP service, parses its JSON into the static signfordata list
 * and posts a message so the main thread's handler builds the ListView adapter. Each row's button
 * records its document id and launches the camera into a file under signfor_img. The camera result
 * opens SigforUploadImgActvity, and when that reports a positive upload count the matching rows
 * are removed and the list is redrawn. The static fields signforid, filename and PHOTO_PATH carry
 * the chosen row across these activity results.
 */
package com.elranix.uploadImg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.constant.ConstBA;
import com.elranix.signfor.R;
import com.elranix.signfor.SingforApp;
import com.elranix.util.Utiltools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckImgUploadActivity extends Activity {
	private static  String signforid;
	private static SingforApp appcontext;
	/**
	 * Both codes are 1 but belong to different channels: one is a Handler message what, the other
	 * an activity request code.
	 */
	private static final int DATA_LOAD_FINISH_CODE = 1;
	private static final int TAKE_PHOTO_CODE = 1;
	private static String URL = "http://203.0.113.10:8888/AndroidWebservice/CheckImgUploadPort";
	private static final String NAMESPACE = "http://upload.example/";
	private static final String METHOD_NAME = "getUploadImgFailJson";
	private static final String SOAP_ACTION = "http://upload.example/getUploadImgFailJson";
	private static String filename = "";
	private static String PHOTO_PATH = "";
	
	/**
	 * Static, so the rows outlive this Activity instance. LoadSignforData clears and refills it,
	 * and the adapter reads it directly by position.
	 */
	private static ArrayList<HashMap<String, Object>> signfordata = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> listItem;


	private Handler handler = new Handler() {   
	      
        @Override   
        public void handleMessage(Message msg) {   
                // Runs on the main thread, which is why the list view is built here rather than in
                // the loader thread.
                switch (msg.what) {   
                case DATA_LOAD_FINISH_CODE:
                	fillView();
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
		setContentView(R.layout.activity_check_img_upload);
		appcontext =(SingforApp)getApplicationContext();
		initView();
	}
	
	private void fillView() {

		ListView lv = (ListView) findViewById(R.id.checkimgupload_lv);
		CheckImgUploadListvieAdapter CAdapter = new CheckImgUploadListvieAdapter(this) ;
        lv.setAdapter(CAdapter); 
	}

	private void initView() {
		// Without a user id no request is made and the list is never built.
		if ("".equals(appcontext.getUserid()) || appcontext.getUserid() == null) {
			new AlertDialog.Builder(this).setTitle("出错")
			.setMessage("账户信息丢失，请重新登录！").setPositiveButton("知道了", null)
			.show();
			return;
		}
		final ProgressDialog pdialog = new ProgressDialog(this);
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		pdialog.setTitle("签收信息");
		pdialog.setMessage("签收信息加载中.....");
		pdialog.setIcon(android.R.drawable.ic_dialog_map);// 设置提示的图标
		pdialog.setIndeterminate(false);// 设置进度条是否为不明确
		pdialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		pdialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
		pdialog.show();
		
		// The SOAP call runs off the main thread, and the handler message then builds the list on
		// the main thread. A failed load still sends the message, so an empty list is shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoadSignforData(appcontext.getUserid());
				pdialog.dismiss();
				handler.sendEmptyMessage(DATA_LOAD_FINISH_CODE);
			}
		}).start();
	}

	private static ArrayList<HashMap<String, Object>> LoadSignforData(String userid) {
		
		// Cleared first so that a failed or empty response leaves no rows from an earlier load.
		signfordata.clear();
		// 创建 SoapObject 对象
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo propInfo = new PropertyInfo();
		propInfo.name = "arg0"; // propInfo.name 为参数名
		propInfo.type = PropertyInfo.STRING_CLASS;// 说明 参数类型
		// The user id is sent as a single string parameter named arg0.
		request.addProperty(propInfo, userid); // 传递参数
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11); // 获取 SoapSerializationEnvelope实例
		
		envelope.setOutputSoapObject(request);
		try {
			// android使用HttpTransportSE 对象来传递 envelope对象
			HttpTransportSE httpSE = new HttpTransportSE(URL);
			httpSE.call(SOAP_ACTION, envelope); // 调用
			// The response is expected to be a primitive holding a JSON object string whose
			// ImgUploadFailData array lists the failed documents.
			SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			String jsonstr = resultsRequestSOAP.toString();
			
			// 解析 jsonArray中的 json对象 成功返回 的 json对象
			JSONArray jsonArray = new JSONObject(jsonstr).getJSONArray("ImgUploadFailData");
			for (int i = 0; i < jsonArray.length(); i++) {
				// 单据号
				String signforid = jsonArray.optJSONObject(i).getString("signforid"); 
				// 门店名称
				String printname = jsonArray.optJSONObject(i).getString("printname"); 
				//签收日期
				String appsignfordate = jsonArray.optJSONObject(i).getString("appsignfordate"); 
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each row keeps display strings with label prefixes, plus the raw id under
				// signforid. The raw id is what the row button and the later removal match
				// against.
				map.put("ItemTitle", "签收单ID:"+ signforid);
				map.put("ItemText", "客户："+ printname);
				map.put("ItemTextDate", "日期:"+ appsignfordate);
				map.put("signforid", signforid);
				signfordata.add(map);
			}
		} catch (Exception e) {
			// Any error stops the loop, and rows parsed before it stay in the list.
			e.printStackTrace();
		}

		return signfordata;
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.check_img_upload, menu);
		return true;
	}
	
	private class CheckImgUploadListvieAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CheckImgUploadListvieAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows the shared list; fillView creates a new adapter after the list
			// changes so the count is read again.
			return signfordata.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			checkimgupload_ViewHolder holder;
			// Views are looked up only when a row is first inflated; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.checkimgload_list_itme, null);
				holder = new checkimgupload_ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.checkimgupload_signfroid);
				holder.text = (TextView) convertView.findViewById(R.id.checkimgupload_address);
				holder.bt = (Button) convertView.findViewById(R.id.bt_retakephoto);
				holder.textdate = (TextView)convertView.findViewById(R.id.checkimgupload_appdate);
				convertView.setTag(holder);
			}
			else {
				holder = (checkimgupload_ViewHolder) convertView.getTag();
			}

			holder.title.setText(signfordata.get(position).get("ItemTitle").toString());				
	        SpannableStringBuilder builder=new SpannableStringBuilder(holder.title.getText().toString());  
	        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED); 
	        ForegroundColorSpan BlackSpan = new ForegroundColorSpan(Color.BLACK); 
	        // The title prefix 签收单ID: is six characters, so the red span from index 6 to the end
	        // colours exactly the id. The black span covers indices 0 to 4.
	        builder.setSpan(BlackSpan, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
	        builder.setSpan(redSpan, 6, holder.title.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	        holder.title.setText(builder);  
	        holder.text.setText(signfordata.get(position).get("ItemText").toString());
	        holder.textdate.setText(signfordata.get(position).get("ItemTextDate").toString());
	        // The id travels in the button's tag so the listener knows which row was tapped.
	        holder.bt.setTag(signfordata.get(position).get("signforid").toString()); //放入 signforid
	        holder.bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String pos_signforid = (String) v.getTag();
					signforid = pos_signforid;
					// An empty or null id shows a toast, and no camera is started.
					if("".equals(signforid) || signforid==null){
						 Toast.makeText(CheckImgUploadActivity.this, "签收单ID不合要求", Toast.LENGTH_LONG).show();
						 return;
					}
					dotakePhoto();
				}
			}); 
	        // Rows alternate backgrounds: positions 0, 2, 4 use listview_even, and 1, 3, 5 use
	        // listview_odd_bg.
	        if (position % 2 == 0)   
	        	convertView.setBackgroundResource(R.drawable.listview_even);   
	        else
	        	convertView.setBackgroundResource(R.drawable.listview_odd_bg);   
			return convertView;
		}

		class checkimgupload_ViewHolder {
			TextView title;
			TextView text;
			Button bt;
			TextView textdate;
		}
	}
	
	
	private void dotakePhoto() {

		// Photos are taken only when external storage is mounted; otherwise a toast is shown and
		// no camera starts.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/signfor_img");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				// 指定调用相机拍照后照片的储存路径
				
				filename = Utiltools.getFilename(signforid); 
				File f = new File(dir,filename+".jpg");
				PHOTO_PATH = dir+"/"+filename+".jpg";
				// An empty file is created ahead of time so the camera writes into the existing
				// path given by EXTRA_OUTPUT.
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Uri u = Uri.fromFile(f);

				intent.putExtra("orientation", 0);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

				startActivityForResult(intent, TAKE_PHOTO_CODE);
			}
			catch (ActivityNotFoundException e) {
				// When no camera activity answers, the prepared file is deleted so no empty photo
				// is left behind.
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				Utiltools.delFile(PHOTO_PATH);
			} catch (Exception ex) {
				Toast.makeText(this, "拍照发生异常" + ex.getMessage(), Toast.LENGTH_LONG).show();
				Utiltools.delFile(PHOTO_PATH);
			}
		}
		else {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getFilename() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date now = new Date();
		return formatter.format(now);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO_CODE) {
			// PHOTO_PATH stays empty until dotakePhoto sets it before starting the camera.
			if(!"".equals(PHOTO_PATH)){
				Intent openUploadImgIntent = new Intent(this,SigforUploadImgActvity.class);
				openUploadImgIntent.putExtra("signforid", signforid);
				openUploadImgIntent.putExtra("photopath",PHOTO_PATH);
				openUploadImgIntent.putExtra("filename", filename);
				// UPLOAD_PHOTO_CODE marks the upload screen's answer, which is handled below.
				startActivityForResult(openUploadImgIntent, ConstBA.UPLOAD_PHOTO_CODE);
			}else{
				Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
			}
		}
		if (resultCode == RESULT_OK && requestCode == ConstBA.UPLOAD_PHOTO_CODE) {
			// The upload screen must return extras containing uploadcnt; a count of zero or less
			// keeps the row.
			int uploadcnt = data.getExtras().getInt("uploadcnt");
			if (uploadcnt > 0) {
				ArrayList<HashMap<String, Object>> tmpList = new ArrayList<HashMap<String, Object>>();
				for (HashMap<String, Object> m : signfordata) {
					// containsValue matches the raw id stored under signforid, since the other
					// values carry prefixes. Matches are gathered first and removed after the
					// loop, because removing while iterating would throw
					// ConcurrentModificationException.
					if (m.containsValue(signforid) ) {
						tmpList.add(m);
					}
				}
				signfordata.removeAll(tmpList);
				fillView();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	
	}

}
