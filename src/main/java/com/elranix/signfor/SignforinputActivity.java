/*
 * Entry screen where the user types or scans a document code and passes it on to
 * SignforViewActivity, together with the user's id, name and a document type. The identity comes
 * from the launching Intent's extras in onCreate. The scan button starts CaptureActivity, and
 * onActivityResult forwards the returned "result" string at once, while the confirm button
 * forwards typed text. The menu's update item compares the installed version code with the
 * server's through Checkversion and starts UpdateSoftService when the server's is higher.
 */
package com.elranix.signfor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.services.UpdateSoftService;
import com.elranix.updateversion.Checkversion;
import com.zxing.activity.CaptureActivity;

import java.util.List;

public class SignforinputActivity extends Activity {
	private EditText qrStrEditText;
	private String userid;
	private String username;
	/**
	 * Document type sent as "getdatatype": "1" by default and for 签收单, "2" for 装车单, as set by
	 * SpinnerListener.
	 */
	private String getdatatype;
	private TextView usn;
	private TextView sofeversion;
	private Button bt_back = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signforinput);

		Intent intent =getIntent();
		Bundle bundle = intent.getExtras();
		// The launching Intent must carry extras with userid and username; both are passed
		// unchanged to every SignforViewActivity launch.
		this.userid = bundle.getString("userid");
		this.username = bundle.getString("username");

		usn = (TextView) findViewById(R.id.usename);
		usn.setText(username);
		
		sofeversion = (TextView) findViewById(R.id.tv_sofeversion);
		sofeversion.setText("示例企业移动签收系统v4.0");
		
	    this.getdatatype="1";

		qrStrEditText = (EditText) this.findViewById(R.id.et_input);
		
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 绑定Button的单击事件，单击发生时启动二维码
		Button scanBarCodeButton = (Button) this.findViewById(R.id.bt_scan);
		scanBarCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 打开二维码图像扫描仪
				Intent openCameraIntent = new Intent(SignforinputActivity.this,CaptureActivity.class);
				// The scanned text comes back through onActivityResult. The field is cleared now
				// so an earlier code does not stay on screen.
				startActivityForResult(openCameraIntent, 0);
				qrStrEditText.setText("");
			}
		});

		Button confirmButton = (Button) this.findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Empty input is ignored, with no message. After launching, the field is cleared
				// so the next code starts fresh.
				if (qrStrEditText.getText().toString().length() > 0) {
					Intent openSignforActivityIntent = new Intent(SignforinputActivity.this,SignforViewActivity.class);
					openSignforActivityIntent.putExtra("inputstr",qrStrEditText.getText().toString());
					openSignforActivityIntent.putExtra("userid",userid);
					openSignforActivityIntent.putExtra("username",username);
					openSignforActivityIntent.putExtra("getdatatype",getdatatype);
					startActivity(openSignforActivityIntent);
					qrStrEditText.setText("");
				}
			}
		});
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_itme, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only the update item does anything, yet every item is reported as handled by returning
		// true.
		case R.id.menu_update:
			updateversion();
			break;

		default:
			break;
		}
		return true;
	}
	
	//下拉列表监听器  
    class SpinnerListener implements AdapterView.OnItemSelectedListener {  
        @Override  
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  
                long arg3) {  
            String selected = arg0.getItemAtPosition(arg2).toString();  
            // Matching is on the displayed label text, and any other label falls back to type "1".
            if ("签收单".equals(selected)) {
            	getdatatype="1";
            } else if ("装车单".equals(selected)) {  
            	getdatatype="2";
            } else {
            	getdatatype="1";
            }  
        }  
  
        @Override  
        public void onNothingSelected(AdapterView<?> arg0) {  
        }  
    }  

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan changes nothing. A successful one fills the field for display and opens
		// the view screen directly, without needing the confirm button.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			qrStrEditText.setText(scanResult);
			Intent openSignforActivityIntent = new Intent(SignforinputActivity.this,SignforViewActivity.class);
			openSignforActivityIntent.putExtra("inputstr",scanResult);
			openSignforActivityIntent.putExtra("userid",userid);
			openSignforActivityIntent.putExtra("username",username);
			openSignforActivityIntent.putExtra("getdatatype",getdatatype);
			startActivity(openSignforActivityIntent);
		}
	}
	
	
	 @Override
	 public void onBackPressed() {
		finish();
	 }
	   
	 public void updateversion(){
	       PackageManager packageManager = this.getPackageManager();  
	       
	       PackageInfo packInfo = null; 
		try {
			packInfo = packageManager.getPackageInfo("com.elranix.signfor",0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
	       // The installed versionCode of this package is compared as an int with the server's
	       // verCode.
	       int oldversion=packInfo.versionCode;
	       Checkversion checkversion=new Checkversion(oldversion);
	       List returnlist = checkversion.getServerVerInf();
	       // Stays -1 when the server query returns null, so with any non-negative installed
	       // version the 已是最新版本 toast is shown.
	       int newversion=-1;
	       if(returnlist != null)
	       {
	           // getServerVerInf returns [verCode as Integer, verName, updatememo], and only
	           // element 0 drives the decision. For example, installed 3 against server 4 starts
	           // the service, while 4 against 4 shows the toast.
	           newversion = (Integer) returnlist.get(0);
	       }
	    if(oldversion<newversion){
	    		Intent it = new Intent(this, UpdateSoftService.class); 
	    		Bundle bundle = new Bundle();
	    		// displayerHeight is passed as the string "480" for UpdateSoftService to read.
	    		bundle.putString("displayerHeight", "480");
	    		it.putExtras(bundle);
	    		startService( it); 
	        }else{
	      	Toast.makeText(this, "已是最新版本", Toast.LENGTH_LONG).show(); 
	       }
	}
}
