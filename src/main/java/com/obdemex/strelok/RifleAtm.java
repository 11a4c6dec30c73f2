/*
 * Edits the atmosphere at which the current rifle was zeroed: altitude, temperature and pressure,
 * or whether it shares the shooting atmosphere. ShowFields reads the profile at
 * Settings.CurrentRifle and shows its stored metric and mmHg values in the active units.
 * SaveFields converts typed values back and writes them into that profile. OK and Back save and
 * close, Cancel closes without saving, and a pause that is not part of finishing also saves. This
 * screen does not write profiles to file.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class RifleAtm extends Activity  
        implements View.OnClickListener  {

	TextView   label_rifle_name;
	TextView   label_rifle_altitude; 
	TextView   label_rifle_temp; 
	TextView   label_rifle_pressure;
	
	
	Button btn_OK;
	Button btn_Cancel;
	
	EditText textRifleAltitude;
	EditText textRifleTemperature;
	EditText textRiflePressure;
	CheckBox same_atm_check;

	/**
	 * Holds the checkbox state until SaveFields stores it; true means the rifle shares the
	 * shooting atmosphere, and the three fields are disabled.
	 */
	boolean same_atm = true;
	
	/**
	 * Refers to an element of RifleModelClass.r_array, so SaveFields changes the shared profile
	 * directly.
	 */
	RifleObject cur_rifle;

	SettingsClass Settings  = null;
	RifleModelClass    RifleModel  = null;
	
	/**
	 * An empty field, or text that is not a number, leaves the stored value unchanged.
	 */
	public void SaveFields() {
		String str_altitude    = Converter.NUMBER_OR_EMPTY(textRifleAltitude.getText().toString());
        String str_temperature = Converter.NUMBER_OR_EMPTY(textRifleTemperature.getText().toString());
        String str_pressure    = Converter.NUMBER_OR_EMPTY(textRiflePressure.getText().toString());

		// Storage is metric, so imperial inputs are converted back with F_TO_M and F_TO_C before
		// storing.
		if (Settings.Metric_units_on) {
			if ( str_altitude.length() != 0)
				cur_rifle.Altitude = Float.parseFloat(str_altitude);
	
       	 	if (  str_temperature.length() != 0)
       	 		cur_rifle.Temperature = Float.parseFloat(str_temperature);
		} else {
			if ( str_altitude.length() != 0) {
				float alt_f = Float.parseFloat(str_altitude);
				cur_rifle.Altitude = Converter.F_TO_M(alt_f);
			}
	
       	 	if (  str_temperature.length() != 0) {
       	 		float temp_f = Float.parseFloat(str_temperature);
       	 		cur_rifle.Temperature = Converter.F_TO_C(temp_f);
       	 	}
		}
			
		// Stored even when all three fields are empty.
		cur_rifle.same_atm = same_atm;

      	// With the hPa option on, the value is read as hPa whatever the unit system; otherwise it
      	// is read as mmHg in metric or inHg in imperial. This matches the cases in ShowFields.
      	if (  str_pressure.length() != 0)
       	 	if (Settings.m_convert_to_hPa == true) {    	    	
       	 		cur_rifle.Pressure = Converter.HPA_TO_MMHG(Float.parseFloat(str_pressure));
       	 	} else {
       	 		if (Settings.Metric_units_on)
       	 			cur_rifle.Pressure = Float.parseFloat(str_pressure);
       	 		else
       	 			cur_rifle.Pressure = Converter.INHG_TO_MMHG(Float.parseFloat(str_pressure));
       	 	}       	 	
	}	

	
	/**
	 * Re-reads model and settings each time, so it picks up a rifle selected on another screen.
	 */
	public void ShowFields() {
        RifleModel = ((StrelokApplication)getApplication()).getRifles();
   		Settings = ((StrelokApplication)getApplication()).getSettings();
        
		cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
		
		// Заголовок
   		label_rifle_name.setText(cur_rifle.RifleName);

  		if (Settings.Metric_units_on) {
  			// Altitude is rounded to a whole number, while temperature is shown without rounding.
  			Float f_temp0 = gEngine.Round(cur_rifle.Altitude, 0 );
  			textRifleAltitude.setText(f_temp0.toString());
  			textRifleTemperature.setText(cur_rifle.Temperature.toString());
   				
   			// Заголовки
   			label_rifle_altitude.setText(R.string.RifleAltitude_label);
   			label_rifle_temp.setText(R.string.RifleTemperature_label);
   		}
   			
   		else {
   			// Altitude
   			Float f_temp0 = gEngine.Round(Converter.M_TO_F(cur_rifle.Altitude), 0 );
   			textRifleAltitude.setText(f_temp0.toString());

   			// Temperature   				
   			textRifleTemperature.setText(Converter.C_TO_F(cur_rifle.Temperature).toString());

   			// Заголовки
   			label_rifle_altitude.setText(R.string.RifleAltitude_label_imp);
   			label_rifle_temp.setText(R.string.RifleTemperature_label_imp);
   		}
   			
  		// hPa and mmHg are rounded to whole numbers, and inHg to two places.
  		if (Settings.m_convert_to_hPa == true) {
   			Float f_temp = Converter.MMHG_TO_HPA(cur_rifle.Pressure);
   			Float f_temp2 = gEngine.Round(f_temp, 0);
   			textRiflePressure.setText(f_temp2.toString());
   			// Заголовок
   			label_rifle_pressure.setText(R.string.RiflePressure_label_hpa);
   		} else {
   			if (Settings.Metric_units_on) {
   				Float f_temp2 = gEngine.Round(cur_rifle.Pressure, 0);
   				textRiflePressure.setText(f_temp2.toString());
   	   			// Заголовок
   	   			label_rifle_pressure.setText(R.string.RiflePressure_label);
   			} else {
   	   			Float f_temp = Converter.MMHG_TO_INHG(cur_rifle.Pressure);
   	   			Float f_temp2 = gEngine.Round(f_temp, 2);
   	   			textRiflePressure.setText(f_temp2.toString());
   	   			// Заголовок
   	   			label_rifle_pressure.setText(R.string.RiflePressure_label_imp);
   			}
   		}       			 			

   		// The checkbox is inverted against same_atm: checked means the rifle has its own zero
   		// atmosphere, and only then are the fields enabled.
   		same_atm_check.setChecked(!cur_rifle.same_atm);
   		same_atm = cur_rifle.same_atm;   			
   		textRifleAltitude.setEnabled(!same_atm);
   		textRifleTemperature.setEnabled(!same_atm);   			
   		textRiflePressure.setEnabled(!same_atm);   			
	}
		
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.ButtonOK:
		    	SaveFields();
		        finish();
				break;
			
			// Cancel skips SaveFields, and onPause saves nothing once the activity is finishing.
			case R.id.ButtonCancel:
		        finish();
				break;

			case R.id.same_atm_switch:
				// Only the local flag and the enabled state change here; the profile changes when
				// SaveFields runs.
				same_atm = !same_atm_check.isChecked();
				// Сделать неактивными поля
				textRifleAltitude.setEnabled(!same_atm);
		   		textRifleTemperature.setEnabled(!same_atm);   			
		   		textRiflePressure.setEnabled(!same_atm);
				break;
		}		
	}

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rifleatm);
		// автоматическое скрытие клавиатуры
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		textRifleAltitude    = (EditText) findViewById(R.id.EditRifleAltitude);
		textRifleTemperature = (EditText) findViewById(R.id.EditRifleTemperature);
		textRiflePressure    = (EditText) findViewById(R.id.EditRiflePressure);
		
		same_atm_check = (CheckBox) findViewById(R.id.same_atm_switch);
		same_atm_check.setOnClickListener(this);
		
	    label_rifle_name = (TextView) findViewById(R.id.LabelRifleName);
	    
	    // Цвет заголовка
	    int attrs[]={android.R.attr.colorBackground, android.R.attr.textColorPrimary};        
	    TypedArray ta= getTheme().obtainStyledAttributes(attrs);

	    // Yellow only when the background is exactly black, otherwise blue, including when the
	    // attribute is missing and the fallback value comes back.
	    int colorBackground=ta.getColor(0, 0xff00ff);
	    ta.recycle();
	    if (colorBackground==Color.BLACK) {
	    	label_rifle_name.setTextColor(Color.YELLOW);
	    } else {
	    	label_rifle_name.setTextColor(Color.BLUE);
	    }
	    
	    label_rifle_altitude = (TextView) findViewById(R.id.LabelRifleAltitude); 
	    label_rifle_temp = (TextView) findViewById(R.id.LabelRifleTemperature); 
	    label_rifle_pressure = (TextView) findViewById(R.id.LabelRiflePressure);
		
        // OK
        btn_OK = (Button) findViewById(R.id.ButtonOK);
        btn_OK.setOnClickListener(this);

        // Назад
        btn_Cancel = (Button) findViewById(R.id.ButtonCancel);
        btn_Cancel.setOnClickListener(this);
		
        
	}


	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back saves like OK; auto-repeat events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SaveFields();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onPause() {
		// OK and Back have saved already when the screen closes, and Cancel keeps nothing.
		if (!isFinishing())
			SaveFields();
		super.onPause();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume, after any change made by another screen.
		ShowFields();
	}
}
