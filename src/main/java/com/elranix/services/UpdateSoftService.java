/*
 * Downloads an updated APK from the server in the background while a foreground notification shows
 * progress, then launches the package installer on it. Each start command runs a new
 * UpdateVersionAsync. onPreExecute posts the notification and sets downloading. doInBackground
 * streams the file to external storage and returns either a text with a '#' before the saved path
 * or a failure text. onPostExecute splits on that '#' to choose between installing and showing a
 * toast. The downloading flag is shared by the read loop, onCancelled and onPostExecute.
 */
package com.elranix.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elranix.constant.ConstBA;
import com.elranix.signfor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class UpdateSoftService extends Service
{

	private NotificationManager mNM;
	public static final int    downloadNotification_id=1;
	public Notification        downloadNotification;  
    /**
     * Set to the text after the '#' in the task's result, and left empty when the result has no
     * path.
     */
    private String             filepath="";
	public String              displayerHeight;
	/**
	 * The read loop stops as soon as this turns false, and onPostExecute acts only while it is
	 * still true.
	 */
	public boolean             downloading;                  //是否下载中
	
	@Override
	public void onCreate()
	{
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		showNotification();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The intent must carry extras with a "displayerHeight" string, which is handed on to the
		// task.
		Bundle bd=intent.getExtras();
		displayerHeight = bd.getString("displayerHeight");	
		UpdateVersionAsync up=new UpdateVersionAsync();
		up.execute(displayerHeight);
		// If the process is killed, the system restarts the service with this same intent, and
		// that starts a fresh download.
		return START_REDELIVER_INTENT;
	}


	@Override
	public void onDestroy()
	{
		
	}
	@Override
	public IBinder onBind(Intent intent)
	{ 
		return mBinder;
	}
	
	/**
	 * Lets a client bound in the same process reach this service through LocalBinder.getService.
	 */
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder
	{
		UpdateSoftService getService()
		{
			return UpdateSoftService.this;
		}
	}
	
	class UpdateVersionAsync extends AsyncTask<String, String,String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			downloading=true;
			// The notification is built before the background work starts, and startForeground
			// keeps the service in the foreground while the download runs.
			downloadNotification = new Notification(R.drawable.update_tip,"下载中...", System.currentTimeMillis());
			downloadNotification.contentView=new RemoteViews(getPackageName(), R.layout.downloadnotification);
			downloadNotification.contentView.setProgressBar(R.id.pb,100, 0, false);
			Intent notificationIntent = new Intent();
			PendingIntent intent = PendingIntent.getActivity(UpdateSoftService.this,0, notificationIntent, 0);
			downloadNotification.contentIntent = intent;
			mNM.notify(downloadNotification_id, downloadNotification);
			UpdateSoftService.this.startForeground(downloadNotification_id,downloadNotification);
			
		}

		@Override
		protected String  doInBackground(String... params)
		{
			int count=0;
			if(params[0]!=null)
			{
				Float currentHeight=new Float(params[0]);
			}
			String filename;
			String mFileName="";
			String httpUrl = ConstBA.download_url+"/"+"Signfor.apk";
			HttpGet request = new HttpGet(httpUrl);
			try
			{
				DefaultHttpClient client = new DefaultHttpClient();
				// Giving ProxySelectorRoutePlanner a null selector makes it route through the
				// JVM's default ProxySelector.
				client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null));
				HttpResponse response = client.execute(request);
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					HttpEntity entity = response.getEntity();
					InputStream inputStream =entity.getContent();
					long total = 0;
					long lengthOfFile =entity.getContentLength();//文件的字节数
					// Creates /sdcard/signfor and then its apk subfolder one level at a time,
					// because mkdir does not create missing parents.
					File   f1 = new File("/sdcard/signfor");
					if(!f1.exists() && !f1.isDirectory())
					{
						f1.mkdir();
					}
					File   f = new File("/sdcard/signfor/apk");
					if(!f.exists() && !f.isDirectory())
					{
						f.mkdir();
					}
					mFileName="Signfor.apk";
					filename="/sdcard/signfor/apk/"+mFileName;
					OutputStream output = new FileOutputStream(filename);
					if (lengthOfFile==-1)
					{
						// Without a Content-Length, progress is measured against 29 KB, so a
						// bigger file passes 100: after 59,392 bytes it reports 200.
						lengthOfFile=29*1024;
					}
					byte data[] = new byte[1024];
					int  downloadint = 0;
					while ((count = inputStream.read(data)) != -1&&downloading)
					{
						total = total + count;
						publishProgress(""+(int)((total*100)/lengthOfFile));
						output.write(data, 0, count);
						// Redraws on the first chunk and afterwards whenever the percent is ahead
						// of the counter, which moves up by one per redraw; at 5% with the counter
						// at 3 it redraws and the counter becomes 4.
						if (downloadint==0||(int) ((total * 100) / lengthOfFile)-downloadint>0)
						{
							downloadint++;
							downloadNotification.contentView.setProgressBar(R.id.pb,100, (int) ((total * 100) / lengthOfFile), false);
							mNM.notify(downloadNotification_id, downloadNotification);
						}
					}
					output.flush();
					output.close();
					inputStream.close();
				    // On success the result holds the message, a '#', and then the file path;
				    // onPostExecute splits on the first '#'.
				    return "更新文件已下载在以下路径:"+filename+"#"+filename;
				}
				else
				{
					return "下载文件失败!";
				}
			} 
			catch (UnsupportedEncodingException e)
			{
			    e.printStackTrace();
			    return e.getMessage();
			} 
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
				return e.getMessage();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// Falls back to a fixed failure text when the exception carries no message.
				return e.getMessage()!=null?e.getMessage():"下载文件失败!";
			}
		}
		@Override
		protected void onProgressUpdate(String... progress)
		{
		}
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			downloading=false;
			mNM.cancel(downloadNotification_id);
			UpdateSoftService.this.stopSelf();
		}
		@Override
		protected void onPostExecute(String result)
		{
			mNM.cancel(downloadNotification_id);
			// Skipped entirely once onCancelled has cleared downloading.
			if(downloading)
			{
				downloading=false;
				int pos=result.indexOf("#");
				filepath="";
				// Failure texts contain no '#', so pos is -1 and they go to the toast branch.
				if(pos>0)
				{
					filepath=result.substring(pos+1);
					String msg=result.substring(0,pos);
					msg=msg+"\n现在安装?\n(将会退出此程序)";
					if(!"".equals(filepath))
					{   
						// The service leaves the foreground and stops before the installer opens;
						// FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its
						// own to launch an activity into.
						UpdateSoftService.this.stopForeground(true);
						UpdateSoftService.this.stopSelf();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						File   attachFile = new File(filepath);
						intent.setDataAndType(Uri.fromFile(attachFile), "application/vnd.android.package-archive");
						startActivity(intent);
						downloadNotification.tickerText = "下载完成";
						// The same install intent is wrapped for the notification, so tapping it
						// opens the installer again; FLAG_AUTO_CANCEL removes the notification
						// after that tap.
						PendingIntent pendingintent=PendingIntent.getActivity(UpdateSoftService.this,0, intent,0);
						downloadNotification.contentView.setTextViewText(R.id.down_tv, "下载完成,点击安装");
						downloadNotification.flags=Notification.FLAG_AUTO_CANCEL;
						downloadNotification.defaults = Notification.DEFAULT_VIBRATE;// 默认震动
						long[] vibrate = {0,100,200,300};   //0毫秒后开始震动,震动100毫秒，暂停200毫秒后震动300毫秒
						downloadNotification.vibrate = vibrate;
						downloadNotification.setLatestEventInfo(UpdateSoftService.this,"签收系统","下载完成,点击安装",pendingintent);
						mNM.notify(downloadNotification_id, downloadNotification);
		            }
			     }
				else
				{
					// Failure path: the service leaves the foreground and stops, and the result
					// text is shown as a toast.
					UpdateSoftService.this.stopForeground(true);
					UpdateSoftService.this.stopSelf();
					Toast.makeText(UpdateSoftService.this, result, Toast.LENGTH_LONG).show();
				}
		      }
		}
	}
	private void showNotification()
	{
	}
	
}
