/*
 * Keeps seven rifle profiles in the static r_array and moves them between memory and three stores:
 * a serialized rifles.dat in the app's files folder, a copy under a Strelok folder on external
 * storage, and seven SharedPreferences files with one per rifle. Init must run first. It sets the
 * static context and fills r_array, preferring a serialized array (app folder first, then
 * external) and falling back to the preferences. Loading a serialized array replaces r_array
 * wholesale, while the preference path writes into the seven objects Init has just built.
 * SaveToFile refreshes both serialized copies and then every preference file from the same
 * r_array.
 */
package com.obdemex.strelok;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Instances hold no rifle data of their own. Because r_array and local_context are static, every
 * instance reads and writes the same table, and an Init call on any instance replaces that table
 * for all of them.
 */
public class RifleModelClass {
	/**
	 * Does no setup. Until some instance runs Init, r_array holds whatever an earlier Init left,
	 * or null, and the file methods have no context to resolve the files folder with.
	 */
	public RifleModelClass(){
	}
	
	/**
	 * Names of the seven SharedPreferences files. RIFLE_n pairs with r_array[n] in both
	 * ReadRiflesFromPreferences and SaveRiflesToPreferences, so renaming one cuts that rifle off
	 * from its stored settings.
	 */
	public final String	RIFLE_0 = "Rifle0";
	public final String	RIFLE_1 = "Rifle1";
	public final String	RIFLE_2 = "Rifle2";
	public final String	RIFLE_3 = "Rifle3";
	public final String	RIFLE_4 = "Rifle4";
	public final String	RIFLE_5 = "Rifle5";
	public final String	RIFLE_6 = "Rifle6";

	/**
	 * Set to true only after one of the load paths in Init has filled r_array.
	 */
	boolean rifles_already_inited = false;
	
    /**
     * Static so that the file methods, which take no context argument, can reach getFilesDir().
     * Init sets it, and it keeps the context most recently passed to any instance.
     */
    static Context local_context;

    public void Init(Context context){
    	
    	// Must be set before the reads, because ReadRiflesArrayFromAppFolder resolves the files
    	// folder through local_context.
    	local_context 	 = context;
		// Seven fresh objects give the preference path something to fill. If a serialized array
		// loads, it replaces this array and these objects are dropped. Each call builds a new
		// array, so in-memory edits that were not saved are discarded.
		r_array  		 = new RifleObject[7];
		r_array[0] 		 = new RifleObject();
		r_array[1] 		 = new RifleObject();
		r_array[2] 		 = new RifleObject();
		r_array[3] 		 = new RifleObject();
		r_array[4] 		 = new RifleObject();
		r_array[5] 		 = new RifleObject();
		r_array[6] 		 = new RifleObject();        	
    	
		// Fall back to the per-rifle preferences when no serialized array exists
		if( !ReadRiflesArrayFromFile() ){
			// ReadRiflesFromPreferences writes into r_array[0..6] and their cartridges_array[0],
			// so it relies on the objects built above. A rifle whose preference file has no keys
			// gets that rifle's defaults in every field.
			ReadRiflesFromPreferences(context);
		}
		
		rifles_already_inited = true;
    }

	/**
	 * Wraps the stream so that deserialization resolves only the app's own package, top-level
	 * java.lang classes, java.util classes and primitive arrays. Any other class, or any dynamic
	 * proxy, makes readObject throw InvalidClassException. Callers catch that as an IOException
	 * and treat it as a failed read.
	 */
	static ObjectInputStream openRiflesStream(FileInputStream fis) throws IOException {
		return new ObjectInputStream(fis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Array classes arrive as descriptors such as "[Lcom.obdemex.strelok.RifleObject;"
				// or "[F". Each leading '[' is one array dimension.
				String name = desc.getName();
				// Counts array dimensions: "[[I" gives dims 2, and a plain class name gives 0.
				int dims = 0;
				while (dims < name.length() && name.charAt(dims) == '[') dims++;
				String element = name.substring(dims);
				// A single remaining character after the brackets is a primitive element type. For
				// "[F", dims is 1 and element is "F", so the class is resolved at once.
				if (dims > 0 && element.length() == 1) return super.resolveClass(desc);
				// Strips the L and ; wrapper, so "[Lcom.obdemex.strelok.RifleObject;" is checked
				// below as "com.obdemex.strelok.RifleObject". Plain class names skip this step.
				if (dims > 0 && element.startsWith("L") && element.endsWith(";"))
					element = element.substring(1, element.length() - 1);
				// "java.lang." is 10 characters long, so indexOf('.', 10) looks only past the
				// prefix. "java.lang.String" finds no further dot and passes, while
				// "java.lang.reflect.Proxy" finds one at 17 and fails. The java.util. prefix also
				// admits its subpackages.
				if (element.startsWith("com.obdemex.strelok.")
						|| (element.startsWith("java.lang.") && element.indexOf('.', 10) < 0)
						|| element.startsWith("java.util."))
					return super.resolveClass(desc);
				// Throwing here aborts the whole readObject call, so the callers' assignment to
				// r_array never runs.
				throw new InvalidClassException(name, "Unexpected class in rifles data");
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				// Proxy classes are rejected whatever interfaces they list.
				throw new InvalidClassException("Unexpected proxy class in rifles data");
			}
		};
	}
    
	/**
	 * Returns true only when rifles.dat exists in the files folder, a RifleObject array was read
	 * from it, and both streams then closed. The array's length comes from the file. A missing
	 * file returns false without touching r_array.
	 */
	boolean ReadRiflesArrayFromAppFolder() {
		boolean result = false;

		try {
			// Depends on local_context, so Init has to have run on some instance before this.
			File file = new File(local_context.getFilesDir(), "rifles.dat");
			if (file.exists()) {
				// The streams are closed however the read ends.
				try (FileInputStream fis = new FileInputStream(file); ObjectInputStream ois = openRiflesStream(fis)) {
					// The cast assumes the file's root object is a RifleObject array. Anything
					// else throws ClassCastException, caught below as a failed read.
					r_array = (RifleObject[]) ois.readObject();
				}
				// Reached only after the try-with-resources has closed both streams. An exception
				// thrown while closing skips this line, even though r_array was already assigned.
				result = true;
			}
		} catch (IOException e) {
			// Covers I/O errors, a truncated or corrupt stream, and classes rejected by
			// openRiflesStream. All of these leave result false.
			e.printStackTrace();
		} catch (ClassNotFoundException | ClassCastException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Tries the app-folder copy and, only if that fails, the external copy. The result tells Init
	 * whether it still has to fall back to preferences.
	 */
	boolean ReadRiflesArrayFromFile() {
		boolean result = false;

		if (ReadRiflesArrayFromAppFolder() == true) {
			result = true;
		} else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				File path = Environment.getExternalStorageDirectory();
				// File(parent, child) places the child under the parent even with a leading slash.
				// That gives <external>/Strelok/rifles.dat, the same file SaveRiflesArrayToFile
				// writes.
				File file = new File(path, "/Strelok/rifles.dat");

				// A successful read here replaces r_array. This copy is not written back to the
				// app folder until the next save. The streams are closed however the read ends.
				try (FileInputStream fis = new FileInputStream(file); ObjectInputStream ois = openRiflesStream(fis)) {
					r_array = (RifleObject[]) ois.readObject();
				}
				// Set only after both streams have closed, matching the app-folder read.
				result = true;

			} catch (IOException e) {
				// A missing external file surfaces as FileNotFoundException, which is an
				// IOException, so a missing file and a corrupt file both end in false.
				e.printStackTrace();
			} catch (ClassNotFoundException | ClassCastException e) {
				// Another root object than a rifle array is a failed read too.
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Copies settings from the seven preference files into r_array's existing objects, one block
	 * per rifle with identical keys. Each value falls back to a default when its key is absent.
	 * The defaults match across rifles except for name, zero distance, reticle and click units.
	 * Only the fields named here and element 0 of each cartridges_array change; other fields keep
	 * what the objects already held.
	 */
	public void ReadRiflesFromPreferences(Context context){
		SharedPreferences 	preferences_0;
		SharedPreferences 	preferences_1;
		SharedPreferences 	preferences_2;
		SharedPreferences 	preferences_3;
		SharedPreferences 	preferences_4;
		SharedPreferences 	preferences_5;
		SharedPreferences 	preferences_6;

		preferences_0 = context.getSharedPreferences(RIFLE_0, Context.MODE_PRIVATE);
		// Only the first cartridge of each rifle lives in preferences. This line just takes the
		// reference, so cartridges_array[0] must already exist.
		CartridgeObject cartridge = r_array[0].cartridges_array[0];
		
		// Default names run from "Rifle 1" for r_array[0] to "Rifle 7" for r_array[6], so the
		// number shown is the index plus one.
		r_array[0].RifleName 						= preferences_0.getString 	("RifleName", 				"Rifle 1");
		r_array[0].ZeroDistance 					= preferences_0.getFloat	("ZeroDistance", 			100.0f);
		r_array[0].ScopeHight 						= preferences_0.getFloat	("ScopeHight", 				5.0f);
		r_array[0].ScopeClickVert 					= preferences_0.getFloat	("ScopeClickVert", 			0.25f);
		r_array[0].ScopeClickGor 					= preferences_0.getFloat	("ScopeClickGor", 			0.25f);
		// The reticle default equals the slot index in every block, from 0 here up to 6 for
		// r_array[6].
		r_array[0].Reticle 							= preferences_0.getInt		("Reticle", 				0);
		r_array[0].click_units 						= preferences_0.getInt		("click_units", 			0);
		r_array[0].Altitude 						= preferences_0.getFloat	("Altitude", 				100.0f);
		r_array[0].Temperature 						= preferences_0.getFloat	("Temperature", 			15.0f);
		r_array[0].Pressure 						= preferences_0.getFloat	("Pressure",	 			750.0f);
		r_array[0].same_atm 						= preferences_0.getBoolean	("same_atm",	 			true);
		
		// Stored under "BulletWeight" but assigned to BulletWeight_gr. Because key and field names
		// differ, this method and SaveRiflesToPreferences must be changed together.
		cartridge.BulletWeight_gr 					= preferences_0.getFloat	("BulletWeight",	 		168.0f);
		cartridge.BulletSpeed 						= preferences_0.getFloat	("BulletSpeed",  	 		807.0f);
		cartridge.BulletBC 							= preferences_0.getFloat	("BulletBC",	 			0.447f);
		cartridge.BulletTemperature 				= preferences_0.getFloat	("BulletTemperature",	 	15f);
		cartridge.TempModifyer 						= preferences_0.getFloat	("TempModifyer",		 	2.5f);
		
		// Default distance range is start 100, end 800, step 100, the same for all seven rifles.
		r_array[0].m_StepDistance 					= preferences_0.getFloat	("StepDistance",			100.0f);
		r_array[0].m_StartDistance					= preferences_0.getFloat	("StartDistance",	100.0f);
		r_array[0].m_EndDistance					= preferences_0.getFloat	("EndDistance",			800.0f);
		
		preferences_1 = context.getSharedPreferences(RIFLE_1, Context.MODE_PRIVATE);
		cartridge = r_array[1].cartridges_array[0];

		r_array[1].RifleName 						= preferences_1.getString 	("RifleName", 				"Rifle 2");
		// This slot differs from slot 0 in its defaults: zero distance 200 instead of 100, and
		// click_units 1 instead of 0.
		r_array[1].ZeroDistance 					= preferences_1.getFloat	("ZeroDistance", 			200.0f);
		r_array[1].ScopeHight 						= preferences_1.getFloat	("ScopeHight", 				5.0f);
		r_array[1].ScopeClickVert 					= preferences_1.getFloat	("ScopeClickVert", 			0.25f);
		r_array[1].ScopeClickGor 					= preferences_1.getFloat	("ScopeClickGor", 			0.25f);
		r_array[1].Reticle 							= preferences_1.getInt		("Reticle", 				1);
		// The only slot whose click_units default is 1; the other six default to 0.
		r_array[1].click_units 						= preferences_1.getInt		("click_units", 			1);
		r_array[1].Altitude 						= preferences_1.getFloat	("Altitude", 				100.0f);
		r_array[1].Temperature 						= preferences_1.getFloat	("Temperature", 			15.0f);
		r_array[1].Pressure 						= preferences_1.getFloat	("Pressure",	 			750.0f);
		r_array[1].same_atm 						= preferences_1.getBoolean	("same_atm",	 			true);
		
		cartridge.BulletWeight_gr 					= preferences_1.getFloat	("BulletWeight",	 		168.0f);
		cartridge.BulletSpeed 						= preferences_1.getFloat	("BulletSpeed",  	 		807.0f);
		cartridge.BulletBC 							= preferences_1.getFloat	("BulletBC",	 			0.447f);
		cartridge.BulletTemperature 				= preferences_1.getFloat	("BulletTemperature",	 	15f);
		cartridge.TempModifyer 						= preferences_1.getFloat	("TempModifyer",		 	2.5f);
		
		r_array[1].m_StepDistance 					= preferences_1.getFloat	("StepDistance",			100.0f);
		r_array[1].m_StartDistance					= preferences_1.getFloat	("StartDistance",	100.0f);
		r_array[1].m_EndDistance					= preferences_1.getFloat	("EndDistance",			800.0f);		
		
		preferences_2 = context.getSharedPreferences(RIFLE_2, Context.MODE_PRIVATE);
		cartridge = r_array[2].cartridges_array[0];

		r_array[2].RifleName 						= preferences_2.getString 	("RifleName", 				"Rifle 3");
		// The zero distance default is 300 only for this slot. Slots 3 to 6 return to 100.
		r_array[2].ZeroDistance 					= preferences_2.getFloat	("ZeroDistance", 			300.0f);
		r_array[2].ScopeHight 						= preferences_2.getFloat	("ScopeHight", 				5.0f);
		r_array[2].ScopeClickVert 					= preferences_2.getFloat	("ScopeClickVert", 			0.25f);
		r_array[2].ScopeClickGor 					= preferences_2.getFloat	("ScopeClickGor", 			0.25f);
		r_array[2].Reticle 							= preferences_2.getInt		("Reticle", 				2);
		r_array[2].click_units 				= preferences_2.getInt		("click_units", 			0);
		r_array[2].Altitude 						= preferences_2.getFloat	("Altitude", 				100.0f);
		r_array[2].Temperature 						= preferences_2.getFloat	("Temperature", 			15.0f);
		r_array[2].Pressure 						= preferences_2.getFloat	("Pressure",	 			750.0f);
		r_array[2].same_atm 						= preferences_2.getBoolean	("same_atm",	 			true);
		
		cartridge.BulletWeight_gr 					= preferences_2.getFloat	("BulletWeight",	 		168.0f);
		cartridge.BulletSpeed 						= preferences_2.getFloat	("BulletSpeed",  	 		807.0f);
		cartridge.BulletBC 							= preferences_2.getFloat	("BulletBC",	 			0.447f);
		cartridge.BulletTemperature 				= preferences_2.getFloat	("BulletTemperature",	 	15f);
		cartridge.TempModifyer 						= preferences_2.getFloat	("TempModifyer",		 	2.5f);
		
		r_array[2].m_StepDistance 					= preferences_2.getFloat	("StepDistance",			100.0f);
		r_array[2].m_StartDistance					= preferences_2.getFloat	("StartDistance",	100.0f);
		r_array[2].m_EndDistance					= preferences_2.getFloat	("EndDistance",			800.0f);		
		
		preferences_3 = context.getSharedPreferences(RIFLE_3, Context.MODE_PRIVATE);
		cartridge = r_array[3].cartridges_array[0];

		r_array[3].RifleName 						= preferences_3.getString 	("RifleName", 				"Rifle 4");
		r_array[3].ZeroDistance 					= preferences_3.getFloat	("ZeroDistance", 			100.0f);
		r_array[3].ScopeHight 						= preferences_3.getFloat	("ScopeHight", 				5.0f);
		r_array[3].ScopeClickVert 					= preferences_3.getFloat	("ScopeClickVert", 			0.25f);
		r_array[3].ScopeClickGor 					= preferences_3.getFloat	("ScopeClickGor", 			0.25f);
		r_array[3].Reticle 							= preferences_3.getInt		("Reticle", 				3);
		r_array[3].click_units 				= preferences_3.getInt		("click_units", 			0);
		r_array[3].Altitude 						= preferences_3.getFloat	("Altitude", 				100.0f);
		r_array[3].Temperature 						= preferences_3.getFloat	("Temperature", 			15.0f);
		r_array[3].Pressure 						= preferences_3.getFloat	("Pressure",	 			750.0f);
		r_array[3].same_atm 						= preferences_3.getBoolean	("same_atm",	 			true);
		
		cartridge.BulletWeight_gr 					= preferences_3.getFloat	("BulletWeight",	 		168.0f);
		cartridge.BulletSpeed 						= preferences_3.getFloat	("BulletSpeed",  	 		807.0f);
		cartridge.BulletBC 							= preferences_3.getFloat	("BulletBC",	 			0.447f);
		cartridge.BulletTemperature 				= preferences_3.getFloat	("BulletTemperature",	 	15f);
		cartridge.TempModifyer 						= preferences_3.getFloat	("TempModifyer",		 	2.5f);
		
		r_array[3].m_StepDistance 					= preferences_3.getFloat	("StepDistance",			100.0f);
		r_array[3].m_StartDistance					= preferences_3.getFloat	("StartDistance",	100.0f);
		r_array[3].m_EndDistance					= preferences_3.getFloat	("EndDistance",			800.0f);
		
		preferences_4 = context.getSharedPreferences(RIFLE_4, Context.MODE_PRIVATE);
		cartridge = r_array[4].cartridges_array[0];

		r_array[4].RifleName 						= preferences_4.getString 	("RifleName", 				"Rifle 5");
		r_array[4].ZeroDistance 					= preferences_4.getFloat	("ZeroDistance", 			100.0f);
		r_array[4].ScopeHight 						= preferences_4.getFloat	("ScopeHight", 				5.0f);
		r_array[4].ScopeClickVert 					= preferences_4.getFloat	("ScopeClickVert", 			0.25f);
		r_array[4].ScopeClickGor 					= preferences_4.getFloat	("ScopeClickGor", 			0.25f);
		r_array[4].Reticle 							= preferences_4.getInt		("Reticle", 				4);
		r_array[4].click_units 				= preferences_4.getInt		("click_units", 			0);
		r_array[4].Altitude 						= preferences_4.getFloat	("Altitude", 				100.0f);
		r_array[4].Temperature 						= preferences_4.getFloat	("Temperature", 			15.0f);
		r_array[4].Pressure 						= preferences_4.getFloat	("Pressure",	 			750.0f);
		r_array[4].same_atm 						= preferences_4.getBoolean	("same_atm",	 			true);
		
		cartridge.BulletWeight_gr 					= preferences_4.getFloat	("BulletWeight",	 		168.0f);
		cartridge.BulletSpeed 						= preferences_4.getFloat	("BulletSpeed",  	 		807.0f);
		cartridge.BulletBC 							= preferences_4.getFloat	("BulletBC",	 			0.447f);
		cartridge.BulletTemperature 				= preferences_4.getFloat	("BulletTemperature",	 	15f);
		cartridge.TempModifyer 						= preferences_4.getFloat	("TempModifyer",		 	2.5f);
		
		r_array[4].m_StepDistance 					= preferences_4.getFloat	("StepDistance",			100.0f);
		r_array[4].m_StartDistance					= preferences_4.getFloat	("StartDistance",	100.0f);
		r_array[4].m_EndDistance					= preferences_4.getFloat	("EndDistance",			800.0f);
		
		preferences_5 = context.getSharedPreferences(RIFLE_5, Context.MODE_PRIVATE);
		cartridge = r_array[5].cartridges_array[0];

		r_array[5].RifleName 						= preferences_5.getString 	("RifleName", 				"Rifle 6");
		r_array[5].ZeroDistance 					= preferences_5.getFloat	("ZeroDistance", 			100.0f);
		r_array[5].ScopeHight 						= preferences_5.getFloat	("ScopeHight", 				5.0f);
		r_array[5].ScopeClickVert 					= preferences_5.getFloat	("ScopeClickVert", 			0.25f);
		r_array[5].ScopeClickGor 					= preferences_5.getFloat	("ScopeClickGor", 			0.25f);
		r_array[5].Reticle 							= preferences_5.getInt		("Reticle", 				5);
		r_array[5].click_units 				= preferences_5.getInt		("click_units", 			0);
		r_array[5].Altitude 						= preferences_5.getFloat	("Altitude", 				100.0f);
		r_array[5].Temperature 						= preferences_5.getFloat	("Temperature", 			15.0f);
		r_array[5].Pressure 						= preferences_5.getFloat	("Pressure",	 			750.0f);
		r_array[5].same_atm 						= preferences_5.getBoolean	("same_atm",	 			true);
		
		cartridge.BulletWeight_gr 					= preferences_5.getFloat	("BulletWeight",	 		168.0f);
		cartridge.BulletSpeed 						= preferences_5.getFloat	("BulletSpeed",  	 		807.0f);
		cartridge.BulletBC 							= preferences_5.getFloat	("BulletBC",	 			0.447f);
		cartridge.BulletTemperature 				= preferences_5.getFloat	("BulletTemperature",	 	15f);
		cartridge.TempModifyer 						= preferences_5.getFloat	("TempModifyer",		 	2.5f);
		
		r_array[5].m_StepDistance 					= preferences_5.getFloat	("StepDistance",			100.0f);
		r_array[5].m_StartDistance					= preferences_5.getFloat	("StartDistance",	100.0f);
		r_array[5].m_EndDistance					= preferences_5.getFloat	("EndDistance",			800.0f);
		
		preferences_6 = context.getSharedPreferences(RIFLE_6, Context.MODE_PRIVATE);
		// Last block. Any rifle added beyond index 6 would need its own preference name and a
		// block here and in SaveRiflesToPreferences.
		cartridge = r_array[6].cartridges_array[0];

		r_array[6].RifleName 						= preferences_6.getString 	("RifleName", 				"Rifle 7");
		r_array[6].ZeroDistance 					= preferences_6.getFloat	("ZeroDistance", 			100.0f);
		r_array[6].ScopeHight 						= preferences_6.getFloat	("ScopeHight", 				5.0f);
		r_array[6].ScopeClickVert 					= preferences_6.getFloat	("ScopeClickVert", 			0.25f);
		r_array[6].ScopeClickGor 					= preferences_6.getFloat	("ScopeClickGor", 			0.25f);
		r_array[6].Reticle 							= preferences_6.getInt		("Reticle", 				6);
		r_array[6].click_units 				= preferences_6.getInt		("click_units", 			0);
		r_array[6].Altitude 						= preferences_6.getFloat	("Altitude", 				100.0f);
		r_array[6].Temperature 						= preferences_6.getFloat	("Temperature", 			15.0f);
		r_array[6].Pressure 						= preferences_6.getFloat	("Pressure",	 			750.0f);
		r_array[6].same_atm 						= preferences_6.getBoolean	("same_atm",	 			true);
		
		cartridge.BulletWeight_gr 					= preferences_6.getFloat	("BulletWeight",	 		168.0f);
		cartridge.BulletSpeed 						= preferences_6.getFloat	("BulletSpeed",  	 		807.0f);
		cartridge.BulletBC 							= preferences_6.getFloat	("BulletBC",	 			0.447f);
		cartridge.BulletTemperature 				= preferences_6.getFloat	("BulletTemperature",	 	15f);
		cartridge.TempModifyer 						= preferences_6.getFloat	("TempModifyer",		 	2.5f);
		
		r_array[6].m_StepDistance 					= preferences_6.getFloat	("StepDistance",			100.0f);
		r_array[6].m_StartDistance					= preferences_6.getFloat	("StartDistance",	100.0f);
		r_array[6].m_EndDistance					= preferences_6.getFloat	("EndDistance",			800.0f);		
	}
	
	/**
	 * Serializes the whole r_array, all cartridges included, into rifles.dat in the files folder,
	 * replacing any earlier file. Returns true only after both streams close without error. A
	 * write that fails partway leaves a partial stream, which a later read rejects as a failed
	 * read.
	 */
	boolean SaveRiflesArrayToAppFolder()
	{
		boolean result = false;

		try {
			// Uses local_context, so Init must have run before any save.
			File file = new File(local_context.getFilesDir(), "rifles.dat");
			// The streams are closed however the write ends.
			try (FileOutputStream fos = new FileOutputStream(file); ObjectOutputStream oos = new ObjectOutputStream(fos)) {
				// RifleObject and everything it refers to must be serializable, or writeObject
				// throws NotSerializableException. That is an IOException and is caught below. The
				// array goes out as one object, so its length and every element travel together.
				oos.writeObject(r_array);
				oos.flush();
			}
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
		
    /**
     * Writes the app-folder copy and then the external copy. The return value reflects only the
     * external write, because the app-folder result is discarded. False therefore means storage
     * was not mounted or the external write failed, even when the app-folder copy succeeded.
     */
    boolean SaveRiflesArrayToFile(){
		boolean mExternalStorageAvailable = false;

		boolean result = false;
		
		// Runs regardless of external storage state, so the app-folder copy is refreshed on every
		// save.
		SaveRiflesArrayToAppFolder();
		
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else {
			mExternalStorageAvailable = false;
		}

		if (mExternalStorageAvailable){
			try {
				File path = Environment.getExternalStorageDirectory();
				File dir = new File(path, "/Strelok");
				// The result of mkdir is ignored. It returns false both when the folder already
				// exists and when creation fails. In the second case the FileOutputStream below
				// throws, and the write counts as failed.
				dir.mkdir();
				
				path = new File(dir, "rifles.dat");
				
				// The streams are closed however the write ends.
				try (FileOutputStream fos = new FileOutputStream(path); ObjectOutputStream oos = new ObjectOutputStream(fos)) {
					oos.writeObject(r_array);
					oos.flush();
				}

				// Set only after both streams have closed without error.
				result = true;

			} catch (IOException e){
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Mirror of ReadRiflesFromPreferences. For each slot it opens RIFLE_n, puts the same keys from
	 * r_array[n] and its first cartridge, and commits. It needs r_array to hold at least seven
	 * rifles, each with a cartridges_array[0].
	 */
	public void SaveRiflesToPreferences(Context context){
		SharedPreferences.Editor 	ed;
				
		SharedPreferences preferences_0 	= context.getSharedPreferences(RIFLE_0, Context.MODE_PRIVATE);
		ed 		 							= preferences_0.edit();
		
		CartridgeObject cartridge = r_array[0].cartridges_array[0]; 
		
		ed.putString	("RifleName", 			r_array[0].RifleName);
		ed.putFloat		("ZeroDistance", 		r_array[0].ZeroDistance);
		ed.putFloat		("ScopeHight",			r_array[0].ScopeHight);
		ed.putFloat		("ScopeClickVert",		r_array[0].ScopeClickVert);
		ed.putFloat		("ScopeClickGor",		r_array[0].ScopeClickGor);
		ed.putInt		("Reticle", 			r_array[0].Reticle);
		ed.putInt		("click_units", 		r_array[0].click_units);
		ed.putFloat		("Altitude", 			r_array[0].Altitude);
		ed.putFloat		("Temperature", 		r_array[0].Temperature);
		ed.putFloat		("Pressure",			r_array[0].Pressure);
		ed.putBoolean	("same_atm",	 		r_array[0].same_atm);
		
		// Field BulletWeight_gr is written under key "BulletWeight", the key the read side looks
		// up.
		ed.putFloat		("BulletWeight",		cartridge.BulletWeight_gr);
		ed.putFloat		("BulletSpeed",			cartridge.BulletSpeed);
		ed.putFloat		("BulletBC",			cartridge.BulletBC);
		ed.putFloat		("BulletTemperature", 	cartridge.BulletTemperature);
		ed.putFloat		("TempModifyer",		cartridge.TempModifyer);
		
		// The distance keys go in the reverse order from the read side. Order within one editor
		// has no effect; only the key names must match.
		ed.putFloat		("EndDistance",			r_array[0].m_EndDistance);
		ed.putFloat		("StartDistance",		r_array[0].m_StartDistance);
		ed.putFloat		("StepDistance",		r_array[0].m_StepDistance);
		
		// commit writes synchronously and returns a success flag, which is ignored here. Each
		// rifle commits on its own, so one failed commit does not stop the others.
		ed.commit();

		SharedPreferences preferences_1 	= context.getSharedPreferences(RIFLE_1, Context.MODE_PRIVATE);
		ed 		 							= preferences_1.edit();
		
		cartridge = r_array[1].cartridges_array[0]; 

		ed.putString	("RifleName", 			r_array[1].RifleName);
		ed.putFloat		("ZeroDistance", 		r_array[1].ZeroDistance);
		ed.putFloat		("ScopeHight",			r_array[1].ScopeHight);
		ed.putFloat		("ScopeClickVert",		r_array[1].ScopeClickVert);
		ed.putFloat		("ScopeClickGor",		r_array[1].ScopeClickGor);
		ed.putInt		("Reticle", 			r_array[1].Reticle);
		ed.putInt		("click_units", 		r_array[1].click_units);
		ed.putFloat		("Altitude", 			r_array[1].Altitude);
		ed.putFloat		("Temperature", 		r_array[1].Temperature);
		ed.putFloat		("Pressure",			r_array[1].Pressure);
		ed.putBoolean	("same_atm",	 		r_array[1].same_atm);
		
		ed.putFloat		("BulletWeight",		cartridge.BulletWeight_gr);
		ed.putFloat		("BulletSpeed",			cartridge.BulletSpeed);
		ed.putFloat		("BulletBC",			cartridge.BulletBC);
		ed.putFloat		("BulletTemperature", 	cartridge.BulletTemperature);
		ed.putFloat		("TempModifyer",		cartridge.TempModifyer);

		ed.putFloat		("EndDistance",			r_array[1].m_EndDistance);
		ed.putFloat		("StartDistance",		r_array[1].m_StartDistance);
		ed.putFloat		("StepDistance",		r_array[1].m_StepDistance);
		
		ed.commit();

		SharedPreferences preferences_2     = context.getSharedPreferences(RIFLE_2, Context.MODE_PRIVATE);
		ed 		 							= preferences_2.edit();
		
		cartridge = r_array[2].cartridges_array[0]; 

		ed.putString	("RifleName", 			r_array[2].RifleName);
		ed.putFloat		("ZeroDistance", 		r_array[2].ZeroDistance);
		ed.putFloat		("ScopeHight",			r_array[2].ScopeHight);
		ed.putFloat		("ScopeClickVert",		r_array[2].ScopeClickVert);
		ed.putFloat		("ScopeClickGor",		r_array[2].ScopeClickGor);
		ed.putInt		("Reticle", 			r_array[2].Reticle);
		ed.putInt		("click_units", 		r_array[2].click_units);
		ed.putFloat		("Altitude", 			r_array[2].Altitude);
		ed.putFloat		("Temperature", 		r_array[2].Temperature);
		ed.putFloat		("Pressure",			r_array[2].Pressure);
		ed.putBoolean	("same_atm",	 		r_array[2].same_atm);
		
		ed.putFloat		("BulletWeight",		cartridge.BulletWeight_gr);
		ed.putFloat		("BulletSpeed",			cartridge.BulletSpeed);
		ed.putFloat		("BulletBC",			cartridge.BulletBC);
		ed.putFloat		("BulletTemperature", 	cartridge.BulletTemperature);
		ed.putFloat		("TempModifyer",		cartridge.TempModifyer);

		ed.putFloat		("EndDistance",			r_array[2].m_EndDistance);
		ed.putFloat		("StartDistance",		r_array[2].m_StartDistance);
		ed.putFloat		("StepDistance",		r_array[2].m_StepDistance);
		
		ed.commit();

		SharedPreferences preferences_3 	= context.getSharedPreferences(RIFLE_3, Context.MODE_PRIVATE);
		ed 		 							= preferences_3.edit();
		
		cartridge = r_array[3].cartridges_array[0]; 

		ed.putString	("RifleName", 			r_array[3].RifleName);
		ed.putFloat		("ZeroDistance", 		r_array[3].ZeroDistance);
		ed.putFloat		("ScopeHight",			r_array[3].ScopeHight);
		ed.putFloat		("ScopeClickVert",		r_array[3].ScopeClickVert);
		ed.putFloat		("ScopeClickGor",		r_array[3].ScopeClickGor);
		ed.putInt		("Reticle", 			r_array[3].Reticle);
		ed.putInt		("click_units", 		r_array[3].click_units);
		ed.putFloat		("Altitude", 			r_array[3].Altitude);
		ed.putFloat		("Temperature", 		r_array[3].Temperature);
		ed.putFloat		("Pressure",			r_array[3].Pressure);
		ed.putBoolean	("same_atm",	 		r_array[3].same_atm);
		
		ed.putFloat		("BulletWeight",		cartridge.BulletWeight_gr);
		ed.putFloat		("BulletSpeed",			cartridge.BulletSpeed);
		ed.putFloat		("BulletBC",			cartridge.BulletBC);
		ed.putFloat		("BulletTemperature", 	cartridge.BulletTemperature);
		ed.putFloat		("TempModifyer",		cartridge.TempModifyer);

		ed.putFloat		("EndDistance",			r_array[3].m_EndDistance);
		ed.putFloat		("StartDistance",		r_array[3].m_StartDistance);
		ed.putFloat		("StepDistance",		r_array[3].m_StepDistance);
		
		ed.commit();

		SharedPreferences preferences_4 	= context.getSharedPreferences(RIFLE_4, Context.MODE_PRIVATE);
		ed 		 							= preferences_4.edit();
		
		cartridge = r_array[4].cartridges_array[0]; 

		ed.putString	("RifleName", 			r_array[4].RifleName);
		ed.putFloat		("ZeroDistance", 		r_array[4].ZeroDistance);
		ed.putFloat		("ScopeHight",			r_array[4].ScopeHight);
		ed.putFloat		("ScopeClickVert",		r_array[4].ScopeClickVert);
		ed.putFloat		("ScopeClickGor",		r_array[4].ScopeClickGor);
		ed.putInt		("Reticle", 			r_array[4].Reticle);
		ed.putInt		("click_units", 		r_array[4].click_units);
		ed.putFloat		("Altitude", 			r_array[4].Altitude);
		ed.putFloat		("Temperature", 		r_array[4].Temperature);
		ed.putFloat		("Pressure",			r_array[4].Pressure);
		ed.putBoolean	("same_atm",	 		r_array[4].same_atm);
		
		ed.putFloat		("BulletWeight",		cartridge.BulletWeight_gr);
		ed.putFloat		("BulletSpeed",			cartridge.BulletSpeed);
		ed.putFloat		("BulletBC",			cartridge.BulletBC);
		ed.putFloat		("BulletTemperature", 	cartridge.BulletTemperature);
		ed.putFloat		("TempModifyer",		cartridge.TempModifyer);

		ed.putFloat		("EndDistance",			r_array[4].m_EndDistance);
		ed.putFloat		("StartDistance",		r_array[4].m_StartDistance);
		ed.putFloat		("StepDistance",		r_array[4].m_StepDistance);
		
		ed.commit();

		SharedPreferences preferences_5 	= context.getSharedPreferences(RIFLE_5, Context.MODE_PRIVATE);
		ed 		 							= preferences_5.edit();
		
		cartridge = r_array[5].cartridges_array[0]; 

		ed.putString	("RifleName", 			r_array[5].RifleName);
		ed.putFloat		("ZeroDistance", 		r_array[5].ZeroDistance);
		ed.putFloat		("ScopeHight",			r_array[5].ScopeHight);
		ed.putFloat		("ScopeClickVert",		r_array[5].ScopeClickVert);
		ed.putFloat		("ScopeClickGor",		r_array[5].ScopeClickGor);
		ed.putInt		("Reticle", 			r_array[5].Reticle);
		ed.putInt		("click_units", 		r_array[5].click_units);
		ed.putFloat		("Altitude", 			r_array[5].Altitude);
		ed.putFloat		("Temperature", 		r_array[5].Temperature);
		ed.putFloat		("Pressure",			r_array[5].Pressure);
		ed.putBoolean	("same_atm",	 		r_array[5].same_atm);
		
		ed.putFloat		("BulletWeight",		cartridge.BulletWeight_gr);
		ed.putFloat		("BulletSpeed",			cartridge.BulletSpeed);
		ed.putFloat		("BulletBC",			cartridge.BulletBC);
		ed.putFloat		("BulletTemperature", 	cartridge.BulletTemperature);
		ed.putFloat		("TempModifyer",		cartridge.TempModifyer);

		ed.putFloat		("EndDistance",			r_array[5].m_EndDistance);
		ed.putFloat		("StartDistance",		r_array[5].m_StartDistance);
		ed.putFloat		("StepDistance",		r_array[5].m_StepDistance);
		
		ed.commit();

		SharedPreferences preferences_6 	= context.getSharedPreferences(RIFLE_6, Context.MODE_PRIVATE);
		ed 		 							= preferences_6.edit();
		
		cartridge = r_array[6].cartridges_array[0]; 

		ed.putString	("RifleName", 			r_array[6].RifleName);
		ed.putFloat		("ZeroDistance", 		r_array[6].ZeroDistance);
		ed.putFloat		("ScopeHight",			r_array[6].ScopeHight);
		ed.putFloat		("ScopeClickVert",		r_array[6].ScopeClickVert);
		ed.putFloat		("ScopeClickGor",		r_array[6].ScopeClickGor);
		ed.putInt		("Reticle", 			r_array[6].Reticle);
		ed.putInt		("click_units", 		r_array[6].click_units);
		ed.putFloat		("Altitude", 			r_array[6].Altitude);
		ed.putFloat		("Temperature", 		r_array[6].Temperature);
		ed.putFloat		("Pressure",			r_array[6].Pressure);
		ed.putBoolean	("same_atm",	 		r_array[6].same_atm);
		
		ed.putFloat		("BulletWeight",		cartridge.BulletWeight_gr);
		ed.putFloat		("BulletSpeed",			cartridge.BulletSpeed);
		ed.putFloat		("BulletBC",			cartridge.BulletBC);
		ed.putFloat		("BulletTemperature", 	cartridge.BulletTemperature);
		ed.putFloat		("TempModifyer",		cartridge.TempModifyer);

		ed.putFloat		("EndDistance",			r_array[6].m_EndDistance);
		ed.putFloat		("StartDistance",		r_array[6].m_StartDistance);
		ed.putFloat		("StepDistance",		r_array[6].m_StepDistance);
		
		ed.commit();
	}
	
    /**
     * Saves to every store in a fixed order: both serialized copies first, then the seven
     * preference files. Both results are dropped, so callers get no failure signal. Init prefers
     * the serialized copies when loading, so the preferences serve only as the fallback.
     */
    public void SaveToFile(Context context)
    {
    	SaveRiflesArrayToFile();
		SaveRiflesToPreferences(context);    	
	}
    
	/**
	 * Public and static, so any code can read or replace it. Init assigns a new seven-element
	 * array, and a successful file read swaps in the array from the file. Code holding an older
	 * reference keeps seeing the old array.
	 */
	public 	static RifleObject[] 					r_array;
}
