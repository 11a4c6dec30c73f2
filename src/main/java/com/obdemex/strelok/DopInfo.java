/*
 * Shows a read-only screen of extra ballistic results taken from the shared gEngine fields:
 * corrected and retained velocity, speed of sound, flight time, click value, and muzzle and
 * retained energy. onCreate binds the views and picks a heading colour from the theme. onResume
 * calls ShowFields each time the screen comes to the front, so the values follow the engine's
 * latest state. ShowFields switches each label and value between metric and imperial according to
 * the application settings, then rounds the value with Round for display.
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
import android.widget.TextView;

public class DopInfo extends Activity implements View.OnClickListener {

	TextView value_ClickPrice;
	TextView value_RetainedEnergy;
	TextView value_MuzzleEnergy;
	TextView value_NearZero;
	TextView value_Time;
	TextView value_SoundSpeed;
	TextView value_RetVelocity;
	TextView value_CorrectedVelocity;
	TextView label_CorrectedVelocity;
	TextView label_RetVelocity;
	TextView label_SoundSpeed;
	TextView label_ClickPrice;
	TextView label_RetainedEnergy;
	TextView label_MuzzleEnergy;

	Button btn_OK;
	TextView label_dop_info;

	SettingsClass Settings = null;

	RifleObject cur_rifle;

	/**
	 * Rounds Rval half up to Rpl decimal places: p becomes 10 to the power Rpl and the result is
	 * floor(Rval*p+0.5)/p. For Round(2.346f, 2), p is 100 and 234.6+0.5 floors to 235, giving
	 * 2.35. A negative Rpl rounds to tens or hundreds: Round(1234f, -2) uses p 0.01, and 12.84
	 * floors to 12, giving 1200. Because of floor, -2.5 with Rpl 0 gives -2.
	 */
	public float Round(float Rval, int Rpl) {

		float p = 1;
		// gets just save decimal places

		if (Rpl >= 0) {
			while (Rpl-- > 0)
				p *= 10.0;
		}

		else {
			while (Rpl++ < 0)
				p /= 10.0;
		}

		return (float) (Math.floor(Rval * p + 0.5) / p);
	}

	/**
	 * Needs the views bound by onCreate. Settings is re-read on every call, so a unit change made
	 * elsewhere shows on the next resume. Velocities are treated as metres per second and are
	 * converted only for imperial display.
	 */
	public void ShowFields() {

		int tmp_val;

		Settings = ((StrelokApplication) getApplication()).getSettings();
		Float tmp= gEngine.muzzle_velocity_corrected;

		if (Settings.Metric_units_on == true) {
			label_CorrectedVelocity.setText(R.string.corrected_velocity_label);
		} else {
			label_CorrectedVelocity
					.setText(R.string.corrected_velocity_label_imp);
			tmp = Converter.MS_TO_FS(tmp);
		}
		tmp_val = (int) this.Round(tmp, 0);
		value_CorrectedVelocity.setText(String.valueOf(tmp_val));

		tmp = (float) gEngine.ret_vel;
		if (Settings.Metric_units_on == true) {

			label_RetVelocity.setText(R.string.ret_velocity_label);
		} else {
			label_RetVelocity.setText(R.string.ret_velocity_label_imp);
			tmp = Converter.MS_TO_FS(tmp);
		}
		tmp_val = (int) this.Round(tmp, 0);
		value_RetVelocity.setText(String.valueOf(tmp_val));


		// Gives the speed of sound in feet per second as 49.19 times the square root of the
		// absolute temperature in Rankine, treating m_Temperature as Celsius. At 15 this is
		// 27+32+459.67 = 518.67, with a square root of about 22.77, which gives about 1120 ft/s.
		// Metric mode then converts the result to metres per second.
		tmp = (float) (49.1900f * Math.sqrt(gEngine.m_Temperature * 1.8f + 32.0f + 459.67f));

		if (Settings.Metric_units_on == true) {

			label_SoundSpeed.setText(R.string.sound_speed_label);
			tmp = Converter.FS_TO_MS(tmp);
		} else {
			label_SoundSpeed.setText(R.string.sound_speed_label_imp);

		}
		tmp=this.Round(tmp, 1);
		value_SoundSpeed.setText(tmp.toString());
		
		// Flight time does not depend on units, so there is no label swap; it is shown to three
		// decimals.
		tmp =this.Round((float) gEngine.time_flight, 3);
		value_Time.setText(tmp.toString());

		tmp = (float) gEngine.m_CurrentClickPrice;
		if (Settings.Metric_units_on == true) {

			label_ClickPrice.setText(R.string.current_click_price_label);
		} else {
			label_ClickPrice.setText(R.string.current_click_price_label_imp);
			// Click price is held in centimetres and shown in inches for imperial units.
			tmp = Converter.CM_TO_INCH(tmp);
		}
		tmp = this.Round(tmp, 1);
		value_ClickPrice.setText(tmp.toString());
		
		
		// Dividing by 15.43 grains per gram gives grams, and 0.5*m*v*v in gram units divided by
		// 1000 gives joules. For example, 150 grains is about 9.72 g, and at 800 m/s
		// 0.5*800*800*9.72 = 3110400, which divided by 1000 is about 3110 J. Muzzle energy uses
		// m_BulletSpeed, not the corrected velocity shown above.
		Float bullet_weight_gramms = gEngine.m_BulletWeight/15.43f;
		Float muzzle_energy=gEngine.m_BulletSpeed*0.5f*gEngine.m_BulletSpeed*bullet_weight_gramms;
		Float ret_energy=bullet_weight_gramms*((float) gEngine.ret_vel*0.5f*(float) gEngine.ret_vel);
		
		muzzle_energy=muzzle_energy/1000.0f;
		ret_energy=ret_energy/1000.0f;
		
				if (Settings.Metric_units_on == true) {

					label_MuzzleEnergy.setText(R.string.muzzle_energy_label);
					label_RetainedEnergy.setText(R.string.retained_energy_label);
				} else {
					label_MuzzleEnergy.setText(R.string.muzzle_energy_label_imp);
					label_RetainedEnergy.setText(R.string.retained_energy_label_imp);
					muzzle_energy=Converter.JOULES_TO_FTLBF(muzzle_energy);
					ret_energy=Converter.JOULES_TO_FTLBF(ret_energy);
				}
				tmp_val = (int) this.Round(muzzle_energy, 0);
				value_MuzzleEnergy.setText(String.valueOf(tmp_val));
						
				tmp_val = (int) this.Round(ret_energy, 0);
				value_RetainedEnergy.setText(String.valueOf(tmp_val));
		
		
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ButtonOK:
			finish();
			break;
		}

	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dopinfo);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		label_dop_info = (TextView) findViewById(R.id.LabelDopInfo);
		
		final TypedArray styledAttributes = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.colorBackground,
						android.R.attr.textColorPrimary });
		// If the theme lacks the attribute, the 0xFF00FF fallback never equals Color.BLACK, so the
		// heading turns blue. The TypedArray must be recycled once the colour is read.
		int backgroundColor = styledAttributes.getColor(0, 0xFF00FF);

		styledAttributes.recycle();

		if (backgroundColor == Color.BLACK) {
			label_dop_info.setTextColor(Color.YELLOW);
		} else {
			label_dop_info.setTextColor(Color.BLUE);

		}


		value_CorrectedVelocity =(TextView) this.findViewById(R.id.CorrectedVelocity);
		value_RetVelocity=(TextView) this.findViewById(R.id.RetVelocity);
		value_SoundSpeed=(TextView) this.findViewById(R.id.SoundSpeed);
		value_Time=(TextView) this.findViewById(R.id.Time);
		value_MuzzleEnergy=(TextView) this.findViewById(R.id.MuzzleEnergy);
		value_RetainedEnergy=(TextView) this.findViewById(R.id.RetainedEnergy);
		value_ClickPrice=(TextView) this.findViewById(R.id.ClickPrice);
		
		label_CorrectedVelocity=(TextView) this.findViewById(R.id.LabelCorrectedVelocity);
		label_RetVelocity=(TextView) this.findViewById(R.id.LabelRetVelocity);
		label_SoundSpeed=(TextView) this.findViewById(R.id.LabelSoundSpeed);
		label_ClickPrice=(TextView) this.findViewById(R.id.LabelClickPrice);
		label_MuzzleEnergy=(TextView) this.findViewById(R.id.LabelMuzzleEnergy);
		label_RetainedEnergy=(TextView) this.findViewById(R.id.LabelRetainedEnergy);
		
		btn_OK=(Button) this.findViewById(R.id.ButtonOK);
		btn_OK.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event closes the screen and is consumed; auto-repeats from a held
		// key and all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();

			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		// Refreshes every value each time the screen returns to the front.
		super.onResume();
		ShowFields();
	}

}
