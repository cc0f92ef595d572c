/*
 * The home screen after login, offering sign-for entry, upload checking, photo browsing and help
 * through one onClick dispatcher keyed on view ids. onCreate copies the user id and name from the
 * SingforApp application object, and fun_signfor passes them on to SignforinputActivity. Both
 * photo routes need mounted external storage and an existing signfor_img folder at its root.
 * fuc_lookupImg_new hands that folder to SignforImgMgrActivity. fuc_lookupImg is reached only from
 * onActivityResult after an image view returns, and it opens a content picker on the same folder.
 */
package com.elranix.signfor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.imgmgr.SignforImgMgrActivity;
import com.elranix.uploadImg.CheckImgUploadActivity;

import java.io.File;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * The application object holds the logged-in user; only userid and username are read from it,
	 * and only once in onCreate.
	 */
	private SingforApp appcontext;
	private String userid;
	private String username;
	/**
	 * Request codes that let onActivityResult tell a picker result (1) from the return of an image
	 * viewer (2).
	 */
	private final int ACTION_VIEW_CODE=2;
	private final int ACTION_GET_CONTENT_CODE=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ImageButton ibt1=(ImageButton)findViewById(R.id.func1_id);
		ImageButton ibt2=(ImageButton)findViewById(R.id.func2_id);
		ImageButton ibt3=(ImageButton)findViewById(R.id.func3_id);
		ibt1.setOnClickListener(this);
		ibt2.setOnClickListener(this);
		ibt3.setOnClickListener(this);
		// This cast requires the app's application class to be SingforApp; any other class throws
		// ClassCastException here.
		appcontext=(SingforApp)getApplicationContext();
		userid=appcontext.getUserid();
		username=appcontext.getUsername();
		TextView bottomtv=(TextView)findViewById(R.id.Mainactivity_bottom_version);
		bottomtv.setText("示例集团移动签收系统v4.0");
		Button bt=(Button)findViewById(R.id.Mainactivity_bottom_bt);
		bt.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Ids not listed here fall through and do nothing; each of the four buttons registered in
		// onCreate has a case.
		switch (v.getId()) {
		case R.id.func1_id:
			fun_signfor();
			break;
		case R.id.func2_id:
			fun_CheckImgUploadActivity();
			break;
		case R.id.func3_id:
			fuc_lookupImg_new();
			break;
		case R.id.Mainactivity_bottom_bt:
			Openhelp();
			break;	
		}
	}
	private void Openhelp(){
		Intent intent = new Intent();
		intent.setClass(this, SignforHelpctivity.class);
		startActivity(intent);
	}
	//签收入口
	public void fun_signfor(){
		Intent intent = new Intent();
		intent.setClass(this, SignforinputActivity.class);
		// The user values captured in onCreate go along as extras, so the sign-for screen does not
		// read them from the application object itself.
		intent.putExtra("userid", userid);
		intent.putExtra("username", username);
		startActivity(intent);
	}
	//打开上传查询页面
	private void fun_CheckImgUploadActivity(){
		Intent openCheckImgUploadActivityIntent = new Intent(MainActivity.this,CheckImgUploadActivity.class);
		startActivity(openCheckImgUploadActivityIntent);
	}
	 //查看文件夹下的文件
	private void fuc_lookupImg(){
		// Any state other than MEDIA_MOUNTED, such as read-only or removed, is reported as having
		// no SD card.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
		    try {
		    	 String path2 = Environment.getExternalStorageDirectory().getAbsolutePath();
		    	 Toast.makeText(this, "目录2:"+path2, Toast.LENGTH_LONG).show();
		    	 String path = Environment.getExternalStorageDirectory()+"/signfor_img" ;	
		    	 Toast.makeText(this, "目录:"+path, Toast.LENGTH_LONG).show();
		    	 File filePath = new File(path);   
		    	 if(filePath.exists()){
		    		 // The folder's file URI is attached with a generic application type, and
		    		 // ACTION_GET_CONTENT asks another app to pick from it.
		    		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
			    	 File file = new File(path);
			    	 intent.setDataAndType(Uri.fromFile(file),"application/*");
			    	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	 intent.setAction(Intent.ACTION_GET_CONTENT);
			    	 startActivity(intent);
		    	 }else{
		    		 Toast.makeText(this, "目录不存在，请先上传图片", Toast.LENGTH_LONG).show();
		    	 }
			} catch (Exception ex) {
				// Errors from building or starting the intent are shown and logged instead of
				// being thrown.
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
				Log.e("MainActivity_error", ex.getMessage());
			}
		}
		else{
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
		}	 
	}
	 //查看文件
	private void fuc_lookupImg_new(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
		    try {
		    	 String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		    	 path = Environment.getExternalStorageDirectory()+"/signfor_img" ;	
		    	 File filePath = new File(path);   
		    	 // The folder is only checked for existence; the manager screen gets its path as
		    	 // the "path" extra and lists it itself.
		    	 if(filePath.exists()){
		    		 Intent openImgMgr = new Intent(MainActivity.this,SignforImgMgrActivity.class);
		    		 openImgMgr.putExtra("path", path);
		    		 startActivity(openImgMgr);
		    	 }else{
		    		 Toast.makeText(this, "目录不存在，请先上传图片", Toast.LENGTH_LONG).show();
		    	 }
			} catch (Exception ex) {
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
				Log.e("MainActivity_error", ex.getMessage());
			}
		}
		else{
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
		}	 
	}
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
	  	  // A successful pick (code 1) is opened for viewing as an image under code 2, and that
	  	  // result comes back through this method.
	  	  if(resultCode == RESULT_OK && requestCode == ACTION_GET_CONTENT_CODE){  
	          Uri uri = data.getData();
	          Intent intent = new Intent();  
	          intent.setAction(Intent.ACTION_VIEW);  
	          intent.setDataAndType(uri, "image/*");  
	          startActivityForResult(intent,ACTION_VIEW_CODE);          
	  	   }      
	 	 // Any return from the viewer, whatever its result code, reopens the picker, so the user
	 	 // goes back to browsing after each image.
	 	 if(requestCode == ACTION_VIEW_CODE){
	 		 fuc_lookupImg();   //从返回回来 再次启动
	 	 }
	      
	        // The superclass call runs after both checks, for every request code.
	        super.onActivityResult(requestCode, resultCode, data);  
	 }
}
