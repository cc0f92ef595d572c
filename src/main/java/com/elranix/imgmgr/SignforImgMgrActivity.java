/*
 * Lists the files of a folder passed in the launching intent, newest first, each with its date and
 * size. The user can open one in an image viewer, or delete one or all of them after a
 * confirmation dialog. getfiledate fills the shared filelist and the inner adapter draws rows
 * straight from that list. Each delete edits the list and then sends updateUIflag through the
 * handler so the adapter redraws. Each row's buttons carry the file name in their tag, which is
 * joined to path to rebuild the full file path.
 */
package com.elranix.imgmgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.constant.ConstBA;
import com.elranix.signfor.R;
import com.elranix.signfor.SingforApp;
import com.elranix.util.Utiltools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignforImgMgrActivity extends Activity implements View.OnClickListener
{
	private ListView                       lv;
	/**
	 * Shared by getfiledate, both delete dialogs and the adapter; each map holds a "title" (the
	 * file name) and an "info" (date and size) string.
	 */
	private List<Map<String, Object>>      filelist=new ArrayList<Map<String, Object>>();
	/**
	 * Folder whose files are listed, taken from the intent extra "path"; row click handlers append
	 * a file name to it to open or delete that file.
	 */
	private String                         path;
	private SingforApp                     appcontext;
	private static final int               updateUIflag=1;
	private SignforImgMgrListvieAdapter    mgradapter=null;
	private Button                         deleteall;
    /**
     * Created on the main thread, so messages are handled there; only updateUIflag is acted on,
     * and it makes the adapter redraw from filelist.
     */
    private Handler                        handler= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case updateUIflag:
				mgradapter.notifyDataSetChanged();
				break;
		    default:
		    	break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signfor_img_mgr);
		Intent i=getIntent();
		// The launching intent must carry extras with a "path" string; getExtras() returns null
		// when there are none, and this line then throws.
		path=i.getExtras().getString("path");
		appcontext=(SingforApp) getApplicationContext();
		deleteall=(Button) findViewById(R.id.imgmgr_deleteallid);
		deleteall.setOnClickListener(this);
		// Fills filelist before the adapter is attached, so the adapter's first getCount already
		// sees every file.
		getfiledate(path);
		lv=(ListView)findViewById(R.id.imgmgr_img_lv)	;
		mgradapter=new SignforImgMgrListvieAdapter(appcontext);
		lv.setAdapter(mgradapter);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.signfor_img_mgr, menu);
		return true;
	}
    
	/**
	 * Rebuilds filelist in place and returns that same list object. If path is not a readable
	 * directory, listFiles returns null and the list stays empty.
	 */
	public List<Map<String, Object>> getfiledate(String path)
	{
	    filelist.clear();
		File f=new File(path);
		File[] files=f.listFiles();
		if(files!=null)
		{
			// newest files first
			Arrays.sort(files, new Comparator<File>()
			{
			   public int compare(File f1,File f2) 
			   {
	    		    // Returns 1 when f1 is older, so larger timestamps sort first; e.g. f1=1000
	    		    // and f2=2000 give diff -1000, and f1 is placed after f2.
	    		    long diff = f1.lastModified() - f2.lastModified();
			        if (diff < 0)    return 1;
			        else if (diff == 0)  return 0;
			        else  return -1;
			   }

			   public boolean equals(Object obj)
			   {
				  return true;
			   }
			   
			});
		}
        
        if(files!=null)
		{
			for (int i=0; i<files.length; i++)
	        {
				Map<String, Object> map = new HashMap<String, Object>();
		 		 // Subdirectories are skipped, so only plain files become rows.
		 		 if(files[i].exists() && files[i].isFile())
				 {
					map.put("title",files[i].getName());
					long time=files[i].lastModified();
					Date d=new Date(time);
					SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
				    String dateString = simpleFormat.format(d);
					long lg=files[i].length();
					// Bytes become megabytes through two divisions by 1024; a 1,572,864-byte file
					// gives 1.5, shown as the date followed by " 1.50M".
					double MBsize=(double)lg/1024/1024;
					String info=dateString+" "+String.format("%.2f", MBsize)+"M";
					map.put("info", info);
					filelist.add(map);
				 }
			}
		}
		return filelist;

	}
	
	public void lookimg(String path)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW); 
		File   file = new File(path); 
		intent.setDataAndType(Uri.fromFile(file), "image/*"); 
		intent.setAction(Intent.ACTION_VIEW); 
		startActivity(intent); 
	}
	public void deleteimg(final String path)
	{
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("是否确认删除图片？");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Utiltools.delFile(path);
				// Matches are collected first and removed with removeAll, because removing from
				// filelist while the for-each loop walks it would throw
				// ConcurrentModificationException.
				List<Map<String, Object>> tmpList=new ArrayList<Map<String,Object>>();
				for(Map<String, Object> m:filelist)
				{
					// containsValue checks both the title and the info of a row, so a row is
					// dropped when either equals the deleted file's name.
					if(m.containsValue(new File(path).getName()))
					{
						tmpList.add(m);
					}
				}
				filelist.removeAll(tmpList);
				// The list is edited before the message is sent, so the redraw sees the row
				// already gone.
				handler.sendEmptyMessage(updateUIflag);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		});
		builder.show();
	}
    
	
	public void deleteallimg(final String path)
	{
		// Does nothing when no rows are listed; otherwise external storage must be mounted before
		// the confirmation dialog appears.
		if(!filelist.isEmpty())
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{
				AlertDialog.Builder builder= new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("是否确认删除全部图片？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Utiltools.delAllFile(path);
						// The list is cleared whole instead of re-reading the folder, so the
						// screen shows nothing even if some files were left on disk.
						filelist.clear();
						handler.sendEmptyMessage(updateUIflag);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					
					}
				});
				builder.show();
	        }
			else
			{
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
			}
		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imgmgr_deleteallid:
			// The folder comes from the external storage root plus ConstBA.filepackage, not from
			// the path given in the intent.
			String path=Environment.getExternalStorageDirectory()+"/"+ConstBA.filepackage;
			deleteallimg(path);
			break;

		// Any other view that uses this listener closes the activity; only the delete-all button
		// registers it here.
		default:
			finish();
			break;
		}
	}
	

	/**
	 * Rows read filelist directly by position; getItem and getItemId return null and 0 instead of
	 * list entries.
	 */
	private class SignforImgMgrListvieAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public SignforImgMgrListvieAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount()
		{
			return filelist.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
	    	imgmgr_ViewHolder holder;
			// Views are looked up once when a row is first inflated and kept in a holder in its
			// tag, so recycled rows skip findViewById.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.img_mgr_list_item, null);
				holder = new imgmgr_ViewHolder();
				holder.title=(TextView)convertView.findViewById(R.id.imgmgr_filename);
				holder.info=(TextView)convertView.findViewById(R.id.imgmgr_modifytime_size);
				holder.look_bt=(Button)convertView.findViewById(R.id.imgmgr_bt_lookphoto);
				holder.delete_bt=(Button)convertView.findViewById(R.id.imgmgr_bt_deleteimg);
				holder.imgv=(ImageView)convertView.findViewById(R.id.imgmgr_imgvid);
				convertView.setTag(holder);
			}
			else
			{
				holder = (imgmgr_ViewHolder) convertView.getTag();
			}
			holder.title.setText(filelist.get(position).get("title").toString());
			holder.info.setText(filelist.get(position).get("info").toString());
            // The file name goes into each button's tag at bind time, so a recycled button always
            // acts on the row it currently shows.
            holder.look_bt.setTag(filelist.get(position).get("title").toString());	
            holder.delete_bt.setTag(filelist.get(position).get("title").toString());	
			holder.imgv.setImageDrawable(getResources().getDrawable(R.drawable.file_icon_picture));
			holder.look_bt.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					String pos_title = (String)v.getTag();
					//title的值传给了图片路径变量 
		            lookimg(path+File.separator+pos_title);
				}
			});
			holder.delete_bt.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
		          	String pos_title = (String)v.getTag();
		          	deleteimg(path+File.separator+pos_title);
				}
			});
			return convertView;
		}
		/**
		 * Caches one row's child views so getView can reuse them.
		 */
		class imgmgr_ViewHolder 
		{
				TextView      title;
				TextView      info;
				Button        look_bt;
				Button        delete_bt;
				ImageView     imgv; 
		}
	}
}
