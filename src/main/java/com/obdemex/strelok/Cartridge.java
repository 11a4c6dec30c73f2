/*
 * Edits the cartridges of the selected rifle one at a time, converting between the stored units
 * and the units chosen in the settings. onResume gets the rifle model and settings from the
 * application, fills the spinner with cartridge names and shows the current cartridge. Picking
 * another cartridge first writes the fields into the old one and then shows the new one. Weight is
 * stored in grains, speed in m/s and temperature in Celsius, but the fields show grams, ft/s or
 * Fahrenheit when the settings ask for them. OK, Back, the velocity calculator button and pausing
 * all save, while Cancel just finishes.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Cartridge edit activity
 */
public class Cartridge extends Activity implements View.OnClickListener {

	ArrayAdapter<String> adapter;
	/**
	 * Backing list of the spinner adapter. It is refilled in place, so the adapter built on this
	 * same list shows the change after notifyDataSetChanged.
	 */
	ArrayList<String> cartridges_values = new ArrayList<String>();

	CartridgeObject cur_cartridge; // current cartridge
	RifleObject cur_rifle; // current rifle

	/**
	 * Both stay null until onResume, and every save and show method reads Settings, so they need
	 * onResume to have run first.
	 */
	SettingsClass Settings = null;
	RifleModelClass RifleModel = null;

	EditText textBulletWeight; // bullet weight
	EditText textBulletSpeed; // bullet speed
	EditText textBulletBC; // bullet ballistic coefficient
	EditText textBulletTemp; // speed calibration temp
	EditText textTempModifyer; // speed calibration modifier for temp (Combat
								// Chronograph)
	EditText textCartridgeName; // cartridge name

	Button btn_OK;
	Button btn_Cancel;
	Button btn_VSCalc;

	Spinner cartridgesSpinner;

	TextView label_bullet_weight;
	TextView label_bullet_speed;
	TextView label_bullet_temp;
	TextView label_rifle_name;

	/**
	 * Names are added in array order, so spinner position i is cartridges_array index i, which the
	 * selection listener relies on.
	 */
	void RefreshCartridgesNames() {
		cartridges_values.clear();
		for (int i = 0; i < cur_rifle.cartridges_array.length; i++) {
			cartridges_values.add(cur_rifle.cartridges_array[i].CartridgeName);
		}
		adapter.notifyDataSetChanged();
	}

	public void SaveFields() {
		// With no rifles loaded onResume showed nothing, so there is nothing to save.
		if (RifleModelClass.r_array == null || RifleModelClass.r_array.length == 0)
			return;
		SaveFieldsToCartridgeArray();
		// The names are refreshed after saving because the name field may have been edited.
		RefreshCartridgesNames();
	}

	/**
	 * Writes the edit fields back into the current cartridge. An empty field leaves the stored
	 * value unchanged. A comma is turned into a dot so decimal-comma input still parses; any other
	 * text that is not a number counts as empty.
	 */
	public void SaveFieldsToCartridgeArray() {
		// The rifle and cartridge are looked up again from the model, so the fields go into
		// whichever cartridge CurrentCartridge names at call time. The spinner listener calls this
		// before it moves CurrentCartridge, so the old cartridge gets the fields.
		cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
		cur_cartridge = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge];

		cur_cartridge.CartridgeName = textCartridgeName.getText().toString();

		// For example "1,5" becomes "1.5" and is kept, while a lone "-" becomes "" and leaves the
		// stored weight alone.
		String b_w = Converter.NUMBER_OR_EMPTY(textBulletWeight.getText().toString().replace(',', '.'));
		String b_s = Converter.NUMBER_OR_EMPTY(textBulletSpeed.getText().toString().replace(',', '.'));
		String b_bc = Converter.NUMBER_OR_EMPTY(textBulletBC.getText().toString().replace(',', '.'));
		String b_t = Converter.NUMBER_OR_EMPTY(textBulletTemp.getText().toString().replace(',', '.'));
		String b_tm = Converter.NUMBER_OR_EMPTY(textTempModifyer.getText().toString().replace(',', '.'));

		if (Settings.Metric_units_on) {
			if (b_w.length() != 0) {
				// The field holds grams here, e.g. 10.9 g × 15.432359 ≈ 168.21 grains before
				// gEngine.Round.
				if (Settings.m_convert_to_gram)
					cur_cartridge.BulletWeight_gr = gEngine.Round(
							Converter.GRAMS_TO_GRAINS(Float.parseFloat(b_w)), 1);
				else
					cur_cartridge.BulletWeight_gr = Float.parseFloat(b_w);
			}
			if (b_s.length() != 0) {
				cur_cartridge.BulletSpeed = Float.parseFloat(b_s);
			}
			if (b_t.length() != 0) {
				cur_cartridge.BulletTemperature = Float.parseFloat(b_t);
			}
			if (b_tm.length() != 0) {
				cur_cartridge.TempModifyer = Float.parseFloat(b_tm);
			}
		} else {
			if (b_w.length() != 0) {
				cur_cartridge.BulletWeight_gr = Float.parseFloat(b_w);
			}
			if (b_s.length() != 0) {
				// Imperial speed is entered in ft/s, e.g. 2650 / 3.28084 ≈ 807.7 m/s stored.
				cur_cartridge.BulletSpeed = Converter.FS_TO_MS(Float.parseFloat(b_s));
			}
			if (b_t.length() != 0) {
				// 59 °F gives (59 − 32) / 1.8 = 15 °C stored.
				cur_cartridge.BulletTemperature = Converter.F_TO_C(Float.parseFloat(b_t));
			}
			if (b_tm.length() != 0) {
				// The modifier is multiplied rather than shifted, e.g. 1.4 entered gives 1.4 × 1.8
				// = 2.52 before rounding.
				cur_cartridge.TempModifyer = gEngine.Round(Converter.F_TO_C_UNIT(Float.parseFloat(b_tm)), 1);
			}
		}
		// BC is stored the same way in both unit systems.
		if (b_bc.length() != 0) {
			cur_cartridge.BulletBC = Float.parseFloat(b_bc);
		}
	}

	public void ShowFields() {
		ShowFieldsFromCartridgesArray();
	}

	/**
	 * Reverses the conversions of SaveFieldsToCartridgeArray and sets the labels to match the unit
	 * system.
	 */
	public void ShowFieldsFromCartridgesArray() {
		cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
		cur_cartridge = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge];

		label_rifle_name.setText(cur_rifle.RifleName);
		textCartridgeName.setText(cur_cartridge.CartridgeName);

		if (Settings.Metric_units_on) {
			Float v = cur_cartridge.BulletWeight_gr;
			if (Settings.m_convert_to_gram) {
				label_bullet_weight.setText(R.string.weight_label_gram);
				// 168 grains / 15.432359 ≈ 10.886 g before rounding.
				v = gEngine.Round(Converter.GRAINS_TO_GRAMS(v), 2);
			} else
				label_bullet_weight.setText(R.string.weight_label);
			textBulletWeight.setText(v.toString());
			v = gEngine.Round(cur_cartridge.BulletSpeed, 0);
			textBulletSpeed.setText(v.toString());
			textBulletTemp.setText(cur_cartridge.BulletTemperature.toString());
			label_bullet_speed.setText(R.string.BulletSpeed_label);
			label_bullet_temp.setText(R.string.BulletTemperature_label);
			textTempModifyer.setText(cur_cartridge.TempModifyer.toString());
		} else {

			textBulletWeight.setText(cur_cartridge.BulletWeight_gr.toString());
			// 807 m/s × 3.28084 ≈ 2647.6 ft/s before rounding.
			Float v = gEngine.Round(Converter.MS_TO_FS(cur_cartridge.BulletSpeed), 0);
			textBulletSpeed.setText(v.toString());
			// 15 °C shows as 32 + 1.8 × 15 = 59 °F.
			v = Converter.C_TO_F(cur_cartridge.BulletTemperature);
			textBulletTemp.setText(v.toString());
			label_bullet_speed.setText(R.string.BulletSpeed_label_imp);
			label_bullet_temp.setText(R.string.BulletTemperature_label_imp);
			v = gEngine.Round(Converter.C_TO_F_UNIT(cur_cartridge.TempModifyer), 1);
			textTempModifyer.setText(v.toString());

		}
		textBulletBC.setText(cur_cartridge.BulletBC.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonOK:
			SaveFields();
			finish();
			break;
		case R.id.ButtonCancel:
			finish();
			break;
		// Saving first means the calculator reads the values now in the fields from the model.
		// This screen stays open beneath it.
		case R.id.ButtonVSCalc:
			SaveFields();
			Intent intent = new Intent();
			intent.setClass(this, VSCalculator.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cartrige);
		// stop show keyboard at first time
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		textCartridgeName = (EditText) findViewById(R.id.EditCartridgeName);
		textBulletWeight = (EditText) findViewById(R.id.EditBulletWeight);
		textBulletSpeed = (EditText) findViewById(R.id.EditBulletSpeed);
		textBulletBC = (EditText) findViewById(R.id.EditBulletBC);
		textBulletTemp = (EditText) findViewById(R.id.EditBulletTemp);
		textTempModifyer = (EditText) findViewById(R.id.EditTempModifyer);

		label_bullet_speed = (TextView) findViewById(R.id.LabelBulletSpeed);
		label_bullet_temp = (TextView) findViewById(R.id.LabelBulletTemp);
		label_bullet_weight = (TextView) findViewById(R.id.LabelBulletWeight);
		label_rifle_name = (TextView) findViewById(R.id.LabelRifleName);

		int colorBG = 0;

		// The theme background picks the rifle name colour: yellow on black, blue otherwise. The
		// fallback value is not black, so a missing attribute gives blue.
		TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.colorBackground, android.R.attr.textColorPrimary, });

		colorBG = a.getColor(0, 0xff00ff);
		a.recycle();

		if (colorBG == Color.BLACK)
			label_rifle_name.setTextColor(Color.YELLOW);
		else
			label_rifle_name.setTextColor(Color.BLUE);

		btn_OK = (Button) this.findViewById(R.id.ButtonOK);
		btn_OK.setOnClickListener(this);
		btn_Cancel = (Button) this.findViewById(R.id.ButtonCancel);
		btn_Cancel.setOnClickListener(this);
		btn_VSCalc = (Button) this.findViewById(R.id.ButtonVSCalc);
		btn_VSCalc.setOnClickListener(this);

		cartridgesSpinner = (Spinner) findViewById(R.id.spinnerCartridges);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cartridges_values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cartridgesSpinner.setAdapter(adapter);
		// This also fires after setSelection in onResume. When the position equals
		// CurrentCartridge nothing is saved and the cartridge is only shown again.
		cartridgesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int pos = cartridgesSpinner.getSelectedItemPosition();
				// Saving before CurrentCartridge changes puts the fields into the cartridge that
				// was shown, not the new one.
				if (cur_rifle.CurrentCartridge != pos)
					SaveFields();
				cur_rifle.CurrentCartridge = pos;
				ShowFields();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first event of a Back press saves and finishes. Repeats from a held key go to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			SaveFields();
			finish();
			handled = true;
		}
		if (!handled)
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	protected void onPause() {
		// Saving here also covers leaving for VSCalculator or being sent to the background. OK and
		// Back have saved already when the screen closes, and Cancel keeps nothing.
		if (!isFinishing())
			SaveFields();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RifleModel = ((StrelokApplication) getApplication()).getRifles();
		Settings = ((StrelokApplication) getApplication()).getSettings();
		
		// Settings.CurrentRifle must be a valid index into r_array, and the rifle's
		// CurrentCartridge must be valid in its cartridges_array.
		int r_pos = Settings.CurrentRifle;
		if (RifleModelClass.r_array == null || RifleModelClass.r_array.length == 0) {
			return;
		}
		
		cur_rifle = RifleModelClass.r_array[r_pos];
		cur_cartridge = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge];
		RefreshCartridgesNames();
		// The listener will call ShowFields after this, and the direct call below fills the fields
		// at once as well.
		cartridgesSpinner.setSelection(cur_rifle.CurrentCartridge, true);
		ShowFields();
	}
}
