/*
 * Shows a login form that restores the saved username and, when the keep-password box was checked,
 * the decrypted password, then on a button press calls a SOAP login method on a background thread.
 * A successful reply is split into a user id and name, stored on the application object, and
 * MainActivity is started. Each failure is posted as a code to the handler, which shows a toast on
 * the main thread. onPause writes the form back to the same preferences file, so onCreate restores
 * whatever was on screen at the last pause. The menu runs a version check that starts an update
 * service when the server reports a higher version code.
 */
package com.elranix.signfor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.elranix.services.UpdateSoftService;
import com.elranix.updateversion.Checkversion;
import com.elranix.util.Encrypter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SignforLoginActivity extends Activity {

	private static String URL ="http://203.0.113.30:8888/AndroidWebservice/signforLoginPort"; 
	// 命名空间
	private static final String NAMESPACE = "http://login.example/";
	//需要调用的方法名
	private static final String METHOD_NAME = "s2login";
	/**
	 * Plain concatenation with no separator, so the namespace must already end with the slash that
	 * comes before the method name.
	 */
	private static final String SOAP_ACTION = NAMESPACE+METHOD_NAME;
	private Button loginButton=null;
	/**
	 * Static, so these fields hold the views found by the most recent onCreate; the login thread
	 * reads the credentials it sends from them.
	 */
	private static EditText usernameField=null;
	private static EditText passwordField=null;
	private static CheckBox keepPasswordBox=null;
	
	/**
	 * One preferences file holds the keys username, keeppassword and pwd; onCreate reads them and
	 * onPause writes them.
	 */
	private final String PREFERENCES_NAME = "logininfo";
	//登录密码错误
	private final int LOGIN_CODE_FAIL_PSW = 2;
	//登录失败，没有权限使用该产品；
	private final int LOGIN_CODE_FAIL_PERMISSION = 3;
	//登录失败，未知原因；
	private final int LOGIN_CODE_FAIL_OTHER = 4;
	/**
	 * Runs on every pause. The password is stored encrypted only while the box is checked;
	 * otherwise keeppassword becomes "false" and pwd is emptied.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences MyPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor=MyPreferences.edit(); 
		editor.putString("username", usernameField.getText().toString());
		if(keepPasswordBox.isChecked()){
			//保存密码
		    editor.putString("keeppassword", "true");
			try {
				// keeppassword is already "true" at this point, so if encoding throws, only the
				// stack trace is printed and pwd keeps its previously stored value.
				editor.putString("pwd", Encrypter.encode(passwordField.getText().toString()));
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}else{
			editor.putString("keeppassword", "false");
			editor.putString("pwd", "");
		}
		// commit writes synchronously, so the values are on disk before onPause returns.
		editor.commit();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signfor_login);
		loginButton = (Button)findViewById( R.id.login_bt2);
		usernameField = (EditText)this.findViewById(R.id.login_et_1);
		passwordField = (EditText)this.findViewById(R.id.login_et_2);
		keepPasswordBox = (CheckBox)this.findViewById(R.id.checkBox1);
		//通过SharedPreferences完成记住用户名和密码等功能
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE); 
		// The empty default leaves the field blank on first launch.
		usernameField.setText(preferences.getString("username", ""));
	    // The flag is stored as a string; new Boolean gives true only for "true" (ignoring case),
	    // so the default "false" or any other text leaves the box unchecked.
	    keepPasswordBox.setChecked(new Boolean(preferences.getString("keeppassword", "false")));//第二个参数为默认值
	    if(new Boolean(preferences.getString("keeppassword", "false"))){
	    	try {
				// If decryption throws, the stack trace is printed and the password field is left
				// unset.
				passwordField.setText(Encrypter.decode(preferences.getString("pwd", "")));
			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
			} catch (NoSuchPaddingException e1) {
				e1.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    }
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//先判断当前是否有可用的网络
				if(isNetworkAvailable(SignforLoginActivity.this)){
					// The dialog cannot be cancelled by the user, so it stays up until the worker
					// thread dismisses it in one of the outcome branches below.
					final ProgressDialog pdialog = new ProgressDialog(
							SignforLoginActivity.this);
					// 设置进度条风格，风格为圆形，旋转的
					pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// 设置ProgressDialog 标题
					pdialog.setTitle("用户登录");
					// 设置ProgressDialog 提示信息
					pdialog.setMessage("正在登录中.....");
					// 设置ProgressDialog 标题图标
					pdialog.setIcon(android.R.drawable.ic_dialog_map);
					// 设置ProgressDialog 的进度条是否不明确
					pdialog.setIndeterminate(false);
					// 设置ProgressDialog 是否可以按退回按键取消
					pdialog.setCancelable(false);
					// 设置点击屏幕ProgressDialog不消失
					pdialog.setCanceledOnTouchOutside(false);
					pdialog.show();
					// The SOAP call runs off the main thread; failure codes go back to the main
					// thread through handler.
					new Thread(new Runnable(){
						@Override
						public void run() {
							// 处理让用户等待的代码
							StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
							.detectDiskReads()  
							.detectDiskWrites()  
							.detectNetwork()   
							.penaltyLog()  
							.build());   
							StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()   
							.detectLeakedSqlLiteObjects()   
							.detectLeakedSqlLiteObjects()   
							.penaltyLog()  
							.penaltyDeath()  
							.build());  
							// 创建SoapObject对象
							SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
							PropertyInfo pi = new PropertyInfo();
					        pi.setName("arg0");
					        pi.setType(PropertyInfo.STRING_CLASS);
					        // The request carries the username as arg0 and the password as arg1,
					        // both typed as strings.
					        rpc.addProperty(pi, usernameField.getText().toString());
							PropertyInfo pi2 = new PropertyInfo();
							pi2.setName("arg1");
							pi2.setType(PropertyInfo.STRING_CLASS);
							rpc.addProperty(pi2, passwordField.getText().toString());
					        
							//生成调用WebService方法的SOAP请求信息，并指定SOAP的版本
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							// bodyOut is the object serialized into the SOAP body when
							// transport.call sends the envelope.
							envelope.bodyOut = rpc;  
					          
							HttpTransportSE transport = new HttpTransportSE(URL);
							try {
								// 调用WebService
								transport.call(SOAP_ACTION, envelope);
								// 获取返回的数据
								SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope
								.getResponse();
								// A null response is treated as a wrong username or password.
								if (resultsRequestSOAP != null) {
									String result = resultsRequestSOAP.toString();
									// Any non-null result other than the exact text "without
									// permission" takes the success path.
									if("without permission".equals(result)){
										pdialog.dismiss();
										//登录失败，没有权限使用该产品；
										handler.sendEmptyMessage(LOGIN_CODE_FAIL_PERMISSION);
									}else{
										pdialog.dismiss();
										//成功，跳转主界面
										String userid = result.split(",")[0];
										String username = result.split(",")[1];
										System.out.println("userid"+userid);
										System.out.println("username"+username);
										//保存用户id和用户名称;
										SingforApp appcontext = (SingforApp) getApplicationContext();
										appcontext.setUserid(userid);
										appcontext.setUsername(username);
										Intent intent = new Intent();
										intent.setClass(SignforLoginActivity.this, MainActivity.class);
										startActivity(intent);
									}
								} else {
									pdialog.dismiss();
									//登录失败，用户名或者密码错误
									handler.sendEmptyMessage(LOGIN_CODE_FAIL_PSW);
								}
							}catch (IOException e) {
								pdialog.dismiss();
								//登录失败，未知原因；
								 Log.e("signforloginerror", String.valueOf(e.getLocalizedMessage()));
								 handler.sendEmptyMessage(LOGIN_CODE_FAIL_OTHER);
							} catch (Exception e) {
								pdialog.dismiss();
								//登录失败，未知原因；
								 Log.e("signforloginerror", String.valueOf(e.getLocalizedMessage()));
								 handler.sendEmptyMessage(LOGIN_CODE_FAIL_OTHER);
							}
						}
					}).start();
				}else{
					Toast.makeText(SignforLoginActivity.this, "当前无可用网络!", Toast.LENGTH_LONG).show();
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
		// Only menu_update does anything; every item, handled or not, returns true.
		switch(item.getItemId()){
		case R.id.menu_update:	
			updateversion();
			break;
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		// Back press asks for confirmation; only the positive button finishes the activity, and
		// the negative one just closes the dialog.
		new AlertDialog.Builder(SignforLoginActivity.this).setTitle("提示")
				.setMessage("确定退出？").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SignforLoginActivity.this.finish();
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	 /**
	  * Compares the installed version code with the first element of the server version info from
	  * Checkversion, and starts UpdateSoftService only when the server's code is higher.
	  */
	 public void updateversion() {
		 
	    	PackageInfo info = null;
			PackageManager pckManager = SignforLoginActivity.this.getPackageManager();
			try {
				// The package name is given literally, so it must match the application's own
				// package for the lookup to succeed.
				info = pckManager.getPackageInfo("com.elranix.signfor", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 得到版本号
			int versionCode = info.versionCode;
			Checkversion checkversion = new Checkversion(versionCode);
			List<Object> temversion = checkversion.getServerVerInf();
			// With the -1 default, a null server reply ends in the "已是最新版本" toast for any
			// non-negative installed version code.
			int newVerCode = -1;
			if (temversion != null) {
				newVerCode = (Integer) temversion.get(0);
			}

			if (versionCode < newVerCode) {
				// 发现新版本，启动更新服务
				Intent it =new Intent(SignforLoginActivity.this,UpdateSoftService.class);
				
				 Bundle myBundelForName = new Bundle();
				 // The service receives a displayerHeight extra set to the string "480".
				 myBundelForName.putString("displayerHeight","480");
				it.putExtras(myBundelForName);
				startService(it);
			}else{
				Toast.makeText(SignforLoginActivity.this, "已是最新版本", Toast.LENGTH_LONG).show();
			}
	   }
 
	//检测当前是否有可用网络
	public boolean isNetworkAvailable(Activity activity){
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Created during field initialization, which happens on the main thread, so handleMessage runs
	 * on the main looper, where showing a toast is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_CODE_FAIL_PSW:
				Toast.makeText(SignforLoginActivity.this, "用户名或密码错误!", Toast.LENGTH_LONG).show();
				break;
			case LOGIN_CODE_FAIL_PERMISSION:
				Toast.makeText(SignforLoginActivity.this, "您没有登临的权限,请系统管理员联系!", Toast.LENGTH_LONG).show();
				break;
			case LOGIN_CODE_FAIL_OTHER:
				Toast.makeText(SignforLoginActivity.this, "登录失败，请检查网络!", Toast.LENGTH_LONG).show();
				break;
				// Codes other than the three failure constants are ignored.
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
