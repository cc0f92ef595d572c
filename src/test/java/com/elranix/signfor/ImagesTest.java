package com.elranix.signfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elranix.imgmgr.SignforImgMgrActivity;
import com.elranix.uploadImg.CheckImgUploadActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The failed-upload list and the image manager. */
public class ImagesTest extends HostPart {

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static View row(ListView list, int position) {
		// With a null convertView, each call builds a new row view from the adapter's current
		// data, so a row taken earlier does not reflect later changes.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private CheckImgUploadActivity failedUploads() throws Exception {
		((SingforApp) app).setUserid("1001");
		CheckImgUploadActivity check = Robolectric.buildActivity(CheckImgUploadActivity.class).setup().get();
		// The adapter appears only once the list has loaded, so the test waits for it.
		until(() -> list(check, R.id.checkimgupload_lv).getAdapter() != null);
		return check;
	}

	@Test
	public void retakenPhotoUploadRemovesFailedRow() throws Exception {
		CheckImgUploadActivity check = failedUploads();
		ListView rows = list(check, R.id.checkimgupload_lv);
		assertEquals(2, rows.getAdapter().getCount());
		View first = row(rows, 0);
		TextView title = (TextView) first.findViewById(R.id.checkimgupload_signfroid);
		assertEquals("签收单ID:SF20261130", title.getText().toString());
		// In "签收单ID:SF20261130" the prefix takes indexes 0 to 5, so index 6 is the S that starts
		// the id. The last colour span covering it must be red.
		ForegroundColorSpan[] spans = ((Spanned) title.getText()).getSpans(6, 7, ForegroundColorSpan.class);
		assertEquals(Color.RED, spans[spans.length - 1].getForegroundColor());
		assertEquals("客户：示例超市人民店", text(first, R.id.checkimgupload_address));
		assertEquals("日期:2026-11-30 16:42:10", text(first, R.id.checkimgupload_appdate));

		first.findViewById(R.id.bt_retakephoto).performClick();
		// No toast yet means the retake tap opened the camera without an error, and it keeps a
		// stale toast from ending the upload wait.
		assertNull(ShadowToast.getTextOfLatestToast());
		takePhoto(check, new byte[] { 9, 8, 7 });
		assertTrue(upload(check).isFinishing());
		// A successful upload removes the SF20261130 row, leaving SF20261129 first. The server
		// then holds an image count of "1" for that document.
		assertEquals(1, list(check, R.id.checkimgupload_lv).getAdapter().getCount());
		assertEquals("签收单ID:SF20261129", text(row(list(check, R.id.checkimgupload_lv), 0), R.id.checkimgupload_signfroid));
		assertEquals("1", service.document("SF20261130").get("imgcnt"));
	}

	@Test
	public void emptyPhotoUploadFailsAndRowStays() throws Exception {
		CheckImgUploadActivity check = failedUploads();
		row(list(check, R.id.checkimgupload_lv), 0).findViewById(R.id.bt_retakephoto).performClick();
		// An empty photo gives the failure toast. Both rows stay, and the server count stays "0".
		takePhoto(check, new byte[0]);
		assertFalse(upload(check).isFinishing());
		assertEquals("图片上传失败，请重新上传!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list(check, R.id.checkimgupload_lv).getAdapter().getCount());
		assertEquals("0", service.document("SF20261130").get("imgcnt"));
	}

	@Test
	public void failedUploadsNeedUserId() {
		((SingforApp) app).setUserid(null);
		Robolectric.buildActivity(CheckImgUploadActivity.class).setup();
		AlertDialog lost = latestDialog();
		assertEquals("账户信息丢失，请重新登录！", shadowOf(lost).getMessage());
	}

	@Test
	public void imageManagerListsNewestFirstViewsAndDeletes() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "signfor_img");
		folder.mkdirs();
		// Both names follow Utiltools.getFilename: the id, an underscore and the timestamp.
		File older = new File(folder, "SF20261130_20261130164210.jpg");
		File newer = new File(folder, "SF20261201_20261201090000.jpg");
		Files.write(older.toPath(), new byte[10]);
		// 1572864 bytes is 1.5 × 1048576, which the list shows as "1.50M".
		Files.write(newer.toPath(), new byte[1572864]);
		// The older file is set 86400000 ms, one day, before the newer one, so the order by
		// modification time is certain.
		older.setLastModified(newer.lastModified() - 86400000L);
		SignforImgMgrActivity manager = Robolectric.buildActivity(SignforImgMgrActivity.class,
				new Intent().putExtra("path", folder.getPath())).setup().get();
		ListView images = list(manager, R.id.imgmgr_img_lv);
		assertEquals(2, images.getAdapter().getCount());
		View first = row(images, 0);
		assertEquals(newer.getName(), text(first, R.id.imgmgr_filename));
		// The expected day comes from the file's real timestamp in the local zone, because the
		// file was just written.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(newer.lastModified()));
		assertEquals(day + " 1.50M", text(first, R.id.imgmgr_modifytime_size));

		first.findViewById(R.id.imgmgr_bt_lookphoto).performClick();
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());
		assertEquals(newer.getPath(), viewer.getData().getPath());

		first.findViewById(R.id.imgmgr_bt_deleteimg).performClick();
		// The negative button cancels, so the file and both rows stay.
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(newer.exists());
		assertEquals(2, images.getAdapter().getCount());
		first.findViewById(R.id.imgmgr_bt_deleteimg).performClick();
		AlertDialog deleteOne = latestDialog();
		assertEquals("是否确认删除图片？", title(deleteOne));
		// The positive button deletes only the chosen file. The other file stays and the list
		// drops to one row.
		click(deleteOne, DialogInterface.BUTTON_POSITIVE);
		assertFalse(newer.exists());
		assertTrue(older.exists());
		assertEquals(1, images.getAdapter().getCount());

		manager.findViewById(R.id.imgmgr_deleteallid).performClick();
		AlertDialog deleteAll = latestDialog();
		assertEquals("是否确认删除全部图片？", title(deleteAll));
		click(deleteAll, DialogInterface.BUTTON_POSITIVE);
		// Deleting all empties the folder and the list.
		assertEquals(0, folder.listFiles().length);
		assertEquals(0, images.getAdapter().getCount());
	}
}
