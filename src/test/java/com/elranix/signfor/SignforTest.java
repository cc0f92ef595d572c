/*
 * Covers a delivery document from code entry to sign-off. A typed or scanned code opens the view
 * screen with the user and data-type extras. The view screen shows the server's document as HTML;
 * an upload raises the image count, and the confirm dialogs write the chosen outcome and reason to
 * the server's copy of the document.
 */
package com.elranix.signfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class SignforTest extends HostPart {

	private SignforinputActivity input() {
		// The extras match what the main menu passes to this screen.
		return open(SignforinputActivity.class, new Intent().putExtra("userid", "1001").putExtra("username", "张三"));
	}

	private void assertOpensDocument(Intent view, String signforid) {
		assertEquals(SignforViewActivity.class.getName(), screen(view));
		assertEquals(signforid, view.getStringExtra("inputstr"));
		assertEquals("1001", view.getStringExtra("userid"));
		assertEquals("张三", view.getStringExtra("username"));
		// Both the typed path and the scanned path request data type "1".
		assertEquals("1", view.getStringExtra("getdatatype"));
	}

	@Test
	public void typedCodeOpensDocumentAndEmptyOneDoesNothing() throws Exception {
		SignforinputActivity input = input();
		// With an empty field, confirm starts nothing.
		input.findViewById(R.id.bt_confirm).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		((EditText) input.findViewById(R.id.et_input)).setText("SF20261201");
		input.findViewById(R.id.bt_confirm).performClick();
		assertOpensDocument(nextActivity(), "SF20261201");
	}

	@Test
	public void scannedCodeOpensDocument() throws Exception {
		// A 200×200 QR code of SF20261202 is drawn black on white, pixel by pixel. It is saved as
		// scan.png in external storage before the scanner opens, and the test expects the scanner
		// to return that code.
		BitMatrix code = new QRCodeWriter().encode("SF20261202", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ImageIO.write(image, "png", new File(Environment.getExternalStorageDirectory(), "scan.png"));
		SignforinputActivity input = input();
		input.findViewById(R.id.bt_scan).performClick();
		IntentForResult scan = shadowOf(input).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), screen(scan.intent));
		Activity scanner = open(scan.intent);
		// The scanner's result code and Intent go back to the input screen, which then opens the
		// document.
		shadowOf(input).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertOpensDocument(nextActivity(), "SF20261202");
	}

	private SignforViewActivity document(String signforid) throws Exception {
		Intent intent = new Intent().putExtra("inputstr", signforid).putExtra("userid", "1001")
				.putExtra("username", "张三").putExtra("getdatatype", "1");
		SignforViewActivity view = open(SignforViewActivity.class, intent);
		// The test waits until the page's HTML has arrived through loadDataWithBaseURL.
		until(() -> page(view) != null);
		return view;
	}

	private static String page(SignforViewActivity view) {
		WebView page = (WebView) view.findViewById(R.id.singfor_wv);
		// This returns null until the first load, which until uses as "not yet".
		return shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void documentShowsDetailsOrNoData() throws Exception {
		SignforViewActivity view = document("SF20261202");
		// Each fragment comes from the seed document, including its unsigned state and an image
		// count of 1.
		for (String shown : new String[] { "示例便利店滨江店", "示例市滨江大道6号", "示例日化公司", "5件", "356.50", "未签收", "1张" }) {
			assertTrue(shown, page(view).contains(shown));
		}
		assertTrue(page(document("SF20261201")).contains("非货到收款"));
		SignforViewActivity unknown = document("SF00000000");
		assertTrue(page(unknown).contains("没有查询到数据"));
		// For an unknown id the page says there is no data, and the photo button is INVISIBLE.
		assertEquals(View.INVISIBLE, unknown.findViewById(R.id.singfor_takephoto).getVisibility());
		// Blanking the image count on the server also gives the no-data page, so a document with
		// an empty count is shown as having no data.
		service.document("SF20261203").put("imgcnt", "");
		assertTrue(page(document("SF20261203")).contains("没有查询到数据"));
	}

	@Test
	public void uploadedPhotoRaisesImageCount() throws Exception {
		SignforViewActivity view = document("SF20261201");
		// The page shows 0 images before the upload and 1 after, which means it reloads once the
		// upload result comes back.
		assertTrue(page(view).contains("<b>图片:</b>0张"));
		view.findViewById(R.id.singfor_takephoto).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		takePhoto(view, new byte[] { 1, 2, 3, 4 });
		assertTrue(upload(view).isFinishing());
		assertTrue(page(view).contains("<b>图片:</b>1张"));
		assertEquals("1", service.document("SF20261201").get("imgcnt"));
	}

	private AlertDialog confirm(SignforViewActivity view) {
		view.findViewById(R.id.signfor_confirm).performClick();
		// The latest dialog is returned even when the tap only showed a toast, so it can be a
		// stale dialog. confirmNeedsPhotoAndUnsignedDocument ignores it.
		return latestDialog();
	}

	/** Confirms the outcome in the dialog titled with it and waits for the screen to close. */
	private void confirmOutcome(SignforViewActivity view, String outcome) throws Exception {
		AlertDialog sure = latestDialog();
		assertEquals(outcome, title(sure));
		click(sure, DialogInterface.BUTTON_POSITIVE);
		until(view::isFinishing);
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmedDeliveryIsHeldByServer() throws Exception {
		SignforViewActivity view = document("SF20261202");
		AlertDialog outcomes = confirm(view);
		assertEquals("请选择送货情况", title(outcomes));
		// The positive button chooses full delivery and leads to a second dialog titled with that
		// outcome. Confirming it sets appsignforflag 1, opcode suc and signuserid 1001 on the
		// server.
		click(outcomes, DialogInterface.BUTTON_POSITIVE);
		confirmOutcome(view, "全部签收");
		assertEquals("1", service.document("SF20261202").get("appsignforflag"));
		assertEquals("suc", service.document("SF20261202").get("opcode"));
		assertEquals("1001", service.document("SF20261202").get("signuserid"));
		// Reopening a document that is already signed gives a toast instead of the outcome dialog.
		confirm(document("SF20261202"));
		assertEquals("已经签收完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmNeedsPhotoAndUnsignedDocument() throws Exception {
		// SF20261201 has no images, so a photo is needed first. SF20261128 is already signed.
		confirm(document("SF20261201"));
		assertEquals("请先拍照并上传图片", ShadowToast.getTextOfLatestToast());
		confirm(document("SF20261128"));
		assertEquals("已经签收完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cantDeliverSendsChosenOrDefaultReason() throws Exception {
		SignforViewActivity view = document("SF20261202");
		// Item 3 of the outcome list opens the reason list, and item 3 of that list asks for a
		// free-text reason.
		shadowOf(confirm(view)).clickOnItem(3);
		AlertDialog reasons = latestDialog();
		assertEquals("不能送达原因", title(reasons));
		shadowOf(reasons).clickOnItem(3);
		AlertDialog other = latestDialog();
		assertEquals("请输入其他原因", title(other));
		((EditText) other.findViewById(R.id.otherreason)).setText(" 客户搬迁 ");
		click(other, DialogInterface.BUTTON_POSITIVE);
		// The typed " 客户搬迁 " is trimmed and sent as 其他(客户搬迁), with opcode cant.
		click(reasons, DialogInterface.BUTTON_POSITIVE);
		confirmOutcome(view, "不能送达");
		assertEquals("cant", service.document("SF20261202").get("opcode"));
		assertEquals("其他(客户搬迁)", service.document("SF20261202").get("reason"));

		view = document("SF20261203");
		shadowOf(confirm(view)).clickOnItem(3);
		// Confirming with no reason chosen sends the default reason, 无人收货.
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		confirmOutcome(view, "不能送达");
		assertEquals("无人收货", service.document("SF20261203").get("reason"));
	}
}
