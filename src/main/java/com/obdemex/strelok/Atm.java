/*
 * Edits the altitude, temperature and pressure that the shared gEngine uses for its calculations.
 * Values are held in local_ fields in metres, Celsius and mmHg. ShowFieldsFromLocalVars converts
 * them for display from the hPa and metric settings, and SaveFieldsToLocalVars parses the fields
 * back into those units. onResume loads gEngine into the locals and then the screen. OK, Back and
 * onPause while not finishing write the locals back to gEngine. The hPa checkbox edits the shared
 * settings at once, so Cancel restores the flag that was read in onCreate. The standard-atmosphere
 * button only refills the text fields.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class Atm extends Activity  implements OnClickListener  {

	Button btn_OK;
	Button btn_Cancel;
	Button btn_std_weather;
	
	/**
	 * Boxed Floats that hold the values between edits, so a unit toggle can redraw the fields
	 * without touching gEngine.
	 */
	Float local_Altitude;
	Float local_Temperature;
	Float local_Pressure;
	
	TextView label_altitude;
	TextView label_temperature;
	TextView label_pressure;
	TextView label_weather;
	
	CheckBox convert_to_hPa_check;
	/**
	 * hPa setting as it was when the screen was created; Cancel writes it back because the
	 * checkbox changes Settings directly.
	 */
	boolean m_convert_to_hPa;
	
	EditText textAltitude;
	EditText textTemperature;
	EditText textPressure;

	/**
	 * Shared application settings object, fetched again in onCreate and on every redraw.
	 */
	SettingsClass Settings = null;
	
	/**
	 * Converts the fields first, then copies them into gEngine. It is called from OK, from Back and
	 * from onPause while the screen stays open; Cancel stores nothing.
	 */
	public void SaveFields() {
		SaveFieldsToLocalVars();
		gEngine.m_Pressure = local_Pressure;
		gEngine.m_Altitude = local_Altitude;
		gEngine.m_Temperature = local_Temperature;
	}
	
	/**
	 * An empty field, or one that is not a number, leaves the previous local value unchanged. For
	 * pressure, the hPa setting takes precedence over the metric setting.
	 */
	public void SaveFieldsToLocalVars() {
		String sPressure = Converter.NUMBER_OR_EMPTY(textPressure.getText().toString());
		String sAltitude = Converter.NUMBER_OR_EMPTY(textAltitude.getText().toString());
		String sTemperature = Converter.NUMBER_OR_EMPTY(textTemperature.getText().toString());
		if (Settings.m_convert_to_hPa) {
			if (0 != sPressure.length())
				local_Pressure = Converter.HPA_TO_MMHG(Float.parseFloat(sPressure));
		} 
		else {
			if (Settings.Metric_units_on) {
				if (0 != sPressure.length())
					local_Pressure = Float.parseFloat(sPressure);
			} 
			else {
				if (0 != sPressure.length())
					local_Pressure = Converter.INHG_TO_MMHG(Float.parseFloat(sPressure));
			}
		}
		if (Settings.Metric_units_on) {
			if (0 != sAltitude.length())
				local_Altitude = Float.parseFloat(sAltitude);
	        if (0 != sTemperature.length())
	            local_Temperature = Float.parseFloat(sTemperature);
		}
		else {
			if (0 != sAltitude.length())
				local_Altitude = Converter.F_TO_M(Float.parseFloat(sAltitude));
	        if (0 != sTemperature.length())
	            local_Temperature = Converter.F_TO_C(Float.parseFloat(sTemperature));
		}
	}	  	
	
	/**
	 * Fills only the pressure and temperature text fields; locals and gEngine change later, when
	 * the fields are saved.
	 */
	public void SetStandartPressureAndTemperature() {
		// Parses the fields first so that an altitude just typed, not yet saved, drives the
		// standard atmosphere.
		SaveFieldsToLocalVars();
	    // standard atmosphere is computed from the altitude in feet
	    gEngine.atmosMetro(local_Altitude*3.28084f);
	    // The engine reports Fahrenheit and inches of mercury; (F − 32) / 1.8 gives Celsius and ×
	    // 25.4 gives mmHg, e.g. 59 → 15 °C and 29.92 → about 760 mmHg.
	    float std_temp = (gEngine.m_std_temp - 32) / 1.8f;
	    float std_pres = gEngine.m_std_press * 25.4f;
	    if (Settings.m_convert_to_hPa) {
	    	Float rounded = gEngine.Round(Converter.MMHG_TO_HPA(std_pres), 0);
	    	textPressure.setText(rounded.toString());
	    } else {
	    	if (Settings.Metric_units_on) {
	    		Float rounded = gEngine.Round(std_pres,0);
	    		textPressure.setText(rounded.toString());
	    	} 
	    	else {
	    		// Inches of mercury keep two decimals because whole inches are too coarse; hPa and
	    		// mmHg round to integers.
	    		Float rounded = gEngine.Round(Converter.MMHG_TO_INHG(std_pres), 2);
	    		textPressure.setText(rounded.toString());
	    	}
	    }
	    
	    if (Settings.Metric_units_on) {
	    	Float rounded = gEngine.Round(std_temp,0);
	    	textTemperature.setText(rounded.toString());
    	}
	    else {
		    Float rounded = gEngine.Round(Converter.C_TO_F(std_temp), 0);
		    textTemperature.setText(rounded.toString());
	    }      	
	}
	 
	public void ShowFields() {
		// Pulls the engine's current values so each resume starts from gEngine, discarding unsaved
		// local edits.
		local_Altitude = gEngine.m_Altitude;
		local_Pressure = gEngine.m_Pressure;
		local_Temperature = gEngine.m_Temperature;
		ShowFieldsFromLocalVars();
	}
	
	public void ShowFieldsFromLocalVars() {
		Settings = ((StrelokApplication)getApplication()).getSettings();
		// Pressure display follows the same precedence as parsing: hPa first, then metric mmHg,
		// else inHg.
		if (Settings.m_convert_to_hPa) {
			Float rounded = gEngine.Round(Converter.MMHG_TO_HPA(local_Pressure),0);
			textPressure.setText(rounded.toString());
			label_pressure.setText(R.string.Pressure_label_hpa);
	    } else {
    	  if (Settings.Metric_units_on) {
    		  Float rounded = gEngine.Round(local_Pressure,0);
    		  textPressure.setText(rounded.toString());
    		  label_pressure.setText(R.string.Pressure_label);
    	  }
    	  else {
    		  Float rounded = gEngine.Round((Converter.MMHG_TO_INHG(local_Pressure)),2);
    		  textPressure.setText(rounded.toString());
    		  label_pressure.setText(R.string.Pressure_label_imp);
    	  }
	    }
      
		if (Settings.Metric_units_on) {
			Float rounded = gEngine.Round(local_Altitude,0);
			textAltitude.setText(rounded.toString());
			// Temperature is shown unrounded, unlike altitude and pressure.
			textTemperature.setText(local_Temperature.toString());
			label_altitude.setText(R.string.Altitude_label);
			label_temperature.setText(R.string.Temperature_label);
		}
		else {
			Float rounded = gEngine.Round((Converter.M_TO_F(local_Altitude)),0);
			textAltitude.setText(rounded.toString());
			textTemperature.setText(Converter.C_TO_F(local_Temperature).toString());
			label_altitude.setText(R.string.Altitude_label_imp);   
			label_temperature.setText(R.string.Temperature_label_imp);
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atm);
        // Keeps the soft keyboard closed when the screen opens, until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        label_weather = (TextView)findViewById(R.id.LabelWeather);
		// Reads the theme's background colour (index 0) with 0xFF00FF as fallback; only an exact
		// black background gets the yellow label, any other colour gets blue.
		TypedArray a = getTheme().obtainStyledAttributes( 
	                new int[] { android.R.attr.colorBackground, 
	                            android.R.attr.textColorPrimary,
	                            });
	            int backgroundColor = a.getColor(0, 0xFF00FF);
	            a.recycle();
	    if (backgroundColor == Color.BLACK)
	    	label_weather.setTextColor(Color.YELLOW);
	    else label_weather.setTextColor(Color.BLUE);
		
		textAltitude = (EditText)findViewById(R.id.EditAltitude);
		textTemperature = (EditText)findViewById(R.id.EditTemperature);
		textPressure = (EditText)findViewById(R.id.EditPressure);
		label_altitude = (TextView)findViewById(R.id.LabelAltitude);
		label_temperature = (TextView)findViewById(R.id.LabelTemperature);
		label_pressure = (TextView)findViewById(R.id.LabelPressure);
		
		Settings = ((StrelokApplication)getApplication()).getSettings();
		convert_to_hPa_check = (CheckBox)findViewById(R.id.m_convert_to_hPa_switch);
		convert_to_hPa_check.setOnClickListener(this);
		// The checkbox starts from the stored setting, and its click handler flips Settings.
		convert_to_hPa_check.setChecked(Settings.m_convert_to_hPa);
		m_convert_to_hPa = Settings.m_convert_to_hPa;
	    
	    btn_OK = (Button)findViewById(R.id.ButtonOK);
		btn_OK.setOnClickListener(this);
	    
		btn_Cancel = (Button)findViewById(R.id.ButtonCancel);
		btn_Cancel.setOnClickListener(this);
		
		btn_std_weather = (Button)findViewById(R.id.ButtonStandartAtm);
		btn_std_weather.setOnClickListener(this);		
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
	    	   ShowFields();
		    }
		    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean res = false;

	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {
	        	// Saving before finish matters: once finishing, onPause skips its save.
	        	SaveFields();
	        	finish();
	        	res = true;
	        } else
	        res = super.onKeyDown(keyCode, event);         
	        return res;
	    }
	    
	    public void onClick(View v) {
			switch(v.getId() ) {
			  case R.id.m_convert_to_hPa_switch:
				// Order matters: the fields are parsed with the old unit flag, then the flag
				// flips, then they are redrawn. For example, 29.92 shown in inHg is stored as mmHg
				// and then redisplayed as hPa; flipping first would misread 29.92 as hPa.
				SaveFieldsToLocalVars();
				Settings.m_convert_to_hPa = convert_to_hPa_check.isChecked();
				ShowFieldsFromLocalVars();
				break;
			  case R.id.ButtonStandartAtm:
				SetStandartPressureAndTemperature();
				break;
			  case R.id.ButtonOK:
				SaveFields();
				finish();
				break;
			  case R.id.ButtonCancel:
				// Only the unit flag is undone; gEngine is untouched, and onPause skips saving
				// because the screen is finishing.
				Settings.m_convert_to_hPa = m_convert_to_hPa;
				finish();
				break;
			}
	    }
}
