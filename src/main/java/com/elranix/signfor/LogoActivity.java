/*
 * A startup screen that decides whether to offer an update before moving on to login. onCreate
 * reads the installed version code and asks Checkversion for the server's version details, but
 * only when Utiltools reports a network. If the server code is higher, an update dialog appears;
 * otherwise a background thread waits two seconds and opens SignforLoginActivity. Choosing to
 * update starts UpdateSoftService and shows a spinner whose button leads to login after three
 * seconds, while declining leads there after two. Each of these paths calls finish() after
 * starting login, so this screen leaves the back stack.
 */
package com.elranix.signfor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.widget.Toast;

import com.elranix.services.UpdateSoftService;
import com.elranix.updateversion.Checkversion;
import com.elranix.util.Utiltools;

import java.util.List;

public class LogoActivity extends Activity {

	/**
	 * Server version code taken from position 0 of the check result, or -1 when nothing was
	 * fetched; only the comparison in onCreate reads it.
	 */
	private int newVerCode;
	private String newVerName;
	/**
	 * Message text for the update dialog, taken from position 2 of the check result and left empty
	 * when nothing was fetched.
	 */
	private String updatememo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		// The thread policy logs disk and network access on the main thread, which includes the
		// version check below. The VM policy kills the process when leaked SQLite objects are
		// detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedSqlLiteObjects()
				.penaltyLog().penaltyDeath().build());
		
		PackageInfo info = null;
		PackageManager packageManager = this.getPackageManager();
		//PackageManager 得到的是由 AndroidManifest.xml描述文件解析生成的PackageInfo资源,
		try {
			// Looks up this app's own package by name; flag 0 requests no extra sections, since
			// only versionCode is needed.
			info = packageManager.getPackageInfo("com.elranix.signfor", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int versionCode = info.versionCode;
		
		List<Object> checkinfo=null;
		// Without a network the server is never asked, so checkinfo stays null and the sentinel
		// branch below runs.
		boolean isInnetwork=Utiltools.isNetworkAvailable(this);
		if(isInnetwork){
			Checkversion checkversion=new Checkversion(versionCode);
			checkinfo=checkversion.getServerVerInf();
		}else{
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show();
		}
		if(checkinfo!=null){
			// The list is read by position, with 0 cast to Integer and 2 cast to String; a result
			// of any other shape throws ClassCastException here.
			newVerCode = (Integer) checkinfo.get(0);
			updatememo=(String)checkinfo.get(2);
		}
		else{
			// With -1, any installed code of 0 or more fails the test below, so having no network
			// or no server answer goes straight to login.
			newVerCode=-1;
            updatememo=""; 
		}
	
		// For example, installed 3 and server 5 shows the dialog, while server 3 or -1 takes the
		// delayed-login branch.
		if (versionCode < newVerCode) {
			Dialog dialog = new AlertDialog.Builder(LogoActivity.this)
			.setTitle("发现新版本")
			.setMessage(updatememo)
			.setPositiveButton("更新",
					new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
			    Intent it = new Intent(LogoActivity.this, UpdateSoftService.class);
			    Bundle myBundelForName = new Bundle();
			    // The service receives the fixed string "480" under the key displayerHeight.
			    myBundelForName.putString("displayerHeight", "480");
			    it.putExtras(myBundelForName);
			    startService(it);
			    ProgressDialog pdialog=new ProgressDialog(LogoActivity.this);
                pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pdialog.setTitle("软件更新"); 
                pdialog.setMessage("软件正在更新中.....");   
                pdialog.setIcon(android.R.drawable.ic_dialog_map);
                pdialog.setButton("继续运行", new Dialog.OnClickListener(){
                	public void onClick(DialogInterface dialog, int which){
                		// Sleeping on a separate thread keeps the spinner responsive during the
                		// 3000 ms pause before login opens.
                		new Thread() {       					
         					public void run() {
         						try {
         							sleep(3000);
         							Intent intent = new Intent();
         							intent.setClass(LogoActivity.this, SignforLoginActivity.class);
         							startActivity(intent);		
         							finish();
         						} catch (Exception e) {
         							e.printStackTrace();
         						}
         					}
         				}.start();
                	}
                });
                pdialog.setIndeterminate(false);
                // Back can close the spinner, but no cancel listener is set, so only its button
                // moves on to login.
                pdialog.setCancelable(true);
                pdialog.setCanceledOnTouchOutside(false);
                pdialog.show();
			}
			})
			.setNegativeButton("暂不更新", new 
			DialogInterface.OnClickListener() {        
			@Override        
			public void onClick(DialogInterface dialog, int whichButton) {
				new Thread() {       					
 					public void run() {
 						try {
 							sleep(2000);
 							Intent intent = new Intent();
 							intent.setClass(LogoActivity.this, SignforLoginActivity.class);
 							startActivity(intent);		
 							finish();
 						} catch (Exception e) {
 							e.printStackTrace();
 						}
 					}
 				}.start();
			}        
			})        
			.create();
			// Outside taps cannot dismiss the dialog, so the update choice is made through its two
			// buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			}else{
				new Thread() {
 					public void run() {
 						try {
 							sleep(2000);
 							Intent intent = new Intent();
 							intent.setClass(LogoActivity.this, SignforLoginActivity.class);
 							startActivity(intent);		
 							finish();
 						} catch (Exception e) {
 							e.printStackTrace();
 						}
 					}
 				}.start();
			}
					    
	        
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.logo, menu);
		return true;
	}

	
}
