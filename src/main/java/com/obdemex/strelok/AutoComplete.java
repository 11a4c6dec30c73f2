/*
 * Lets the user pick a reticle by typing its name into an AutoCompleteTextView that suggests
 * entries from Mildot.Marks. Choosing a suggestion stores that entry's index as the Reticle of the
 * current rifle and closes the screen. onResume refreshes the settings and the current rifle,
 * taken from RifleModelClass.r_array at Settings.CurrentRifle. Close and Back leave without
 * changing anything.
 */
package com.obdemex.strelok;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Array;

@TargetApi(3)
public class AutoComplete extends Activity implements OnClickListener, OnItemClickListener {

	Button btn_Close;
	AutoCompleteTextView textView;
	ArrayAdapter<String> adapter;
	SettingsClass Settings = null;
	RifleModelClass RifleModel = null;
	/**
	 * Static, reassigned from the settings' current rifle on every onResume.
	 */
	static RifleObject cur_rifle = null;
	
	/**
	 * Linear search returning the first matching index, or -1. The post-increment means i is
	 * already one past the match, hence i-1. Example {"A","B"} with "B": i=0 fails, the test at
	 * i=1 succeeds, i becomes 2, and 1 is returned.
	 */
	public final int getArrayIndex(String[] arr,String toFind)  {
		int len = Array.getLength(arr) ;        
		int i= 0;        
		while (i<len)
			if (arr[i++].equals(toFind))
				return i-1;
		return -1;       
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.autocomplete);
	    
	    getWindow().setSoftInputMode( LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    
		btn_Close = (Button)findViewById(R.id.ButtonClose);
		btn_Close.setOnClickListener(this);
		
		textView = (AutoCompleteTextView) findViewById(R.id.autocomplete_mark);
	    // The adapter filters Mildot.Marks against the typed text to build the dropdown.
	    adapter = new ArrayAdapter<String>(this,
	            android.R.layout.simple_dropdown_item_1line, Mildot.Marks);
	    
	    // A NullPointerException here is caught, so the screen still opens without suggestions.
	    try {
	    	textView.setAdapter(adapter);
	     } catch (java.lang.NullPointerException ex) {
	               // do nothing
	     }
	    try {
	    	textView.setOnItemClickListener(this);
	     } catch (java.lang.NullPointerException ex) {
	               // do nothing
	     }
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId() ) {
		case R.id.ButtonClose:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows use the simple_dropdown_item_1line layout, a TextView whose text is the mark name.
		String mark_name = ((TextView)view).getText().toString();
		if (cur_rifle == null)
			cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
		// A name absent from Mildot.Marks stores -1 as the reticle index.
		cur_rifle.Reticle = getArrayIndex(Mildot.Marks,mark_name);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {
			finish();
			res = true;
		} else
			res = super.onKeyDown(keyCode, event);         
		return res;
	}
	
	@Override
    public void onResume() {
    	// Settings must be set here before onItemClick can read CurrentRifle.
    	Settings = ((StrelokApplication)getApplication()).getSettings();
    	RifleModel = ((StrelokApplication)getApplication()).getRifles();
    	cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
   	    // Normally created in onCreate; a new adapter is built here only if none exists.
   	    if (adapter == null) {
   	    	adapter = new ArrayAdapter<String>(this,
            		android.R.layout.simple_dropdown_item_1line, Mildot.Marks);
   	    }
   	    super.onResume();
    }
}
