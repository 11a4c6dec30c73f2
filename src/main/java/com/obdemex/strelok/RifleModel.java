/*
 * Keeps seven rifle profiles in one shared static array and stores them in two places: a
 * serialized copy of the whole array in a file on external storage, and one SharedPreferences file
 * per rifle holding its scalar settings and its first cartridge. Init must run before anything
 * reads r_array. It fills the array with fresh objects, then replaces them with the file copy if
 * that loads, and otherwise overwrites their fields from preferences. SaveToFile writes both
 * stores in turn, so preferences are the fallback whenever the file is missing or unreadable, or
 * storage is not mounted.
 */
package com.obdemex.strelok;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Every member is static, so there is one rifle set per process and no instance is needed; changes
 * made to r_array reach storage only when SaveToFile runs.
 */
public class RifleModel
{
	/**
	 * Holds the rifles by slot index 0 to 6 and is null until Init runs. After a successful file
	 * read it is the deserialized array rather than the one Init built, so references kept to the
	 * earlier array or its objects no longer show the current data.
	 */
	public static RifleObject r_array[];
	/**
	 * Names of the private preference files, one per slot, paired with r_array by index in both
	 * the read and save methods; changing a value orphans settings already saved under the old
	 * name, which would then read back as defaults.
	 */
	public static final String RIFLE_0 = "Rifle0";
	public static final String RIFLE_1 = "Rifle1";
	public static final String RIFLE_2 = "Rifle2";
	public static final String RIFLE_3 = "Rifle3";
	public static final String RIFLE_4 = "Rifle4";
	public static final String RIFLE_5 = "Rifle5";
	public static final String RIFLE_6 = "Rifle6";
	
	/**
	 * A new RifleObject goes into each slot first, so the preferences fallback has objects to
	 * write into, and the array stays fully populated when the file read fails partway.
	 */
	public static void Init(Context context)
	{
		r_array = new RifleObject[7];
		r_array[0] =  new RifleObject();
		r_array[1] =  new RifleObject();
		r_array[2] =  new RifleObject();
		r_array[3] =  new RifleObject();
		r_array[4] =  new RifleObject();
		r_array[5] =  new RifleObject();
		r_array[6] =  new RifleObject();

		//Пытаемся считать с файла
		if (!ReadRiflesArrayFromFile())
		{ //Нету файла
			//2 - Читаем из Preferences
			ReadRiflesFromPreferences(context);
		}
	}
	
	/**
	 * Returns true only when the file opened and a RifleObject array was read and assigned. An
	 * unmounted card, a missing file (FileNotFoundException is an IOException), a stream error, an
	 * unresolvable class or an object of another type all give false with r_array unchanged,
	 * because the cast and assignment happen only after readObject returns.
	 */
	static boolean ReadRiflesArrayFromFile()
	{
		boolean res = false;
   	 	// Any state other than MEDIA_MOUNTED, including mounted read-only, counts as unavailable
   	 	// and skips the file entirely.
   	 	String state = Environment.getExternalStorageState();
	    if (!Environment.MEDIA_MOUNTED.equals(state)) 
	    {
	       return res;
	    }
	    else
	    {
	    	try
	    	{
				File sdcard = Environment.getExternalStorageDirectory();
			    // Same location SaveRiflesArrayToFile writes to: the Strelok folder under the
			    // external storage root.
			    File filename = new File(sdcard, "/Strelok/rifles.dat");
			   
			    // Any app may write to external storage, so only the rifle data's own classes
			    // are read, and the streams are closed however the read ends.
			    try (FileInputStream fis = new FileInputStream(filename); ObjectInputStream in = RifleModelClass.openRiflesStream(fis))
			    {
			    	// The cast throws ClassCastException when the stream holds anything but a
			    	// RifleObject array; otherwise the stored array replaces the one Init built,
			    	// whatever its length.
			    	r_array = (RifleObject[])in.readObject();
			    }
			    // Set only after the streams close without error; an exception thrown on close
			    // leaves res false even though r_array was already assigned, and Init then
			    // overlays preferences onto the loaded objects.
			    res = true;
		    } 
		    catch (IOException e) 
		    {
		    	// Failures are only logged; the caller learns of them solely through the false
		    	// return.
		    	e.printStackTrace();
		    }
		    catch (ClassNotFoundException | ClassCastException e) 
		    {
				// ClassNotFoundException covers a stored class that cannot be resolved, and
				// ClassCastException covers a readable object of the wrong type; both leave
				// r_array untouched.
				e.printStackTrace();
		    }
					    
	    }
		return res;
	}
	
	/**
	 * Serializes the entire r_array, every slot with all its cartridges, to Strelok/rifles.dat,
	 * replacing any earlier file. Returns true only if the write and close finish without an
	 * IOException, and writes nothing when storage is not mounted read-write.
	 */
	static boolean SaveRiflesArrayToFile()
	{
		boolean res = false;
 		String state = Environment.getExternalStorageState();
 	    
 	    if (Environment.MEDIA_MOUNTED.equals(state)) 
 	    {
 	    	try
 	    	{
 	    		File sdcard = Environment.getExternalStorageDirectory();
 			    File dir = new File (sdcard, "/Strelok");
 			    // The result is ignored. It is false when the folder already exists, and if
 			    // creation really failed, the FileOutputStream below throws FileNotFoundException,
 			    // caught as an IOException. mkdir makes one level only, so the storage root must
 			    // already exist.
 			    dir.mkdir();
 			    File filename = new File(dir, "rifles.dat");
 			 	// The streams are closed however the write ends.
 			 	try (FileOutputStream fos = new FileOutputStream(filename); ObjectOutputStream out =  new ObjectOutputStream(fos))
 			 	{
 			 		// Every object reachable from the array must be Serializable; otherwise
 			 		// NotSerializableException, an IOException, ends the write with false, and the
 			 		// file already opened here may be left empty or partial, so the next read
 			 		// fails and Init falls back to preferences.
 			 		out.writeObject(r_array);
 			 	}
 			 	res = true;
 	    	}
 	    	 catch (IOException e) 
 	    	 {
 	    		 // Logged only; SaveToFile ignores the result and still writes the preferences
 	    		 // that Init falls back to.
 	    		 e.printStackTrace();
 			 }
 	    }		
 	   
		return res;
	}
	
	/**
	 * Fills the existing objects in r_array from seven private preference files, one per slot,
	 * leaving unchanged any field without a key here and every cartridge except the first. It
	 * needs seven non-null slots, each with a non-null cartridges_array[0], which Init provides. A
	 * missing key yields the second argument as default, so a fresh install gets these values; a
	 * key stored under another type makes its getter throw ClassCastException.
	 */
	public static void ReadRiflesFromPreferences(Context context)
	{ 
	    // MODE_PRIVATE keeps each file readable only by this app.
	    SharedPreferences sPref = context.getSharedPreferences(RIFLE_0, Context.MODE_PRIVATE);
	    int i = 0;
	    // Only cartridge 0 is kept in preferences; cur_cartridge is re-pointed at each slot's
	    // first cartridge before that slot's reads.
	    CartridgeObject cur_cartridge = r_array[i].cartridges_array[0];
	    // Each slot's file uses the same key set, which must match SaveRiflesToPreferences
	    // exactly; a renamed key on one side silently reads back its default.
	    r_array[i].RifleName = sPref.getString("RifleName", "Rifle 1");
	    r_array[i].ZeroDistance = sPref.getFloat("ZeroDistance", 100);
	    r_array[i].ScopeHight = sPref.getFloat("ScopeHight", 5);
	    r_array[i].ScopeClickVert = sPref.getFloat("ScopeClickVert", 0.25f);
	    r_array[i].ScopeClickGor = sPref.getFloat("ScopeClickGor", 0.25f);
	    // The default reticle equals the slot index, so slot 0 starts with reticle 0 and slot 6
	    // with reticle 6.
	    r_array[i].Reticle = sPref.getInt("Reticle", 0);
	    r_array[i].click_units = sPref.getInt("click_units", 0);
	    r_array[i].Altitude = sPref.getFloat("Altitude", 100);
	    r_array[i].Temperature = sPref.getFloat("Temperature", 15);
	    r_array[i].Pressure = sPref.getFloat("Pressure", 750);
	    r_array[i].same_atm = sPref.getBoolean("same_atm", true);
 
	    // The stored key BulletWeight feeds BulletWeight_gr, and StepDistance, StartDistance and
	    // EndDistance below feed the m_ fields of the rifle, not the cartridge.
	    cur_cartridge.BulletWeight_gr = sPref.getFloat("BulletWeight", 168);
	    cur_cartridge.BulletSpeed = sPref.getFloat("BulletSpeed", 807);
	    cur_cartridge.BulletBC = sPref.getFloat("BulletBC", 0.447f);
	    cur_cartridge.BulletTemperature = sPref.getFloat("BulletTemperature", 15);
	    cur_cartridge.TempModifyer = sPref.getFloat("TempModifyer", 2.5f);
	    r_array[i].m_StepDistance = sPref.getFloat("StepDistance", 100);
	    r_array[i].m_StartDistance = sPref.getFloat("StartDistance", 100);
	    r_array[i].m_EndDistance = sPref.getFloat("EndDistance", 800);
	   
        // Slot 1 differs from slot 0 only in its defaults: name Rifle 2, zero distance 200,
        // reticle 1 and click_units 1, the only slot whose click_units default is not 0.
        i = 1;	
	    sPref = context.getSharedPreferences(RIFLE_1, Context.MODE_PRIVATE);
	    cur_cartridge = r_array[i].cartridges_array[0];
	    r_array[i].RifleName = sPref.getString("RifleName", "Rifle 2");
	    r_array[i].ZeroDistance = sPref.getFloat("ZeroDistance", 200);
	    r_array[i].ScopeHight = sPref.getFloat("ScopeHight", 5);
	    r_array[i].ScopeClickVert = sPref.getFloat("ScopeClickVert", 0.25f);
	    r_array[i].ScopeClickGor = sPref.getFloat("ScopeClickGor", 0.25f);
	    r_array[i].Reticle = sPref.getInt("Reticle", 1);
	    r_array[i].click_units = sPref.getInt("click_units", 1);
	    r_array[i].Altitude = sPref.getFloat("Altitude", 100);
	    r_array[i].Temperature = sPref.getFloat("Temperature", 15);
	    r_array[i].Pressure = sPref.getFloat("Pressure", 750);
	    r_array[i].same_atm = sPref.getBoolean("same_atm", true);
 
	    cur_cartridge.BulletWeight_gr = sPref.getFloat("BulletWeight", 168);
	    cur_cartridge.BulletSpeed = sPref.getFloat("BulletSpeed", 807);
	    cur_cartridge.BulletBC = sPref.getFloat("BulletBC", 0.447f);
	    cur_cartridge.BulletTemperature = sPref.getFloat("BulletTemperature", 15);
	    cur_cartridge.TempModifyer = sPref.getFloat("TempModifyer", 2.5f);
	    r_array[i].m_StepDistance = sPref.getFloat("StepDistance", 100);
	    r_array[i].m_StartDistance = sPref.getFloat("StartDistance", 100);
	    r_array[i].m_EndDistance = sPref.getFloat("EndDistance", 800);	    

	    // Slot 2 defaults: name Rifle 3, zero distance 300 and reticle 2; everything else matches
	    // slot 0.
	    i = 2;
	    sPref = context.getSharedPreferences(RIFLE_2, Context.MODE_PRIVATE);
	    cur_cartridge = r_array[i].cartridges_array[0];
	    r_array[i].RifleName = sPref.getString("RifleName", "Rifle 3");
	    r_array[i].ZeroDistance = sPref.getFloat("ZeroDistance", 300);
	    r_array[i].ScopeHight = sPref.getFloat("ScopeHight", 5);
	    r_array[i].ScopeClickVert = sPref.getFloat("ScopeClickVert", 0.25f);
	    r_array[i].ScopeClickGor = sPref.getFloat("ScopeClickGor", 0.25f);
	    r_array[i].Reticle = sPref.getInt("Reticle", 2);
	    r_array[i].click_units = sPref.getInt("click_units", 0);
	    r_array[i].Altitude = sPref.getFloat("Altitude", 100);
	    r_array[i].Temperature = sPref.getFloat("Temperature", 15);
	    r_array[i].Pressure = sPref.getFloat("Pressure", 750);
	    r_array[i].same_atm = sPref.getBoolean("same_atm", true);
 
	    cur_cartridge.BulletWeight_gr = sPref.getFloat("BulletWeight", 168);
	    cur_cartridge.BulletSpeed = sPref.getFloat("BulletSpeed", 807);
	    cur_cartridge.BulletBC = sPref.getFloat("BulletBC", 0.447f);
	    cur_cartridge.BulletTemperature = sPref.getFloat("BulletTemperature", 15);
	    cur_cartridge.TempModifyer = sPref.getFloat("TempModifyer", 2.5f);
	    r_array[i].m_StepDistance = sPref.getFloat("StepDistance", 100);
	    r_array[i].m_StartDistance = sPref.getFloat("StartDistance", 100);
	    r_array[i].m_EndDistance = sPref.getFloat("EndDistance", 800);
	 
	    // Slots 3 to 6 use the slot 0 defaults apart from the name, Rifle 4 to Rifle 7, and the
	    // reticle, 3 to 6.
	    i = 3;
		sPref = context.getSharedPreferences(RIFLE_3, Context.MODE_PRIVATE);
		cur_cartridge = r_array[i].cartridges_array[0];
		r_array[i].RifleName = sPref.getString("RifleName", "Rifle 4");
		r_array[i].ZeroDistance = sPref.getFloat("ZeroDistance", 100);
		r_array[i].ScopeHight = sPref.getFloat("ScopeHight", 5);
		r_array[i].ScopeClickVert = sPref.getFloat("ScopeClickVert", 0.25f);
		r_array[i].ScopeClickGor = sPref.getFloat("ScopeClickGor", 0.25f);
		r_array[i].Reticle = sPref.getInt("Reticle", 3);
		r_array[i].click_units = sPref.getInt("click_units", 0);
		r_array[i].Altitude = sPref.getFloat("Altitude", 100);
		r_array[i].Temperature = sPref.getFloat("Temperature", 15);
	    r_array[i].Pressure = sPref.getFloat("Pressure", 750);
		r_array[i].same_atm = sPref.getBoolean("same_atm", true);
	 
		cur_cartridge.BulletWeight_gr = sPref.getFloat("BulletWeight", 168);
		cur_cartridge.BulletSpeed = sPref.getFloat("BulletSpeed", 807);
		cur_cartridge.BulletBC = sPref.getFloat("BulletBC", 0.447f);
		cur_cartridge.BulletTemperature = sPref.getFloat("BulletTemperature", 15);
		cur_cartridge.TempModifyer = sPref.getFloat("TempModifyer", 2.5f);
	    r_array[i].m_StepDistance = sPref.getFloat("StepDistance", 100);
	    r_array[i].m_StartDistance = sPref.getFloat("StartDistance", 100);
	    r_array[i].m_EndDistance = sPref.getFloat("EndDistance", 800);	 
	    
	    i = 4;
	    sPref = context.getSharedPreferences(RIFLE_4, Context.MODE_PRIVATE);
	    cur_cartridge = r_array[i].cartridges_array[0];
	    r_array[i].RifleName = sPref.getString("RifleName", "Rifle 5");
	    r_array[i].ZeroDistance = sPref.getFloat("ZeroDistance", 100);
	    r_array[i].ScopeHight = sPref.getFloat("ScopeHight", 5);
	    r_array[i].ScopeClickVert = sPref.getFloat("ScopeClickVert", 0.25f);
	    r_array[i].ScopeClickGor = sPref.getFloat("ScopeClickGor", 0.25f);
	    r_array[i].Reticle = sPref.getInt("Reticle", 4);
	    r_array[i].click_units = sPref.getInt("click_units", 0);
	    r_array[i].Altitude = sPref.getFloat("Altitude", 100);
	    r_array[i].Temperature = sPref.getFloat("Temperature", 15);
	    r_array[i].Pressure = sPref.getFloat("Pressure", 750);
	    r_array[i].same_atm = sPref.getBoolean("same_atm", true);
 
	    cur_cartridge.BulletWeight_gr = sPref.getFloat("BulletWeight", 168);
	    cur_cartridge.BulletSpeed = sPref.getFloat("BulletSpeed", 807);
	    cur_cartridge.BulletBC = sPref.getFloat("BulletBC", 0.447f);
	    cur_cartridge.BulletTemperature = sPref.getFloat("BulletTemperature", 15);
	    cur_cartridge.TempModifyer = sPref.getFloat("TempModifyer", 2.5f);
	    r_array[i].m_StepDistance = sPref.getFloat("StepDistance", 100);
	    r_array[i].m_StartDistance = sPref.getFloat("StartDistance", 100);
	    r_array[i].m_EndDistance = sPref.getFloat("EndDistance", 800);
	    
	    i = 5;
	    sPref = context.getSharedPreferences(RIFLE_5, Context.MODE_PRIVATE);
	    cur_cartridge = r_array[i].cartridges_array[0];
	    r_array[i].RifleName = sPref.getString("RifleName", "Rifle 6");
	    r_array[i].ZeroDistance = sPref.getFloat("ZeroDistance", 100);
	    r_array[i].ScopeHight = sPref.getFloat("ScopeHight", 5);
	    r_array[i].ScopeClickVert = sPref.getFloat("ScopeClickVert", 0.25f);
	    r_array[i].ScopeClickGor = sPref.getFloat("ScopeClickGor", 0.25f);
	    r_array[i].Reticle = sPref.getInt("Reticle", 5);
	    r_array[i].click_units = sPref.getInt("click_units", 0);
	    r_array[i].Altitude = sPref.getFloat("Altitude", 100);
	    r_array[i].Temperature = sPref.getFloat("Temperature", 15);
	    r_array[i].Pressure = sPref.getFloat("Pressure", 750);
	    r_array[i].same_atm = sPref.getBoolean("same_atm", true);
 
	    cur_cartridge.BulletWeight_gr = sPref.getFloat("BulletWeight", 168);
	    cur_cartridge.BulletSpeed = sPref.getFloat("BulletSpeed", 807);
	    cur_cartridge.BulletBC = sPref.getFloat("BulletBC", 0.447f);
	    cur_cartridge.BulletTemperature = sPref.getFloat("BulletTemperature", 15);
	    cur_cartridge.TempModifyer = sPref.getFloat("TempModifyer", 2.5f);
	    r_array[i].m_StepDistance = sPref.getFloat("StepDistance", 100);
	    r_array[i].m_StartDistance = sPref.getFloat("StartDistance", 100);
	    r_array[i].m_EndDistance = sPref.getFloat("EndDistance", 800);	    
	    
	    // Last slot; with RIFLE_6 there are seven preference files, one per element Init
	    // allocates.
	    i = 6;
	    sPref = context.getSharedPreferences(RIFLE_6, Context.MODE_PRIVATE);
	    cur_cartridge = r_array[i].cartridges_array[0];
	    r_array[i].RifleName = sPref.getString("RifleName", "Rifle 7");
	    r_array[i].ZeroDistance = sPref.getFloat("ZeroDistance", 100);
	    r_array[i].ScopeHight = sPref.getFloat("ScopeHight", 5);
	    r_array[i].ScopeClickVert = sPref.getFloat("ScopeClickVert", 0.25f);
	    r_array[i].ScopeClickGor = sPref.getFloat("ScopeClickGor", 0.25f);
	    r_array[i].Reticle = sPref.getInt("Reticle", 6);
	    r_array[i].click_units = sPref.getInt("click_units", 0);
	    r_array[i].Altitude = sPref.getFloat("Altitude", 100);
	    r_array[i].Temperature = sPref.getFloat("Temperature", 15);
	    r_array[i].Pressure = sPref.getFloat("Pressure", 750);
	    r_array[i].same_atm = sPref.getBoolean("same_atm", true);
 
	    cur_cartridge.BulletWeight_gr = sPref.getFloat("BulletWeight", 168);
	    cur_cartridge.BulletSpeed = sPref.getFloat("BulletSpeed", 807);
	    cur_cartridge.BulletBC = sPref.getFloat("BulletBC", 0.447f);
	    cur_cartridge.BulletTemperature = sPref.getFloat("BulletTemperature", 15);
	    cur_cartridge.TempModifyer = sPref.getFloat("TempModifyer", 2.5f);
	    r_array[i].m_StepDistance = sPref.getFloat("StepDistance", 100);
	    r_array[i].m_StartDistance = sPref.getFloat("StartDistance", 100);
	    r_array[i].m_EndDistance = sPref.getFloat("EndDistance", 800);
	}
	
	/**
	 * Writes the file first and the preferences second, ignoring whether the file write succeeded,
	 * so preferences are updated even when storage is unavailable. Because Init prefers the file,
	 * a file write skipped for unmounted storage leaves the older file copy in place, and it wins
	 * over these newer preferences on the next start.
	 */
	public static void SaveToFile(Context context)
	{
		//1 сохраняем в файл
		SaveRiflesArrayToFile();
		
		//2 - Сохраняем в Preferences
		SaveRiflesToPreferences(context);
	}
	
	/**
	 * Writes each slot's scalar settings and first cartridge into its own preference file under
	 * the keys ReadRiflesFromPreferences reads; other cartridges live only in the serialized file.
	 * Needs all seven slots and their cartridges_array[0] to be non-null.
	 */
	public static void SaveRiflesToPreferences(Context context)
	{ 
	    SharedPreferences sharedPreferences = context.getSharedPreferences(RIFLE_0, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    int i = 0;
	    // Cartridge fields are saved from element 0 only, matching the read side.
	    CartridgeObject cur_cartridge = r_array[i].cartridges_array[0];
	    editor.putString("RifleName", r_array[i].RifleName);
	    editor.putFloat("ZeroDistance", r_array[i].ZeroDistance);
	    editor.putFloat("ScopeHight", r_array[i].ScopeHight);
	    editor.putFloat("ScopeClickVert", r_array[i].ScopeClickVert);
	    editor.putFloat("ScopeClickGor", r_array[i].ScopeClickGor);
	    editor.putInt("Reticle", r_array[i].Reticle);
	    editor.putInt("click_units", r_array[i].click_units);
	    editor.putFloat("Altitude", r_array[i].Altitude);
	    editor.putFloat("Temperature", r_array[i].Temperature);
	    editor.putFloat("Pressure", r_array[i].Pressure);
	    editor.putBoolean("same_atm", r_array[i].same_atm);
  
	    editor.putFloat("BulletWeight", cur_cartridge.BulletWeight_gr);
	    editor.putFloat("BulletSpeed", cur_cartridge.BulletSpeed);
	    editor.putFloat("BulletBC", cur_cartridge.BulletBC);
	    editor.putFloat("BulletTemperature", cur_cartridge.BulletTemperature);
	    editor.putFloat("TempModifyer", cur_cartridge.TempModifyer);
	    // The distance keys go out in the reverse order of the read side; order within one editor
	    // does not matter, only the key names do.
	    editor.putFloat("EndDistance", r_array[i].m_EndDistance);
	    editor.putFloat("StartDistance", r_array[i].m_StartDistance);
	    editor.putFloat("StepDistance", r_array[i].m_StepDistance);
	    // commit writes synchronously and returns whether it succeeded. The result is ignored, and
	    // each slot commits separately, so a false return for one slot does not stop the later
	    // slots.
	    editor.commit();
	    
	    // Each slot opens a new editor on its own file; reusing the previous editor would write
	    // slot 1's values into RIFLE_0.
	    i = 1;
	    sharedPreferences = context.getSharedPreferences(RIFLE_1, Context.MODE_PRIVATE);
	    editor = sharedPreferences.edit();
	    cur_cartridge = r_array[i].cartridges_array[0];
	    editor.putString("RifleName", r_array[i].RifleName);
	    editor.putFloat("ZeroDistance", r_array[i].ZeroDistance);
	    editor.putFloat("ScopeHight", r_array[i].ScopeHight);
	    editor.putFloat("ScopeClickVert", r_array[i].ScopeClickVert);
	    editor.putFloat("ScopeClickGor", r_array[i].ScopeClickGor);
	    editor.putInt("Reticle", r_array[i].Reticle);
	    editor.putInt("click_units", r_array[i].click_units);
	    editor.putFloat("Altitude", r_array[i].Altitude);
	    editor.putFloat("Temperature", r_array[i].Temperature);
	    editor.putFloat("Pressure", r_array[i].Pressure);
	    editor.putBoolean("same_atm", r_array[i].same_atm);
  
	    editor.putFloat("BulletWeight", cur_cartridge.BulletWeight_gr);
	    editor.putFloat("BulletSpeed", cur_cartridge.BulletSpeed);
	    editor.putFloat("BulletBC", cur_cartridge.BulletBC);
	    editor.putFloat("BulletTemperature", cur_cartridge.BulletTemperature);
	    editor.putFloat("TempModifyer", cur_cartridge.TempModifyer);
	    editor.putFloat("EndDistance", r_array[i].m_EndDistance);
	    editor.putFloat("StartDistance", r_array[i].m_StartDistance);
	    editor.putFloat("StepDistance", r_array[i].m_StepDistance);
	    editor.commit();	    

	    i = 2;
	    sharedPreferences = context.getSharedPreferences(RIFLE_2, Context.MODE_PRIVATE);
	    editor = sharedPreferences.edit();
	    cur_cartridge = r_array[i].cartridges_array[0];
	    editor.putString("RifleName", r_array[i].RifleName);
	    editor.putFloat("ZeroDistance", r_array[i].ZeroDistance);
	    editor.putFloat("ScopeHight", r_array[i].ScopeHight);
	    editor.putFloat("ScopeClickVert", r_array[i].ScopeClickVert);
	    editor.putFloat("ScopeClickGor", r_array[i].ScopeClickGor);
	    editor.putInt("Reticle", r_array[i].Reticle);
	    editor.putInt("click_units", r_array[i].click_units);
	    editor.putFloat("Altitude", r_array[i].Altitude);
	    editor.putFloat("Temperature", r_array[i].Temperature);
	    editor.putFloat("Pressure", r_array[i].Pressure);
	    editor.putBoolean("same_atm", r_array[i].same_atm);
	 
	    editor.putFloat("BulletWeight", cur_cartridge.BulletWeight_gr);
	    editor.putFloat("BulletSpeed", cur_cartridge.BulletSpeed);
	    editor.putFloat("BulletBC", cur_cartridge.BulletBC);
	    editor.putFloat("BulletTemperature", cur_cartridge.BulletTemperature);
	    editor.putFloat("TempModifyer", cur_cartridge.TempModifyer);
	    editor.putFloat("EndDistance", r_array[i].m_EndDistance);
	    editor.putFloat("StartDistance", r_array[i].m_StartDistance);
	    editor.putFloat("StepDistance", r_array[i].m_StepDistance);
	    editor.commit();

	    i = 3;
	    sharedPreferences = context.getSharedPreferences(RIFLE_3, Context.MODE_PRIVATE);
	    editor = sharedPreferences.edit();
	    cur_cartridge = r_array[i].cartridges_array[0];
	    editor.putString("RifleName", r_array[i].RifleName);
	    editor.putFloat("ZeroDistance", r_array[i].ZeroDistance);
	    editor.putFloat("ScopeHight", r_array[i].ScopeHight);
	    editor.putFloat("ScopeClickVert", r_array[i].ScopeClickVert);
	    editor.putFloat("ScopeClickGor", r_array[i].ScopeClickGor);
	    editor.putInt("Reticle", r_array[i].Reticle);
	    editor.putInt("click_units", r_array[i].click_units);
	    editor.putFloat("Altitude", r_array[i].Altitude);
	    editor.putFloat("Temperature", r_array[i].Temperature);
	    editor.putFloat("Pressure", r_array[i].Pressure);
	    editor.putBoolean("same_atm", r_array[i].same_atm);
	 
	    editor.putFloat("BulletWeight", cur_cartridge.BulletWeight_gr);
	    editor.putFloat("BulletSpeed", cur_cartridge.BulletSpeed);
	    editor.putFloat("BulletBC", cur_cartridge.BulletBC);
	    editor.putFloat("BulletTemperature", cur_cartridge.BulletTemperature);
	    editor.putFloat("TempModifyer", cur_cartridge.TempModifyer);
	    editor.putFloat("EndDistance", r_array[i].m_EndDistance);
	    editor.putFloat("StartDistance", r_array[i].m_StartDistance);
	    editor.putFloat("StepDistance", r_array[i].m_StepDistance);
	    editor.commit();

	    i = 4;
	    sharedPreferences = context.getSharedPreferences(RIFLE_4, Context.MODE_PRIVATE);
	    editor = sharedPreferences.edit();
	    cur_cartridge = r_array[i].cartridges_array[0];
	    editor.putString("RifleName", r_array[i].RifleName);
	    editor.putFloat("ZeroDistance", r_array[i].ZeroDistance);
	    editor.putFloat("ScopeHight", r_array[i].ScopeHight);
	    editor.putFloat("ScopeClickVert", r_array[i].ScopeClickVert);
	    editor.putFloat("ScopeClickGor", r_array[i].ScopeClickGor);
	    editor.putInt("Reticle", r_array[i].Reticle);
	    editor.putInt("click_units", r_array[i].click_units);
	    editor.putFloat("Altitude", r_array[i].Altitude);
	    editor.putFloat("Temperature", r_array[i].Temperature);
	    editor.putFloat("Pressure", r_array[i].Pressure);
	    editor.putBoolean("same_atm", r_array[i].same_atm);
	 
	    editor.putFloat("BulletWeight", cur_cartridge.BulletWeight_gr);
	    editor.putFloat("BulletSpeed", cur_cartridge.BulletSpeed);
	    editor.putFloat("BulletBC", cur_cartridge.BulletBC);
	    editor.putFloat("BulletTemperature", cur_cartridge.BulletTemperature);
	    editor.putFloat("TempModifyer", cur_cartridge.TempModifyer);
	    editor.putFloat("EndDistance", r_array[i].m_EndDistance);
	    editor.putFloat("StartDistance", r_array[i].m_StartDistance);
	    editor.putFloat("StepDistance", r_array[i].m_StepDistance);
	    editor.commit();
	    
	    i = 5;
	    sharedPreferences = context.getSharedPreferences(RIFLE_5, Context.MODE_PRIVATE);
	    editor = sharedPreferences.edit();
	    cur_cartridge = r_array[i].cartridges_array[0];
	    editor.putString("RifleName", r_array[i].RifleName);
	    editor.putFloat("ZeroDistance", r_array[i].ZeroDistance);
	    editor.putFloat("ScopeHight", r_array[i].ScopeHight);
	    editor.putFloat("ScopeClickVert", r_array[i].ScopeClickVert);
	    editor.putFloat("ScopeClickGor", r_array[i].ScopeClickGor);
	    editor.putInt("Reticle", r_array[i].Reticle);
	    editor.putInt("click_units", r_array[i].click_units);
	    editor.putFloat("Altitude", r_array[i].Altitude);
	    editor.putFloat("Temperature", r_array[i].Temperature);
	    editor.putFloat("Pressure", r_array[i].Pressure);
	    editor.putBoolean("same_atm", r_array[i].same_atm);
	 
	    editor.putFloat("BulletWeight", cur_cartridge.BulletWeight_gr);
	    editor.putFloat("BulletSpeed", cur_cartridge.BulletSpeed);
	    editor.putFloat("BulletBC", cur_cartridge.BulletBC);
	    editor.putFloat("BulletTemperature", cur_cartridge.BulletTemperature);
	    editor.putFloat("TempModifyer", cur_cartridge.TempModifyer);
	    editor.putFloat("EndDistance", r_array[i].m_EndDistance);
	    editor.putFloat("StartDistance", r_array[i].m_StartDistance);
	    editor.putFloat("StepDistance", r_array[i].m_StepDistance);
	    editor.commit();
	    
	    // Final slot; after its commit all seven files match r_array, apart from any slot whose
	    // commit returned false.
	    i = 6;
	    sharedPreferences = context.getSharedPreferences(RIFLE_6, Context.MODE_PRIVATE);
	    editor = sharedPreferences.edit();
	    cur_cartridge = r_array[i].cartridges_array[0];
	    editor.putString("RifleName", r_array[i].RifleName);
	    editor.putFloat("ZeroDistance", r_array[i].ZeroDistance);
	    editor.putFloat("ScopeHight", r_array[i].ScopeHight);
	    editor.putFloat("ScopeClickVert", r_array[i].ScopeClickVert);
	    editor.putFloat("ScopeClickGor", r_array[i].ScopeClickGor);
	    editor.putInt("Reticle", r_array[i].Reticle);
	    editor.putInt("click_units", r_array[i].click_units);
	    editor.putFloat("Altitude", r_array[i].Altitude);
	    editor.putFloat("Temperature", r_array[i].Temperature);
	    editor.putFloat("Pressure", r_array[i].Pressure);
	    editor.putBoolean("same_atm", r_array[i].same_atm);
	 
	    editor.putFloat("BulletWeight", cur_cartridge.BulletWeight_gr);
	    editor.putFloat("BulletSpeed", cur_cartridge.BulletSpeed);
	    editor.putFloat("BulletBC", cur_cartridge.BulletBC);
	    editor.putFloat("BulletTemperature", cur_cartridge.BulletTemperature);
	    editor.putFloat("TempModifyer", cur_cartridge.TempModifyer);
	    editor.putFloat("EndDistance", r_array[i].m_EndDistance);
	    editor.putFloat("StartDistance", r_array[i].m_StartDistance);
	    editor.putFloat("StepDistance", r_array[i].m_StepDistance);
	    editor.commit();	    
	}
}
