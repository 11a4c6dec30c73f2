/*
 * Shows the about screen: onCreate wires six buttons to this activity as their one click listener,
 * stores the author's mail address in a static field and labels the screen with the app name plus
 * its installed version. onClick dispatches on the clicked view's id, either closing the screen or
 * handing off to another app through an ACTION_VIEW or ACTION_SEND intent. If the package lookup
 * fails, the label shows the bare name.
 */
package com.obdemex.strelok;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity  implements OnClickListener  {

	Button btn_Close;
	Button btn_Donate;
	Button btn_Review;
	Button btn_Email;
	Button btn_Website;
	Button btn_ios_Website;
	TextView label_app_name;
	/**
	 * Static, filled from resources in onCreate and read only when the Email button builds its
	 * intent.
	 */
	static String mail_author;
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.about);
	    
	    btn_Close = (Button)findViewById(R.id.ButtonClose);
		btn_Close.setOnClickListener(this);
		
		btn_Email = (Button)findViewById(R.id.ButtonEmail);
		btn_Email.setOnClickListener(this);
		
		btn_Review = (Button)findViewById(R.id.ButtonReview);
		btn_Review.setOnClickListener(this);
		
		btn_Website = (Button)findViewById(R.id.ButtonWebsite);
		btn_Website.setOnClickListener(this);
		
		btn_ios_Website = (Button)findViewById(R.id.ButtonIosVersion);
		btn_ios_Website.setOnClickListener(this);

		btn_Donate = (Button)findViewById(R.id.ButtonDonate);
		btn_Donate.setOnClickListener(this);
		
		label_app_name = (TextView)findViewById(R.id.LabelAppName);
      	
	    Resources r = getResources();
	    String AppName = r.getString(R.string.app_name);
	    mail_author =  r.getString(R.string.mail_author);
	    PackageInfo info = null;
	    
	    // NameNotFoundException is swallowed here, so AppName keeps the resource name alone; on
	    // success it becomes the name, a space, then versionName.
	    try {
	         info = getPackageManager().getPackageInfo(getPackageName(), 0);
	         AppName = AppName+" "+info.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	     }
	     
	    label_app_name.setText(AppName);    
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean res = false;

	        // Only the first Back event closes the screen; auto-repeat events from a held key go
	        // to the default handler.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {
	        	finish();
	        	res = true;
	        } else
	        res = super.onKeyDown(keyCode, event);         
	        return res;
	    }
	
	@Override
	public void onClick(View v) {
		// Ids without a case fall through and do nothing.
		switch(v.getId() ) {
		case R.id.ButtonClose:
			finish();
			break;
		case R.id.ButtonDonate:
			Intent donateIntent = new Intent(Intent.ACTION_VIEW);
		    // Opens a market: URI for a different package id than the Review button uses.
		    donateIntent.setData(Uri.parse("market://details?id=com.obdemex.strelokplus"));
		    startActivity(donateIntent);
			break;
		case R.id.ButtonIosVersion:
				// Case labels share one scope, so r declared here is also visible in the website
				// case below, which assigns it before use.
				Resources r = getResources();
			    String ios_url = r.getString(R.string.ios_url_str);
				Intent iosIntent = new Intent(Intent.ACTION_VIEW);
				iosIntent.setData(Uri.parse(ios_url));
				startActivity(iosIntent);
			break;
		case R.id.ButtonWebsite:
			r = getResources();
		    String url = r.getString(R.string.url_str);
			Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
			websiteIntent.setData(Uri.parse(url));
			startActivity(websiteIntent);
			break;
		case R.id.ButtonReview:
			Intent reviewIntent = new Intent(Intent.ACTION_VIEW);
		    reviewIntent.setData(Uri.parse("market://details?id=com.obdemex.strelok"));
		    startActivity(reviewIntent);
			break;
		case R.id.ButtonEmail:
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type asks the system for apps that handle mail messages;
			// EXTRA_EMAIL must be a String array, here holding the single address.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{mail_author});
			i.putExtra(Intent.EXTRA_SUBJECT, "Ballistic Calculator Strelok (Android)");
			// createChooser shows the app picker each time instead of using a remembered default.
			startActivity(Intent.createChooser(i, "Email:"));
			break;	
		}
	}	
}
