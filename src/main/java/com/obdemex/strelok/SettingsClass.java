/*
 * Holds app-wide preferences and persists them in the private SharedPreferences file named by
 * PREFS_NAME. Read loads each key into either these fields or the static gEngine, falling back to
 * built-in defaults for keys not yet written. Save writes the same keys back from the same fields.
 * Both methods must use identical key strings, or a value saved under one key reads back as the
 * default. Other screens read fields such as Metric_units_on and CurrentRifle directly.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsClass 
{

		/**
		 * Renaming this makes Read start from defaults, since the previous file is no longer
		 * opened.
		 */
		public final String PREFS_NAME = "StrelokSettings";	
		
		/**
		 * Rifle-side atmosphere values, kept apart from gEngine's m_Altitude, m_Temperature and
		 * m_Pressure and persisted under their own m_Rifle keys.
		 */
		Float m_RifleAltitude = 100.0F;
		Float m_RifleTemperature = 15.0F;
		Float m_RiflePressure = 750.0F;
		
		Boolean same_atm = true;
		Boolean m_convert_to_gram= true;
		Boolean m_convert_to_km_hour= false;
		Boolean m_convert_to_hPa= false;
		Boolean Metric_units_on = false;
		Boolean m_convert_to_cos= false;
		Boolean m_convert_to_mils = false;

		int popravki_units = 0;
		
		int click_units = 0;		
		
		int CurrentMark = 0;
		
		Boolean HighMagnification = true;
		
		/**
		 * Neither Read nor Save touches this flag, so it starts false in each new instance and is
		 * not kept across restarts.
		 */
		Boolean units_changed = false;

		Boolean BigTriangle = true;
		
		/**
		 * Index into RifleModelClass.r_array that RifleScope uses to pick the rifle it edits; it
		 * defaults to 0.
		 */
		int CurrentRifle = 0;
		
		
		/**
		 * Overwrites gEngine's distance, wind, bullet, scope and atmosphere values as well as this
		 * object's fields, so calling it drops any unsaved change in either. Absent keys take the
		 * defaults given here, e.g. 500 for m_Distance and 0.25 for both click values.
		 */
		public void Read(Context context)
		{
				SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				gEngine.m_Distance = settings.getFloat( "m_Distance",500.0f);    
				gEngine.m_SlopeAngle    = settings.getFloat( "m_SlopeAngle",0.0f);   
				// The key is m_Wind although the field is m_WindSpeed, and Save uses the same key.
				// Renaming only one side would lose the stored value.
				gEngine.m_WindSpeed       = settings.getFloat( "m_Wind", 0.0f);   
				 gEngine.m_nDirection  = settings.getFloat( "m_WindDirection",90.0f);   
				
				gEngine.m_BulletWeight   = settings.getFloat( "m_BulletWeight",  10.89f);   
				gEngine.m_BulletSpeed    = settings.getFloat( "m_BulletSpeed",800.0f);   
				gEngine.m_BulletBC    	   = settings.getFloat( "m_BulletBC", 0.447f);
				
				gEngine.m_BulletTemperature  = settings.getFloat( "m_BulletTemperature", 30.0f);   
				gEngine.TempModifyer         = settings.getFloat( "TempModifyer", 2.5f);   
				
				gEngine.m_ZeroDistance  = settings.getFloat( "m_ZeroDistance",100.0f);   
				gEngine.m_ScopeHight       = settings.getFloat( "m_ScopeHight", 5.0f);   
				gEngine.m_ScopeClickVert      = settings.getFloat( "m_ScopeClickVert",0.25f);   
				
				gEngine.m_ScopeClickGor      = settings.getFloat( "m_ScopeClickGor",0.25f);
				
				gEngine.m_Altitude              = settings.getFloat( "m_Altitude",100.0f);   
				gEngine.m_Temperature  = settings.getFloat( "m_Temperature",15.0f);   
				gEngine.m_Pressure  = settings.getFloat( "m_Pressure",750.0f);

				m_RifleAltitude = settings.getFloat( "m_RifleAltitude",100.0f);   
				m_RifleTemperature  = settings.getFloat( "m_RifleTemperature",15.0f);   
				m_RiflePressure  = settings.getFloat( "m_RiflePressure",750.0f);
				
				same_atm    =    settings.getBoolean( "same_atm",true);
				m_convert_to_hPa    =    settings.getBoolean( "m_convert_to_hPa",false);
				Metric_units_on    =    settings.getBoolean( "Metric_units_on",false);
								
				m_convert_to_cos    =    settings.getBoolean( "m_convert_to_cos",false);
				m_convert_to_mils = settings.getBoolean( "m_convert_to_mils",false);
				
				popravki_units = settings.getInt("popravki_units", 0);
				
				CurrentMark = settings.getInt("CurrentMark", 0);
				
				HighMagnification = settings.getBoolean( "HighMagnification",true);
				
				click_units = settings.getInt("click_units", 0);
				
				BigTriangle = settings.getBoolean( "BigTriangle",true);
				
				CurrentRifle = settings.getInt("CurrentRifle", 0);

				m_convert_to_km_hour    =    settings.getBoolean( "m_convert_to_km_hour",false);
				m_convert_to_gram    =    settings.getBoolean( "m_convert_to_gram",true);
				
		}
		
		
		
		
		/**
		 * Writes every value Read loads, under the same keys. The editor holds all puts until
		 * commit(), which writes synchronously on the calling thread, so nothing reaches the file
		 * if an exception occurs before it.
		 */
		public void Save(Context context){
	            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = settings.edit();
	            
				
	            editor.putFloat( "m_Distance",  gEngine.m_Distance);           
	            editor.putFloat( "m_SlopeAngle",  gEngine.m_SlopeAngle);           
	            editor.putFloat( "m_Wind",  gEngine.m_WindSpeed);           
	            editor.putFloat( "m_WindDirection",  gEngine.m_nDirection);           
	            
	            editor.putFloat( "m_BulletWeight",  gEngine.m_BulletWeight);           
	            editor.putFloat( "m_BulletSpeed",  gEngine.m_BulletSpeed);           
	            editor.putFloat( "m_BulletBC",  gEngine.m_BulletBC);
	            
	            editor.putFloat( "m_BulletTemperature",  gEngine.m_BulletTemperature);           
	            editor.putFloat( "TempModifyer",  gEngine.TempModifyer);           
	            
	            editor.putFloat( "m_ZeroDistance",  gEngine.m_ZeroDistance);           
	            editor.putFloat( "m_ScopeHight",  gEngine.m_ScopeHight);           
	            editor.putFloat( "m_ScopeClickVert",  gEngine.m_ScopeClickVert);           
	            
	            editor.putFloat( "m_ScopeClickGor",  gEngine.m_ScopeClickGor);
	            
	            editor.putFloat( "m_Altitude",  gEngine.m_Altitude);           
	            editor.putFloat( "m_Temperature",  gEngine.m_Temperature);           
	            editor.putFloat( "m_Pressure",  gEngine.m_Pressure);           

	            editor.putFloat( "m_RifleAltitude",  m_RifleAltitude);           
	            editor.putFloat( "m_RifleTemperature",  m_RifleTemperature);           
	            editor.putFloat( "m_RiflePressure",  m_RiflePressure);      	            
	            
	            editor.putBoolean( "same_atm",  same_atm);	            
	            editor.putBoolean( "m_convert_to_hPa",  m_convert_to_hPa);	            
	            editor.putBoolean( "Metric_units_on",  Metric_units_on);
	            
	            editor.putBoolean( "m_convert_to_cos",  m_convert_to_cos);
	            editor.putBoolean( "m_convert_to_mils",  m_convert_to_mils);
	            
	            editor.putInt("popravki_units",  popravki_units);

	            editor.putInt("CurrentMark",  CurrentMark);
	            
	            
	            editor.putBoolean( "HighMagnification",  HighMagnification);
	            
	            editor.putInt("click_units",  click_units);
	            
	            editor.putBoolean( "BigTriangle",  BigTriangle);
	            
	            editor.putInt("CurrentRifle",  CurrentRifle);
	            
	            editor.putBoolean( "m_convert_to_km_hour",  m_convert_to_km_hour);
	            editor.putBoolean( "m_convert_to_gram",  m_convert_to_gram);    

	            // Commit the edits!
	            editor.commit();
	            
	            
	    } 
		
		
}
