/*
 * Edits the unit settings with check boxes, keeping each choice in a local field and copying them
 * all into the settings object only in SaveFields. onCreate loads the current settings into the
 * boxes and fields and clears units_changed. Toggling the metric box sets units_changed and
 * enables or disables the km/h and gram boxes, which only apply in metric mode. OK and Back save
 * and finish, and OK also returns RESULT_OK. Cancel returns RESULT_CANCELED and clears
 * units_changed.
 */
package com.obdemex.strelok;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

public class DlgSettings extends Activity implements View.OnClickListener {

	/**
	 * This is the object from the application's getSettings. Apart from units_changed, it is only
	 * written in SaveFields.
	 */
	SettingsClass Settings=null;
	
	CheckBox metric_units_check;
	boolean metric_units_on;
	
	CheckBox convert_to_hPa_check;
	boolean m_convert_to_hPa;
	
	CheckBox convert_to_cos_check;
	boolean m_convert_to_cos;
	
    boolean m_convert_to_km_hour;
    CheckBox m_convert_to_km_hour_check;
    
	boolean m_convert_to_mils;

	//display click in this units
	int click_units;

    boolean m_convert_to_gram;
    CheckBox m_convert_to_gram_check;
    
	Button btn_OK;
	Button btn_Cancel;
	
	/**
	 * Copies every local flag at once, so a box toggled and then toggled back leaves the stored
	 * value unchanged.
	 */
	public void SaveFields()
	{
		Settings.Metric_units_on=metric_units_on;
		Settings.m_convert_to_hPa=m_convert_to_hPa;
		Settings.m_convert_to_cos=m_convert_to_cos;
		Settings.m_convert_to_mils=m_convert_to_mils;
		Settings.click_units=click_units;
		Settings.m_convert_to_km_hour = m_convert_to_km_hour;
		Settings.m_convert_to_gram = m_convert_to_gram;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			  case R.id.ButtonOK:
				  SaveFields();
				  setResult(RESULT_OK);
				  finish();
			  break;  
			  case R.id.ButtonCancel:
				  setResult(RESULT_CANCELED);
      		      // A metric toggle made before Cancel is not reported as a unit change.
      		      Settings.units_changed = false;
				  finish();
			  break;
			  case R.id.metric_units_on_switch:
				  metric_units_on=metric_units_check.isChecked();
      		      // This is set on every click of the metric box, even one that returns it to its
      		      // starting state.
      		      Settings.units_changed = true;
              		      
      		      // The km/h and gram boxes only count in metric mode, so they are greyed out
      		      // otherwise. Their checked state and fields are kept.
      		      m_convert_to_km_hour_check.setEnabled(metric_units_on);
      		      m_convert_to_gram_check.setEnabled(metric_units_on);
              break;	
			  case R.id.m_convert_to_hPa_switch:
				  m_convert_to_hPa=convert_to_hPa_check.isChecked();
              break;	
			  case R.id.m_convert_to_cos_switch:
				  m_convert_to_cos=convert_to_cos_check.isChecked();
              break;	
			  case R.id.m_convert_to_km_hour_switch:
				  m_convert_to_km_hour=m_convert_to_km_hour_check.isChecked();
			  break;
			  case R.id.m_convert_to_gram_switch:
				  m_convert_to_gram=m_convert_to_gram_check.isChecked();
			  break;
			  default: 
			  break;	  
		}
	}
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
	  super.onCreate(savedInstanceState);

	  setContentView(R.layout.settings);
	  

	  this.getWindow().setSoftInputMode(
			   WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
	
	  Settings = ((StrelokApplication) getApplication()).getSettings();
	  
	  metric_units_check=(CheckBox)findViewById(R.id.metric_units_on_switch);
	  metric_units_check.setOnClickListener(this);
	  metric_units_check.setChecked(Settings.Metric_units_on);
	  metric_units_on=Settings.Metric_units_on;
		  
	  convert_to_hPa_check=(CheckBox)findViewById(R.id.m_convert_to_hPa_switch);
	  convert_to_hPa_check.setOnClickListener(this);
	  convert_to_hPa_check.setChecked(Settings.m_convert_to_hPa);
	  m_convert_to_hPa=Settings.m_convert_to_hPa;
		  
	  convert_to_cos_check=(CheckBox)findViewById(R.id.m_convert_to_cos_switch);
	  convert_to_cos_check.setOnClickListener(this);
	  convert_to_cos_check.setChecked(Settings.m_convert_to_cos);
	  m_convert_to_cos=Settings.m_convert_to_cos;
	  
	  m_convert_to_km_hour_check=(CheckBox)findViewById(R.id.m_convert_to_km_hour_switch);
	  m_convert_to_km_hour_check.setOnClickListener(this);
	  m_convert_to_km_hour_check.setChecked(Settings.m_convert_to_km_hour);
	  m_convert_to_km_hour=Settings.m_convert_to_km_hour;
	  // The enabled rule applied on toggle is set here for the starting state.
	  m_convert_to_km_hour_check.setEnabled(metric_units_on);
	  
      m_convert_to_gram_check = (CheckBox) findViewById(R.id.m_convert_to_gram_switch);
      m_convert_to_gram_check.setOnClickListener(this);
      m_convert_to_gram_check.setChecked(Settings.m_convert_to_gram);
      m_convert_to_gram = Settings.m_convert_to_gram;
      m_convert_to_gram_check.setEnabled(metric_units_on);
	 
	  btn_OK=(Button)this.findViewById(R.id.ButtonOK);
	  btn_OK.setOnClickListener(this);
	  btn_Cancel=(Button)this.findViewById(R.id.ButtonCancel);
	  btn_Cancel.setOnClickListener(this);
	
	  // Reset on opening, so units_changed only reflects metric toggles made on this screen.
	  Settings.units_changed=false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{    
	  boolean handled = false;
	  // Back saves like OK but sets no result, so the caller gets the default RESULT_CANCELED even
	  // though the settings were saved.
	  if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
	  {
		  SaveFields();
		  finish();
		  handled = true;
	  }
	   if (!handled) 
	   {
	    handled = super.onKeyDown(keyCode, event);
	   }
	   return handled;
	   
	   
	}

  @Override
  protected void onPause() {
  	// Pausing saves the local flags while the screen stays open. OK and Back have saved already
  	// when it closes, and Cancel stores nothing.
  	if (!isFinishing())
  		SaveFields();
    super.onPause();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }
}
