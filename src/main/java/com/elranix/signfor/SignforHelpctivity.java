package com.elranix.signfor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Help screen: shows the help page shipped in the assets; the close button closes it.
 */
public class SignforHelpctivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signfor_helpctivity);
		WebView helpwebview = (WebView) findViewById(R.id.helpwebview);
		helpwebview.loadUrl("file:///android_asset/help.html");
		Button closeButton = (Button) findViewById(R.id.signfor_helpclose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
