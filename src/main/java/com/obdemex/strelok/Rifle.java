/*
 * Lets the user pick a rifle profile from a spinner, rename it, and open sub-screens for its
 * scope, zero atmosphere and cartridge, while each button shows a summary of that part. The
 * profiles live in the static RifleModelClass.r_array, and the selected index lives in
 * Settings.CurrentRifle. onResume fetches both from the application, then ShowFields loads
 * cur_rifle and redraws the summaries. SaveFields writes the edited name back before any other
 * screen opens and on pause. OK and Back also copy the rifle and its current cartridge into the
 * global gEngine before closing.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class Rifle extends Activity  
	        implements View.OnClickListener  {

	EditText    textRifleName;	

	Button btn_Cartridge;
	Button btn_RifleAtm;
	Button btn_RifleScope;
	Button btn_Export;
	Button btn_Import;
	Button btn_OK;
	
	Spinner riflesSpinner;
	
	ArrayAdapter<String>    adapter;
	/**
	 * Backing list of the spinner adapter, which keeps this same list object; RefreshRiflesNames
	 * refills it in place and then notifies the adapter.
	 */
	ArrayList<String>       rifles_values = new ArrayList<String> ();
	
	/**
	 * Refers to an element of RifleModelClass.r_array, so writes such as SaveFields change the
	 * stored profile itself.
	 */
	RifleObject cur_rifle;
	
	/**
	 * Both stay null until onResume fetches them from the application.
	 */
	SettingsClass Settings  = null;
	RifleModelClass    RifleModel  = null;
	
	
	/**
	 * Only the Yes button reads profiles from file, and No just closes the dialog. A successful
	 * read shows a toast, rebuilds the spinner names, reselects Settings.CurrentRifle and redraws
	 * from the imported array. A failed read shows nothing.
	 */
	void ImportRifles() {
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(String.format("%s", res.getString(R.string.import_alert))); 
		
	    builder.setCancelable(false);
	    builder.setNegativeButton(android.R.string.no, null);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
        	
        	  // Чтение профилей оружия из файла
              if (XmlModel.ReadRiflesFromFile() ) {
				  String text_result = Rifle.this.getResources().getString(R.string.good_import_result);
                  Toast toast = Toast.makeText(Rifle.this.getBaseContext(), text_result, Toast.LENGTH_LONG);
                  toast.show();
                  
                  // Перерисовка итерфейса
                  Rifle.this.RefreshRiflesNames();
                  Rifle.this.riflesSpinner.setSelection(Settings.CurrentRifle, true);
                  Rifle.this.ShowFields();
                  
              }
          }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
	}

	
	
	/**
	 * Entries follow array order, so spinner position i matches r_array[i] and
	 * Settings.CurrentRifle serves as both. Clearing first keeps names from earlier calls out of
	 * the list.
	 */
	void RefreshRiflesNames() {
		rifles_values.clear();
    	
	    for (int i = 0; i < RifleModelClass.r_array.length; i++)
            rifles_values.add(RifleModelClass.r_array[i].RifleName);

	    adapter.notifyDataSetChanged();
	}

	
	/**
	 * Copies the rifle and its current cartridge into gEngine and Settings as stored, with no unit
	 * conversion, so later readers of those objects see this rifle. CurrentCartridge must index
	 * cartridges_array.
	 */
	void SaveCurrentRifleToEngine() {
		gEngine.m_ZeroDistance = cur_rifle.ZeroDistance;
		gEngine.m_ScopeHight	 = cur_rifle.ScopeHight;
		gEngine.m_ScopeClickVert = cur_rifle.ScopeClickVert;
		gEngine.m_ScopeClickGor  = cur_rifle.ScopeClickGor;

		Settings.m_RifleAltitude = cur_rifle.Altitude;
		Settings.m_RifleTemperature = cur_rifle.Temperature;

		CartridgeObject cur_cartridge = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge];
		// Патрон 
		gEngine.m_BulletSpeed = cur_cartridge.BulletSpeed;
		gEngine.m_BulletTemperature = cur_cartridge.BulletTemperature;
		gEngine.m_BulletBC		= cur_cartridge.BulletBC;
		gEngine.TempModifyer    = cur_cartridge.TempModifyer;

		gEngine.m_BulletWeight = cur_cartridge.BulletWeight_gr;
		
		Settings.m_RifleAltitude = cur_rifle.Altitude;
		Settings.m_RifleTemperature = cur_rifle.Temperature;
		Settings.m_RiflePressure   = cur_rifle.Pressure;
		Settings.same_atm = cur_rifle.same_atm;
		Settings.click_units = cur_rifle.click_units;
		Settings.CurrentMark = cur_rifle.Reticle;
	}

	/**
	 * Only the name comes from this screen; refreshing right away keeps the spinner label in step
	 * with it.
	 */
	public void SaveFields() {
		cur_rifle.RifleName = textRifleName.getText().toString();
		RefreshRiflesNames();
	}
	
	/**
	 * Stored values are metric; imperial mode converts speed, temperature and the temperature
	 * modifier, while BC is shown as stored. For example, a cartridge X with 807, 15, 2.5 and
	 * 0.447 gives the label, then ':', a line break, X, a line break and 807/15/2.5/0.447.
	 */
	void ShowCartridgeInfo() {
		float bullet_speed = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge].BulletSpeed;
		float bullet_temperature = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge].BulletTemperature;
		float temp_modifyer = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge].TempModifyer;
		float bullet_bc = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge].BulletBC;
		CartridgeObject c = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge];
		
		if (!Settings.Metric_units_on) {
			bullet_speed = Converter.MS_TO_FS(cur_rifle.cartridges_array[cur_rifle.CurrentCartridge].BulletSpeed);
			bullet_temperature = Converter.C_TO_F(cur_rifle.cartridges_array[cur_rifle.CurrentCartridge].BulletTemperature);
			temp_modifyer = Converter.C_TO_F_UNIT(cur_rifle.cartridges_array[cur_rifle.CurrentCartridge].TempModifyer);
		}


		Resources res = getResources();
		String text_cartridge_label = res.getString(R.string.cartridge_label);
		text_cartridge_label += String.format(":\n%s\n%.0f/%.0f/%.1f/%.3f", c.CartridgeName, bullet_speed, bullet_temperature, temp_modifyer, bullet_bc);
		btn_Cartridge.setText(text_cartridge_label);
	}
		
	
	/**
	 * Re-reads cur_rifle at Settings.CurrentRifle, so it must run after Settings is set; the
	 * spinner listener relies on this to switch profiles.
	 */
	public void ShowFields() {
		cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
		textRifleName.setText(cur_rifle.RifleName);
		
		ShowScopeInfo();
		ShowCartridgeInfo();
		ShowRifleAtmState();
	}

	
	/**
	 * Pressure is stored in mmHg and shown in hPa whenever that option is on, whatever the unit
	 * system; otherwise it is shown in mmHg or inHg.
	 */
	void ShowRifleAtmState() {
		Resources res = getResources();
		float rifle_altitude;
		float rifle_temperature;
		float rifle_pressure;
		
  		if (Settings.Metric_units_on) {
  			rifle_altitude = cur_rifle.Altitude;
  			rifle_temperature = cur_rifle.Temperature;
  		} else {
  			rifle_altitude = Converter.M_TO_F(cur_rifle.Altitude);
  			rifle_temperature = Converter.C_TO_F(cur_rifle.Temperature);
  			
  		}

  		if (Settings.m_convert_to_hPa == true)
  			rifle_pressure = Converter.MMHG_TO_HPA(cur_rifle.Pressure);
  		else {
  			if (Settings.Metric_units_on)
  				rifle_pressure = cur_rifle.Pressure;
  			else
  				rifle_pressure = Converter.MMHG_TO_INHG(cur_rifle.Pressure);
  		}

		String label_rifle_atm_state = res.getString(R.string.ZeroWeatherKey);
		
		// A rifle that shares the shooting atmosphere shows only the SameWeatherKey text.
		// Otherwise metric prints pressure with no decimals and imperial with one, even for hPa.
		if (cur_rifle.same_atm == false ) {
			if (Settings.Metric_units_on)
				label_rifle_atm_state += String.format(": %.0f/%.0f/%.0f", rifle_altitude, rifle_temperature, rifle_pressure);  			
			else
				label_rifle_atm_state += String.format(": %.0f/%.0f/%.1f", rifle_altitude, rifle_temperature, rifle_pressure);
		}
		else {
			label_rifle_atm_state	+= res.getString(R.string.SameWeatherKey);
		}
			
		btn_RifleAtm.setText(label_rifle_atm_state);
	}
	
	/**
	 * Clicks are stored in MOA and converted for the chosen unit. click_units also indexes
	 * clicks_array and Reticle indexes Mildot.Marks, so both must stay in range.
	 */
	void ShowScopeInfo() {
		// buttonRifleScope
		Resources res = getResources();
		String clicks_label; 
		
		float zero_distance;
		float scope_click_vert;
		float scope_click_gor;
		float scope_hight;
		
		if (Settings.Metric_units_on) {
			zero_distance = cur_rifle.ZeroDistance;
			scope_hight = cur_rifle.ScopeHight;
		}
		else {
			zero_distance = Converter.M_TO_Y(cur_rifle.ZeroDistance);
			scope_hight = Converter.CM_TO_INCH(cur_rifle.ScopeHight);
		}

		// Click unit 3 uses these defaults as they stand: it rounds to three places and prints two
		// decimals.
		int decimal_point_number = 3;
		clicks_label = "%s: %.0f/%.1f/%.2f/%.2f %s"; 
		
		scope_click_vert = cur_rifle.ScopeClickVert;
		scope_click_gor = cur_rifle.ScopeClickGor;
			
		// click_units: 0 - MOA, 1 - MIL, 2 - inches, 3 - cm
		switch (cur_rifle.click_units) {
			case 0:
				decimal_point_number = 3;
				clicks_label = "%s: %.0f/%.1f/%.3f/%.3f %s"; 
				scope_click_vert = gEngine.Round(scope_click_vert,  decimal_point_number);
				scope_click_gor  = gEngine.Round(scope_click_gor,  decimal_point_number);
				break;
			case 1:
				// MIL values are rounded to four places, but %.3f prints three.
				decimal_point_number = 4;
				clicks_label = "%s: %.0f/%.1f/%.3f/%.3f %s"; 
				scope_click_vert = gEngine.Round(Converter.MOA_TO_MIL(scope_click_vert),  decimal_point_number);
				scope_click_gor  = gEngine.Round(Converter.MOA_TO_MIL(scope_click_gor),  decimal_point_number);
				break;
			case 2:
				// 0.25 in, 0.50 in, 0.75 in, 1.00 in
				decimal_point_number = 3;
				clicks_label = "%s: %.0f/%.1f/%.3f/%.3f %s"; 
				scope_click_vert = gEngine.Round(Converter.MOA_TO_INCHES(scope_click_vert),  decimal_point_number);
				scope_click_gor  = gEngine.Round(Converter.MOA_TO_INCHES(scope_click_gor),  decimal_point_number);
				break;
				
			case 3:
				// 0.25 cm, 0.50 cm, 0.75 cm, 1.00 cm
				scope_click_vert = gEngine.Round(Converter.MOA_TO_CM(scope_click_vert),  decimal_point_number);
				scope_click_gor  = gEngine.Round(Converter.MOA_TO_CM(scope_click_gor),  decimal_point_number);
				break;
		}
		
		String[] item_array = getResources().getStringArray(R.array.clicks_array);
		String str_clicks = item_array[cur_rifle.click_units];

		// Example: metric, zero 100, height 5.0, clicks 0.25 with unit 0 give the scope label,
		// then ': 100/5.0/0.250/0.250 ' and the unit name.
		clicks_label = String.format(clicks_label, res.getString(R.string.scope_label), 
					zero_distance, scope_hight, scope_click_vert, scope_click_gor, str_clicks );
			
		clicks_label += "\n";
		clicks_label += res.getString(R.string.mark_label);
		clicks_label += ": ";
		clicks_label += Mildot.Marks[cur_rifle.Reticle];
		btn_RifleScope.setText(clicks_label);
	}
	
	@Override
	public void onClick(View v) {
		
		// Each branch calls SaveFields first, so the typed name is in cur_rifle before another
		// screen reads the profile or the profiles are exported.
		switch (v.getId()) {
			case R.id.ButtonRifleScope:
				SaveFields();
				Intent intent = new Intent();		
				intent.setClass(this, RifleScope.class);
				startActivity(intent);				

				break;
			
			case R.id.ButtonRifleAtm:
				SaveFields();
				Intent intent2 = new Intent();		
				intent2.setClass(this, RifleAtm.class);
				startActivity(intent2);				
				break;
			
			case R.id.ButtonCartridge:
				SaveFields();
				Intent intent3 = new Intent();		
				intent3.setClass(this, Cartridge.class);
				startActivity(intent3);				
				break;

			case R.id.ButtonExport:
				SaveFields();
				if (XmlModel.SaveRifles(RifleModelClass.r_array)) {
					String text_result = getResources().getString(R.string.export_result);
                    Toast toast = Toast.makeText(getBaseContext(), text_result, Toast.LENGTH_LONG);
                    toast.show();
				}

				break;

				
			case R.id.ButtonImport:
				SaveFields();

                ImportRifles();
				break;
				
			case R.id.ButtonOK:
				SaveFields();
				SaveCurrentRifleToEngine();

		        finish();
				break;
		}		
	}

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rifle);
		// автоматическое скрытие клавиатуры
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Only wires views and listeners; no profile is shown until onResume fetches the model and
		// settings.
		textRifleName = (EditText) findViewById(R.id.EditRifleName);
		
		btn_Cartridge = (Button) findViewById(R.id.ButtonCartridge);
		btn_Cartridge.setOnClickListener(this);
		
		btn_RifleAtm = (Button) findViewById(R.id.ButtonRifleAtm);
		btn_RifleAtm.setOnClickListener(this);
		
		btn_RifleScope = (Button) findViewById(R.id.ButtonRifleScope);
		btn_RifleScope.setOnClickListener(this);
		
		//	Экспорт
		btn_Export = (Button) findViewById(R.id.ButtonExport);
		btn_Export.setOnClickListener(this);
		
		//	Импорт
		btn_Import = (Button) findViewById(R.id.ButtonImport);
		btn_Import.setOnClickListener(this);
		
        // Назад
        btn_OK = (Button) findViewById(R.id.ButtonOK);
        btn_OK.setOnClickListener(this);
		
        riflesSpinner  = (Spinner)findViewById(R.id.spinnerRifles);
        
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,  rifles_values);
        
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        riflesSpinner.setAdapter(adapter);
        // устанавливаем обработчик нажатия
        riflesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            		// The check runs before Settings.CurrentRifle changes, while cur_rifle still
            		// points at the previous rifle, so the typed name is saved into that rifle;
            		// ShowFields switches cur_rifle afterwards. Reselecting the same position
            		// skips the save and just redraws.
            		int current = riflesSpinner.getSelectedItemPosition();
            		if (Settings.CurrentRifle != current) {
            			SaveFields();
            		}
            		
            		Settings.CurrentRifle = current;
            		
            		ShowFields();		

            		
            	}
            	

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
	}
	

	// создание меню
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater =  new MenuInflater(getApplication()); 
		inflater.inflate(R.menu.import_menu, menu);
		return super.onCreateOptionsMenu(menu); 
	}


	
	
	@Override
	protected void onDestroy() {
        // Unlike onPause, this also saves Settings, which stores the current rifle index.
        SaveFields();
        Settings.Save(getApplicationContext());	
        RifleModel.SaveToFile(getApplicationContext());
        
		super.onDestroy();
	}



	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back acts like OK; the repeat check ignores held-key auto-repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SaveFields();
			SaveCurrentRifleToEngine();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {			
		
		// Same actions as the export and import buttons, each calling SaveFields first.
		switch (item.getItemId()) {
	    	case R.id.export_xml:

	    		SaveFields();
				if (XmlModel.SaveRifles(RifleModelClass.r_array)) {
					String text_result = getResources().getString(R.string.export_result);
                    Toast toast = Toast.makeText(getBaseContext(), text_result, Toast.LENGTH_LONG);
                    toast.show();
				}

	    		return true;
	    	case R.id.import_xml:
	    		SaveFields();

                ImportRifles();

	    		return true;
	    }
	
		return super.onOptionsItemSelected(item);

	}

	
	@Override
	protected void onPause() {
        // Сохранить настройки
        SaveFields();
        // Writes the profiles on every pause, so edits survive while a sub-screen is open on top.
        RifleModel.SaveToFile(getApplicationContext());

		super.onPause();
	}

	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Fetched on every resume, before any display code below uses them.
		RifleModel = ((StrelokApplication)getApplication()).getRifles();
		Settings = ((StrelokApplication)getApplication()).getSettings();

		int LoadRifle = Settings.CurrentRifle; 

		// With no profiles loaded the screen stays blank; otherwise Settings.CurrentRifle must be
		// a valid index into r_array.
		if (RifleModelClass.r_array != null && RifleModelClass.r_array.length != 0) {
    		cur_rifle = RifleModelClass.r_array[LoadRifle];
    		RefreshRiflesNames();
            riflesSpinner.setSelection(Settings.CurrentRifle, true);

    		ShowFields();		
		}
	}
}
