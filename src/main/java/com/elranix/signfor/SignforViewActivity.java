/*
 * Shows one sign-for record loaded from a SOAP service, lets the courier photograph and upload
 * images, then submits a delivery outcome. onCreate reads the record id and user from the intent
 * extras and calls initView, which starts loadData; loadsignfordetails runs on a worker thread,
 * and the handler then renders the record with fillView or shows an error page. A camera shot goes
 * to SigforUploadImgActvity, whose returned count is added to imgcnt. Confirming needs a loaded,
 * unsigned record with at least one image; the dialog chain picks an outcome and reason, and
 * doAction posts them on another thread, reporting through the same handler.
 */
package com.elranix.signfor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.constant.ConstBA;
import com.elranix.uploadImg.SigforUploadImgActvity;
import com.elranix.util.Utiltools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SignforViewActivity extends Activity implements View.OnClickListener{
	String signforid;
	String userid;
	String username;
	/**
	 * When true, fillView shows the record as signed and signforconfirm refuses, whatever
	 * appsignforflag says; onCreate resets it because static fields outlive the activity.
	 */
	private static boolean doactionsucflag;
	
	String getdatatype;
	
	private WebView signfor_wv;
	private Button bt_signfor_back;
	private Button bt_signfor_confirm;
	private Button bt_singfor_takephoto;
	/**
	 * Endpoint for both SOAP calls in this class.
	 */
	private static String URL = "http://203.0.113.10:8888/AndroidWebservice/SingforBAPort";
	private static final String NAMESPACE = "http://signfor.elranix.com/";
	private static final String METHOD_NAME_SIGNFOR = "getJsonSignfor";
	private static final String METHOD_NAME_SIGNFORDEAL = "signfordealHasReaon";
	private static final String LOADSIGNFOR_ACTION = NAMESPACE+METHOD_NAME_SIGNFOR;
	/**
	 * SOAPAction header for the outcome call in doAction; its suffix is a separate literal, not
	 * METHOD_NAME_SIGNFORDEAL.
	 */
	private static final String SIGNFORDEAL_ACTION = NAMESPACE +"signfordeal";
	/**
	 * Outcome code sent as arg1, set by doAction from chooseitemid: 0 gives "suc", 1 "partsuc", 2
	 * "fial", 3 "cant".
	 */
	private String opcode="";
	/**
	 * Index of the item picked in the outcome list; 3 is the cannot-deliver case that asks for a
	 * reason.
	 */
	private int chooseitemid=0;
	private static final int DIALOG = 1;
	/**
	 * Message codes handled by handler; the first two come from loadData, the third from
	 * doAction's worker.
	 */
	private static final int SIGNFOR_DATA_LOAD_SUC = 1;
	private static final int SIGNFOR_DATA_LOAD_FAIL = 2;
	private static final int SIGNFOR_DOACTION = 3;
	/**
	 * Set to 1 only after every field of the record has parsed; gates both the detail view and
	 * signforconfirm.
	 */
	private static int loadsucflag;
	
	/**
	 * Server sign state; "0" means unsigned for the display, and signforconfirm also treats null
	 * as unsigned.
	 */
	private static String appsignforflag;
	private static String consignor;
	private static String printname;
	private static String sopos;
	private static String totalcase;
	private static String coldcase;
	private static String mj2ffzjcase;
	private static String recmoney;
	/**
	 * Image count from the server, raised by each upload result; signforconfirm needs it above
	 * zero.
	 */
	private static int imgcnt;
	private static String ch_cantreason;	
	private static int ch_whitc;
	/**
	 * Server reply, or local failure text, shown as a toast when SIGNFOR_DOACTION arrives.
	 */
	private static String doresult = "";
	/**
	 * Progress dialog for the outcome call, created in doAction and dismissed by the handler.
	 */
	private ProgressDialog pdialog;
	/**
	 * Cannot-deliver reason built by the reason dialogs and sent as arg4; cleared unless
	 * chooseitemid is 3.
	 */
	private String reason;
	private static boolean hadtakephotoflag =false;
	/**
	 * Request code that tells the camera result apart from ConstBA.UPLOAD_PHOTO_CODE in
	 * onActivityResult.
	 */
	private int TAKE_PHOTO_CODE = 4;
	/**
	 * Base image name without extension, handed to the upload screen along with PHOTO_PATH.
	 */
	private static String filename = "";
	private TextView tv_signforid;
	/**
	 * Full path of the file the camera writes to; empty means no capture was prepared.
	 */
	private  String PHOTO_PATH = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signfor_details);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The record id arrives under the key "inputstr".
		signforid = bundle.getString("inputstr");
		userid = bundle.getString("userid");
	    System.out.println("userid:"+userid);
		username = bundle.getString("username");
		getdatatype = bundle.getString("getdatatype");
		// Reset shared static state so a new screen does not inherit the previous record's flags.
		loadsucflag = 0;
		doactionsucflag = false;
		hadtakephotoflag = false;
		initView();
	}

	private void initView() {
		bt_signfor_back = (Button)findViewById(R.id.signfor_back);
		bt_signfor_back.setOnClickListener(this);
		bt_singfor_takephoto = (Button)findViewById(R.id.singfor_takephoto);
		bt_singfor_takephoto.setOnClickListener(this);
		bt_signfor_confirm = (Button)findViewById(R.id.signfor_confirm);
		bt_signfor_confirm.setOnClickListener(this);
		
		signfor_wv = (WebView)findViewById(R.id.singfor_wv);
		
		tv_signforid = (TextView)findViewById(R.id.signfor_id);		
		loadData();

	}
	
	private void fillView(){
        // The id line is drawn even when loading failed; htmlText escapes the id before it is put
        // in markup.
        tv_signforid.setText(Html.fromHtml("<font color = red >"+"签收单:"+htmlText(signforid)+"</font>"));
		
		// Details are drawn only after a full successful parse; on failure the handler writes its
		// own error page instead.
		if(loadsucflag == 1){
			StringBuffer sb = new StringBuffer();

		    sb.append("<html>");
		    sb.append("<body style=\"font-family:verdana;font-size:128%;color:black\">");
		    sb.append("<b>客户：</b>"+htmlText(printname)+"<br>");
		    sb.append("<hr style=\"height:1px;border:none;border-top:1px solid #555555;\"/>");
		    sb.append("<b>地址：</b>"+htmlText(sopos)+"<br>");
		    sb.append("<hr style=\"height:1px;border:none;border-top:1px solid #555555;\"/>");
		   
		    sb.append("<b>货主：</b>"+htmlText(consignor)+"<br>");
		    sb.append("<hr style=\"height:1px;border:none;border-top:1px solid #555555;\"/>");    
		    sb.append("<b>总件数：</b>"+htmlText(totalcase)+"件<br>");
		    sb.append("<hr style=\"height:1px;border:none;border-top:1px solid #555555;\"/>");
		    sb.append("<b>冷藏件数：</b>"+htmlText(coldcase)+"件<br>");
		    sb.append("<hr style=\"height:1px;border:none;border-top:1px solid #555555;\"/>");
		    sb.append("<b>二类件数：</b>"+htmlText(mj2ffzjcase)+"件<br>");
		    sb.append("<hr style=\"height:1px;border:none;border-top:1px solid #555555;\"/>");
		    // A null or "0" amount is replaced by a not-cash-on-delivery label, and the label is
		    // stored back into the field for later redraws.
		    if(recmoney == null || "0".equals(recmoney)) 
		        recmoney = "非货到收款";
		    sb.append("<b>货到收款金额：</b>"+htmlText(recmoney)+"<br>");
		    sb.append("<hr style=\"height:1px;border:none;border-top:1px solid #555555;\"/>");
		    // Unsigned only when no local success is recorded and appsignforflag is exactly "0";
		    // for example "1" or null both display as signed here.
		    sb.append("<b>签收状态：</b>"+(((!doactionsucflag)&&("0".equals(appsignforflag)))?"未签收":"已签收"));
		    sb.append("<hr style=\"height:1px;border:none;border-top:1px solid #555555;\"/>");
		    sb.append("<b>图片:</b>"+imgcnt+"张<br>");
		    sb.append("</body>");
		    sb.append("</html>");

		    // An empty base URL and UTF-8 encoding let the Chinese text render from the in-memory
		    // string.
		    signfor_wv.loadDataWithBaseURL("", sb.toString(), "text/html", "UTF-8", "");
		}
		
	}

	/**
	 * String.valueOf turns null into the text "null", then htmlEncode escapes markup characters,
	 * so "A&B" becomes "A&amp;B".
	 */
	private static String htmlText(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}
	@Override
	public void onClick(View v) {
		// Any view id other than the three buttons also closes the screen.
		switch(v.getId()){
		case R.id.signfor_back:
			finish();
			break;
		case R.id.singfor_takephoto:
			takePhoto();
			break;
		case R.id.signfor_confirm:
			signforconfirm();
			break;
		default:
			finish();
			break;
		}
		
	}
	
	/**
	 * The spinner blocks input while a worker thread does the network call; the result goes
	 * through handler so that fillView runs on the UI thread.
	 */
	private void loadData(){
		final ProgressDialog pdialog =new ProgressDialog(this);  
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		pdialog.setTitle("签收信息");
		pdialog.setMessage("签收信息加载中.....");  
		pdialog.setIcon(android.R.drawable.ic_dialog_map); 
		pdialog.setIndeterminate(false);
		pdialog.setCancelable(false);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.show();

		new Thread(new Runnable() {
			public void run() {
				if(loadsignfordetails(signforid)){
					pdialog.dismiss();
					handler.sendEmptyMessage(SIGNFOR_DATA_LOAD_SUC);
				}else{
					pdialog.dismiss();
					handler.sendEmptyMessage(SIGNFOR_DATA_LOAD_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * Sends the id as arg0 in a SOAP 1.1 request, parses the string reply as JSON and reads only
	 * the first element of "signfordata". Returns true only if every field parses; any caught
	 * exception returns false, though fields assigned before the failure keep their new values.
	 */
	private boolean loadsignfordetails(String signforid){
		boolean trf = false;
		
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SIGNFOR);
			PropertyInfo mproperty_id = new PropertyInfo();
			mproperty_id.name = "arg0";
			mproperty_id.type = PropertyInfo.STRING_CLASS;
			request.addProperty(mproperty_id, signforid);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					URL);
			androidHttpTransport.call(LOADSIGNFOR_ACTION, envelope);
			SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope
					.getResponse();
			// A null response counts as a failed load.
			if(resultsRequestSOAP == null)
				return trf;
			String jsonstr = resultsRequestSOAP.toString();
			JSONObject jsonobject = new JSONObject(jsonstr);  
	        JSONArray jsonArray = jsonobject.getJSONArray("signfordata");
	        // getString throws JSONException when a key is missing, which ends the parse and
	        // returns false.
	        appsignforflag = jsonArray.getJSONObject(0).getString("appsignforflag");
	        consignor = jsonArray.optJSONObject(0).getString("consignor");
	        printname = jsonArray.optJSONObject(0).getString("printname");
	        sopos = jsonArray.optJSONObject(0).getString("sopos");	        
	        totalcase = jsonArray.optJSONObject(0).getString("totalcase");
	        coldcase = jsonArray.optJSONObject(0).getString("coldcase");
	        mj2ffzjcase = jsonArray.optJSONObject(0).getString("mj2ffzjcase");
	        recmoney = jsonArray.optJSONObject(0).getString("recmoney");
	        String str_imgcnt = jsonArray.optJSONObject(0).getString("imgcnt");
	        // For example "3" becomes 3; a non-numeric count raises NumberFormatException, caught
	        // below as a failed load.
	        imgcnt = Integer.parseInt(str_imgcnt);
	        // Set last, so a partial parse never enables the detail view or confirmation.
	        loadsucflag = 1;
			trf = true;
		} catch (SoapFault e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		   	e.printStackTrace(); 
	    } catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return trf;
	}
	
	private void takePhoto() {
		dotakePhoto();
 	}
	
	private void dotakePhoto(){
		// Photos are written to external storage, so nothing is attempted unless it is mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try
			{
				// Images are kept in a signfor_img folder under the external storage root; mkdirs
				// also creates any missing parents.
				File dir = new File(Environment.getExternalStorageDirectory() + "/signfor_img");
				if (!dir.exists()) dir.mkdirs();		
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The base name comes from Utiltools using the record id, not from the local
				// getFilename.
				filename = Utiltools.getFilename(signforid); 
												
				File f = new File(dir,filename+".jpg"); 
				
				// Recorded before launch so onActivityResult can pass it on and the error paths
				// can delete the file.
				PHOTO_PATH = dir+"/"+filename+".jpg";
				
				// An empty file is created up front; if that fails the error is only printed and
				// the camera still starts.
				if(!f.exists()){
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}		
				Uri u = Uri.fromFile(f);  
		        intent.putExtra("orientation", 0);
		        // EXTRA_OUTPUT makes the camera write the full image to this file, so the result
		        // intent's data is not needed for the image.
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		        startActivityForResult(intent, TAKE_PHOTO_CODE);
			}catch(ActivityNotFoundException e){
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				Utiltools.delFile(PHOTO_PATH);
			}catch(Exception ex){
				Toast.makeText(this, "拍照发生异常"+ex.getMessage(), Toast.LENGTH_LONG).show();
				Utiltools.delFile(PHOTO_PATH);
			}
		}else{
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Formats the current local time as a 14-digit yyyyMMddHHmmss string.
	 */
	private String getFilename(){ 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
		Date now = new Date();
		return formatter.format(now);		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A finished capture is chained straight into the upload screen with its own request code.
		if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO_CODE) {
			if(!"".equals(PHOTO_PATH)){
				Intent openUploadImgIntent = new Intent(SignforViewActivity.this,SigforUploadImgActvity.class);
				openUploadImgIntent.putExtra("signforid",signforid);
				openUploadImgIntent.putExtra("photopath",PHOTO_PATH);
				openUploadImgIntent.putExtra("filename",filename);
				startActivityForResult(openUploadImgIntent,ConstBA.UPLOAD_PHOTO_CODE);
				hadtakephotoflag = true;
			}else{
				Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
			}
		}
		// The upload screen returns how many images it sent; for example 2 already counted plus 1
		// uploaded shows 3, and the view is redrawn.
		if (resultCode == RESULT_OK && requestCode == ConstBA.UPLOAD_PHOTO_CODE) {
			int uploadcnt = data.getExtras().getInt("uploadcnt");
			imgcnt += uploadcnt;
			fillView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Created as an instance field, so it binds to the looper of the thread building the activity
	 * and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SIGNFOR_DATA_LOAD_SUC:
				fillView();
				break;
			case SIGNFOR_DATA_LOAD_FAIL:
				// The photo button is hidden; confirm stays visible but does nothing, because
				// loadsucflag is still 0.
				bt_singfor_takephoto.setVisibility(View.INVISIBLE);
				StringBuffer sb_error = new StringBuffer();
				sb_error.append("<html>");
				sb_error.append("<body style=\"font-family:verdana;font-size:128%;color:black\">");
				sb_error.append("<font color = red >没有查询到数据，请检查签收单ID是否有误或网络是否可用</font>");		    
				sb_error.append("</body>");
				sb_error.append("</html>");

				signfor_wv.loadDataWithBaseURL("", sb_error.toString(), "text/html", "UTF-8", "");
				break;
			case SIGNFOR_DOACTION:
				// Closes both the progress spinner and the outcome choice dialog before reporting.
				pdialog.dismiss();
				SignforViewActivity.this.dismissDialog(DIALOG);
				Toast.makeText(SignforViewActivity.this, doresult, Toast.LENGTH_LONG).show();
				// Only this exact success text closes the screen; any other reply leaves it open
				// for another attempt.
				if("处理成功".equals(doresult)){
					new Thread() {
			            public void run() {
			                try {
			                    sleep(10000);
			                 
			                } catch (InterruptedException e) {
			                }
			            }
			        }.start();
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The activity caches the dialog after the first showDialog, so the list and its listeners are
	 * built once and the last selection persists.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择送货情况");
			// The index of the tapped item in R.array.hobby becomes chooseitemid; the default
			// check at 0 matches the field's initial value.
			builder.setSingleChoiceItems(R.array.hobby,0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					chooseitemid = which;	
					reason = "";
					// Picking item 3 opens the reason dialog at once, and that dialog's OK sends
					// the outcome directly.
					if(chooseitemid ==3){
						AlertDialog.Builder builder = new AlertDialog.Builder(SignforViewActivity.this);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setTitle("不能送达原因");
						final String[] reasonarray = getResources().getStringArray(R.array.cantreason);
						// Item 1 is shown as checked, but reason stays empty until an item is
						// actually tapped.
						builder.setSingleChoiceItems(reasonarray, 1, new DialogInterface.OnClickListener() {
														
							@Override
							public void onClick(DialogInterface dialog, int which) {							
								reason = reasonarray[which];
								// Choosing "其他" opens a free-text prompt whose input is appended
								// in parentheses, so "其他" with input "x" becomes "其他(x)".
								if("其他".equals(reason)){
									AlertDialog.Builder builder3 = new AlertDialog.Builder(SignforViewActivity.this); 
									builder3.setIcon(R.drawable.ic_launcher);
									builder3.setTitle("请输入其他原因");
									View view = LayoutInflater.from(SignforViewActivity.this).inflate(R.layout.orthercantreason, null);
									builder3.setView(view);
									final EditText otherreason = (EditText)view.findViewById(R.id.otherreason);
									builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
										@Override
										public void onClick(DialogInterface dialog, int which) {
											String otrea = otherreason.getText().toString().trim();
											// Empty input leaves reason as the chosen item alone.
											if(otrea!=null && !"".equals(otrea))
												reason = reason+"("+otrea+")";
										}
									});
									builder3.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											}
										});
									builder3.show();
								}
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sending with no reason tapped uses a fixed default text.
								if( chooseitemid ==3 && ("".equals(reason)|| reason==null))
									reason = "无人收货";
								if(chooseitemid !=3)
									reason = "";
								
								doAction(chooseitemid,reason);
							}
						});
						builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							 }
						});
						builder.show();
					}
				}
			});
			
			// The outer OK passes an empty reason, so item 3 sent from here carries no reason.
			builder.setPositiveButton(" 确 定 ",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doAction(chooseitemid,"");
				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Maps chooseitemid to an opcode and title, then asks for confirmation; any index outside 0 to
	 * 3 shows an error toast and sends nothing.
	 */
	private void doAction(int which,String cantreason){
		reason = cantreason;
		if(chooseitemid !=3)
			reason = "";
		if(chooseitemid ==0)
			opcode = "suc";
		else if(chooseitemid ==1)
			opcode = "partsuc";
		else if(chooseitemid ==2)
			opcode = "fial";
		else if(chooseitemid ==3)
			opcode = "cant";
		else{
			Toast.makeText(this, "ERROR", Toast.LENGTH_LONG).show();
			return;
		}
		String opcodestr ="";
		if(opcode =="fial")
			opcodestr = "全部拒收";
		if(opcode =="suc")
			opcodestr = "全部签收";
		if(opcode =="partsuc")
			opcodestr = "部分拒收";
		if(opcode =="cant")
			opcodestr = "不能送达";
		// The request is sent only after this second confirmation and a network check.
		AlertDialog adlog = new AlertDialog.Builder(SignforViewActivity.this)
			.setTitle(opcodestr)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if(Utiltools.isNetworkAvailable(SignforViewActivity.this)){
						pdialog =new ProgressDialog(SignforViewActivity.this);  
						pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  						   
						pdialog.setTitle("签收确定");
						pdialog.setMessage("处理中.....");  
						pdialog.setIcon(android.R.drawable.ic_dialog_map); 
						pdialog.setIndeterminate(false);
						pdialog.setCancelable(false);
						pdialog.setCanceledOnTouchOutside(false);
						pdialog.show();
						
						// Sends five string arguments: arg0 id, arg1 opcode, arg2 userid, arg3
						// username and arg4 reason, read from the fields at send time.
						new Thread(new Runnable() {
							public void run() {
								try {
									SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SIGNFORDEAL);
									PropertyInfo mproperty_id = new PropertyInfo();
									mproperty_id.name = "arg0";
									mproperty_id.type = PropertyInfo.STRING_CLASS;
									request.addProperty(mproperty_id, signforid); 
									PropertyInfo mproperty_Opcode = new PropertyInfo();
									mproperty_Opcode.name = "arg1";
									mproperty_Opcode.type = PropertyInfo.STRING_CLASS;
									request.addProperty(mproperty_Opcode, opcode);
									PropertyInfo muserid = new PropertyInfo();
									muserid.name = "arg2";
									muserid.type = PropertyInfo.STRING_CLASS;
									request.addProperty(muserid, userid); 
									PropertyInfo musername = new PropertyInfo();
									musername.name = "arg3";
									musername.type = PropertyInfo.STRING_CLASS;
									request.addProperty(musername, username);
									PropertyInfo mreason = new PropertyInfo();
									mreason.name = "arg4";
									mreason.type = PropertyInfo.STRING_CLASS;
									request.addProperty(mreason, reason);
									SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
											SoapEnvelope.VER11);
									envelope.setOutputSoapObject(request);
									HttpTransportSE androidHttpTransport = new HttpTransportSE(
											URL);
									androidHttpTransport.call(SIGNFORDEAL_ACTION, envelope);
									SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope
											.getResponse();
									doresult = resultsRequestSOAP.toString();
								} catch (Exception e) {
									Log.e("singofor_error", String.valueOf(e.getMessage()));
									doresult = "签收确定失败";
								} finally {
									// Posted in finally, so the handler always closes the progress
									// dialog whether the call succeeded or not.
									handler.sendEmptyMessage(SIGNFOR_DOACTION);
								}
							}
						}).start();	
					}else{
						Toast.makeText(SignforViewActivity.this, "当前无可用网络!", Toast.LENGTH_LONG).show();
					}
				}
			}) 
			.setNegativeButton("取消", null) 
			.create();
	
		adlog.show();
	}
	
	/**
	 * Does nothing until a record has loaded; after that it either opens the outcome dialog or
	 * explains why not.
	 */
	private void signforconfirm(){
		if(loadsucflag == 1){
			if((!doactionsucflag) && (appsignforflag==null||"0".equals(appsignforflag))){
				// At least one image, counted by the server or added by uploads, is required
				// before any outcome can be chosen.
				if(imgcnt >0)
					showDialog(DIALOG);
				else
					Toast.makeText(this, "请先拍照并上传图片", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, "已经签收完成", Toast.LENGTH_LONG).show();
			}
		}
	}
}
