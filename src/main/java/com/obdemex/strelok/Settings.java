/*
 * Saves the ballistic engine's inputs and the app's unit and display choices to a private
 * SharedPreferences file, and loads them back. Read copies stored values into the shared gEngine
 * object and this class's static fields. Save writes the same set back under the same keys. Values
 * survive a restart only if Save has run after they changed, and Read has to run before the code
 * that uses them.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	public static final String PREFS_NAME = "StrelokSettings";
	/**
	 * These atmosphere values are kept apart from gEngine's m_Altitude, m_Temperature and
	 * m_Pressure. They are saved and restored here but never copied into the engine by this class.
	 */
	static Float m_RifleAltitude = 100f;
	static Float m_RifleTemperature = 15f;
	static Float m_RiflePressure = 750f;
	static Boolean same_atm = true;
	static Boolean m_convert_to_gram = true;
	static Boolean m_convert_to_km_hour = false;
	static Boolean m_convert_to_hPa = false;
	static Boolean Metric_units_on = true;
	static Boolean m_convert_to_cos = false;
	static Boolean m_convert_to_mils = false;
	static int popravki_units = 0;
	static int click_units = 0;
	static int CurrentMark = 0;
	static Boolean HighMagnification = true;
	static Boolean units_changed = false;
	static Boolean BigTriangle = true;
	static int CurrentRifle = 0;
	/**
	 * If nothing has been saved yet, every field keeps its current value, which on a fresh start
	 * is its initializer.
	 */
	public static void Read(Context context) 
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Only load values once settings have been saved at least once
		if(settings.contains("m_Distance"))	
		{
			// Save always writes m_Distance along with every other key. Its presence therefore
			// means the other keys exist too, so the defaults below apply only to keys added after
			// that save.
			gEngine.m_Distance				= settings.getFloat("m_Distance", 500f);
			gEngine.m_SlopeAngle 			= settings.getFloat("m_SlopeAngle", 0f);
			// Key names do not always match field names: "m_Wind" holds m_WindSpeed and
			// "m_WindDirection" holds m_nDirection. A rename on either side must keep Read and
			// Save using the same key.
			gEngine.m_WindSpeed 			= settings.getFloat("m_Wind", 0f);
			gEngine.m_nDirection 			= settings.getFloat("m_WindDirection", 90f);
			gEngine.m_BulletWeight 			= settings.getFloat("m_BulletWeight", 10.89f);
			gEngine.m_BulletSpeed 			= settings.getFloat("m_BulletSpeed", 800f);
			gEngine.m_BulletBC		 		= settings.getFloat("m_BulletBC", .447f);			
			gEngine.m_BulletTemperature		= settings.getFloat("m_BulletTemperature", 30f);
			gEngine.TempModifyer			= settings.getFloat("TempModifyer", 2.5f);

			gEngine.m_ZeroDistance 			= settings.getFloat("m_ZeroDistance", 100f); 
			gEngine.m_ScopeHight 			= settings.getFloat("m_ScopeHight", 5f);
			gEngine.m_ScopeClickVert 		= settings.getFloat("m_ScopeClickVert", .25f);
			gEngine.m_ScopeClickGor 		= settings.getFloat("m_ScopeClickGor", .25f);

			gEngine.m_Altitude 				= settings.getFloat("m_Altitude", 100f);
			gEngine.m_Temperature 			= settings.getFloat("m_Temperature", 15f);
			gEngine.m_Pressure 				= settings.getFloat("m_Pressure", 750f);
			m_RifleAltitude 				= settings.getFloat("m_RifleAltitude", 100f);
			m_RifleTemperature 				= settings.getFloat("m_RifleTemperature", 15f);
			m_RiflePressure 				= settings.getFloat("m_RiflePressure", 750f);
			same_atm						= settings.getBoolean("same_atm", true);
			m_convert_to_hPa				= settings.getBoolean("m_convert_to_hPa", false);
			Metric_units_on					= settings.getBoolean("Metric_units_on", false);
			m_convert_to_cos				= settings.getBoolean("m_convert_to_cos", false);			
			m_convert_to_mils				= settings.getBoolean("m_convert_to_mils", false);			
			// getInt throws ClassCastException if a stored key holds a different type, so a key's
			// type must not change between Save and Read.
			popravki_units					= settings.getInt("popravki_units", 0);
			CurrentMark						= settings.getInt("CurrentMark", 0);
			HighMagnification				= settings.getBoolean("HighMagnification", true);
			click_units						= settings.getInt("click_units", 0);
			BigTriangle						= settings.getBoolean("BigTriangle", true);
			CurrentRifle					= settings.getInt("CurrentRifle", 0);
			m_convert_to_km_hour			= settings.getBoolean("m_convert_to_km_hour", false);
			m_convert_to_gram				= settings.getBoolean("m_convert_to_gram", true);
		}
	}

	/**
	 * commit writes to storage synchronously, blocking the caller until it finishes. Its boolean
	 * result is ignored.
	 */
	public static void Save(Context context)
	{
		// This uses the same file name and mode as Read, so both methods work on one preference
		// store.
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Puts are held in the Editor and nothing reaches storage until commit, so a failure
		// part-way leaves the old file untouched.
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("m_Distance", gEngine.m_Distance);
		editor.putFloat("m_SlopeAngle", gEngine.m_SlopeAngle);
		editor.putFloat("m_Wind", gEngine.m_WindSpeed);
		editor.putFloat("m_WindDirection", gEngine.m_nDirection);
		editor.putFloat("m_BulletWeight", gEngine.m_BulletWeight);
		editor.putFloat("m_BulletSpeed", gEngine.m_BulletSpeed);
		editor.putFloat("m_BulletBC", gEngine.m_BulletBC);
		editor.putFloat("m_BulletTemperature", gEngine.m_BulletTemperature);
		editor.putFloat("TempModifyer", gEngine.TempModifyer);

		editor.putFloat("m_ZeroDistance", gEngine.m_ZeroDistance);
		editor.putFloat("m_ScopeHight", gEngine.m_ScopeHight);
		editor.putFloat("m_ScopeClickVert", gEngine.m_ScopeClickVert);
		editor.putFloat("m_ScopeClickGor", gEngine.m_ScopeClickGor);

		editor.putFloat("m_Altitude", gEngine.m_Altitude);
		editor.putFloat("m_Temperature", gEngine.m_Temperature);
		editor.putFloat("m_Pressure", gEngine.m_Pressure);

		// These Float and Boolean fields are auto-unboxed by putFloat and putBoolean, so setting
		// any of them to null elsewhere would make Save throw NullPointerException.
		editor.putFloat("m_RifleAltitude", m_RifleAltitude);
		editor.putFloat("m_RifleTemperature", m_RifleTemperature);
		editor.putFloat("m_RiflePressure", m_RiflePressure);
		editor.putBoolean("same_atm", same_atm);		
		editor.putBoolean("m_convert_to_hPa", m_convert_to_hPa);
		editor.putBoolean("Metric_units_on", Metric_units_on);		
		editor.putBoolean("m_convert_to_cos", m_convert_to_cos);		
		editor.putBoolean("m_convert_to_mils", m_convert_to_mils);
		editor.putInt("popravki_units", popravki_units);
		editor.putInt("CurrentMark", CurrentMark);
		editor.putBoolean("HighMagnification", HighMagnification);
		editor.putInt("click_units", click_units);
		editor.putBoolean("BigTriangle", BigTriangle);
		editor.putInt("CurrentRifle", CurrentRifle);
		editor.putBoolean("m_convert_to_km_hour", m_convert_to_km_hour);
		editor.putBoolean("m_convert_to_gram", m_convert_to_gram);
		
		
		//Commit the edits!
		editor.commit();
	}
}
