package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class TableSettings extends Activity implements View.OnClickListener{
	// интерфейс
	EditText textStartDistance;	
	EditText textEndDistance;			
	EditText textStepDistance;		
	
	TextView label_StartDistance;
	TextView label_EndDistance;	
	TextView label_StepDistance;		

	Button btn_OK;
	Button btn_Cancel;
	
	// список видимых полей таблицы
	// скорость
	CheckBox m_show_speed_check;
	boolean m_show_speed;	
	// энергия
	CheckBox m_show_energy_check;
	boolean m_show_energy;	
	// время
	CheckBox m_show_time_check;
	boolean m_show_time;	
	// баллистическая поправка в см
	CheckBox m_show_path_cm_check;
	boolean m_show_path_cm;	
	// баллистическая поправка в MOA
	CheckBox m_show_path_moa_check;
	boolean m_show_path_moa;	
	// баллистическая поправка в t/d
	CheckBox m_show_path_td_check;
	boolean m_show_path_td;	
	// баллистическая поправка в кликах
	CheckBox m_show_path_click_check;
	boolean m_show_path_click;
	// поправка на ветер в см
	CheckBox m_show_wind_cm_check;
	boolean m_show_wind_cm;	
	// поправка на ветер в MOA
	CheckBox m_show_wind_moa_check;
	boolean m_show_wind_moa;	
	// поправка на ветер в t/d
	CheckBox m_show_wind_td_check;
	boolean m_show_wind_td;	
	// поправка на ветер в кликах
	CheckBox m_show_wind_click_check;
	boolean m_show_wind_click;	
	
	SettingsClass Settings	= null;	
	RifleModelClass RifleModel = null;	
	RifleObject cur_rifle;
	Float local_Temperature;
	Float local_Pressure;
	Float local_Altitude;	
	
	/**
	 * Writes the edited distances and column flags into the current rifle, looked up afresh so it
	 * always targets the rifle selected now. An empty field, or text that is not a number,
	 * leaves the stored value untouched.
	 */
	void SaveFields()
	{

		cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
		// дистанции
		String tempstr = Converter.NUMBER_OR_EMPTY(textStartDistance.getText().toString());  
		if (tempstr.length()!=0)
		{
			cur_rifle.m_StartDistance = Float.parseFloat (tempstr);
		}
		
		tempstr = Converter.NUMBER_OR_EMPTY(textEndDistance.getText().toString());  
		if (tempstr.length()!=0)
		{
			cur_rifle.m_EndDistance = Float.parseFloat (tempstr);
		}	
		
		tempstr = Converter.NUMBER_OR_EMPTY(textStepDistance.getText().toString());  
		if (tempstr.length()!=0)
		{
			cur_rifle.m_StepDistance = Float.parseFloat (tempstr);
			// A step below 1 is raised to 1, so 0 or a negative entry is stored as 1, which keeps
			// a distance loop from stepping by zero or backwards.
			if(cur_rifle.m_StepDistance < 1)
				cur_rifle.m_StepDistance = 1f; //шаг таблицы не может быть меньше 1
		}			
    	
		// The flags are copied unconditionally, so the rifle always receives the state last
		// recorded by onClick, even when no checkbox was touched.
		cur_rifle.m_show_speed = m_show_speed;
		cur_rifle.m_show_energy = m_show_energy;
		cur_rifle.m_show_time = m_show_time;
		cur_rifle.m_show_path_cm = m_show_path_cm;
		cur_rifle.m_show_path_moa = m_show_path_moa;
		cur_rifle.m_show_path_td = m_show_path_td;
		cur_rifle.m_show_path_click = m_show_path_click;
		cur_rifle.m_show_wind_cm = m_show_wind_cm;
		cur_rifle.m_show_wind_moa = m_show_wind_moa;
		cur_rifle.m_show_wind_td = m_show_wind_td;
		cur_rifle.m_show_wind_click = m_show_wind_click;
		
	}	

	/**
	 * Fills the distance fields rounded to whole units and picks metric or yard labels. It reads
	 * cur_rifle, so onResume must set that field before calling this.
	 */
	void ShowFields()
	{

		Float rounded;
		// дистанции
		rounded = gEngine.Round(cur_rifle.m_StartDistance, 0);
		textStartDistance.setText(rounded.toString());
		rounded = gEngine.Round(cur_rifle.m_EndDistance, 0);
		textEndDistance.setText(rounded.toString());
		rounded = gEngine.Round(cur_rifle.m_StepDistance, 0);
		textStepDistance.setText(rounded.toString());
		
		// "замена" лейблов на (ярды)
		if (Settings.Metric_units_on)
		{
			label_StartDistance.setText(R.string.start_distance_label);
			label_EndDistance.setText(R.string.end_distance_label);
			label_StepDistance.setText(R.string.step_distance_label);	
			m_show_path_cm_check.setText(R.string.m_show_path_cm);
			m_show_wind_cm_check.setText(R.string.m_show_wind_cm);
		}
		else// это - английские ярды
		{
			label_StartDistance.setText(R.string.start_distance_label_imp);
			label_EndDistance.setText(R.string.end_distance_label_imp);
			label_StepDistance.setText(R.string.step_distance_label_imp);
			m_show_path_cm_check.setText(R.string.m_show_path_cm_imp);
			m_show_wind_cm_check.setText(R.string.m_show_wind_cm_imp);
		}
		
	}

	/**
	 * OK and Back both save; Cancel only finishes, and onPause saves nothing once the screen is
	 * finishing, so Cancel keeps no edits.
	 */
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.ButtonOK:
				// сохранить дистанции и состояния чекбоксов для элементов таблицы
				SaveFields();
				finish();
				break;
			case R.id.ButtonCancel:
				finish();
				break; 
			// Each checkbox click mirrors its checked state into the matching boolean; SaveFields
			// copies only those booleans, never the checkboxes.
			case R.id.m_show_speed_switch:
				m_show_speed = m_show_speed_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 			
			case R.id.m_show_energy_switch:
				m_show_energy = m_show_energy_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 			
			case R.id.m_show_time_switch:
				m_show_time = m_show_time_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 
			case R.id.m_show_path_cm_switch:
				m_show_path_cm = m_show_path_cm_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 
			case R.id.m_show_path_moa_switch:
				m_show_path_moa = m_show_path_moa_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 
			case R.id.m_show_path_td_switch:
				m_show_path_td = m_show_path_td_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 
			case R.id.m_show_path_click_switch:
				m_show_path_click = m_show_path_click_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 
			case R.id.m_show_wind_cm_switch:
				m_show_wind_cm = m_show_wind_cm_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 
			case R.id.m_show_wind_moa_switch:
				m_show_wind_moa = m_show_wind_moa_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 
			case R.id.m_show_wind_td_switch:
				m_show_wind_td = m_show_wind_td_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 
			case R.id.m_show_wind_click_switch:
				m_show_wind_click = m_show_wind_click_check.isChecked(); //изменяем состояние параметра отображения в таблице
				break; 				
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablesettings);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		RifleModel = ((StrelokApplication)getApplication()).getRifles();	
		Settings = ((StrelokApplication)getApplication()).getSettings();			
		textStartDistance = (EditText)findViewById(R.id.EditStartDistance);
		textEndDistance = (EditText)findViewById(R.id.EditEndDistance);
		textStepDistance = (EditText)findViewById(R.id.EditStepDistance);
		
		label_StartDistance = (TextView)findViewById(R.id.LabelStartDistance);
		label_EndDistance =  (TextView)findViewById(R.id.LabelEndDistance);
		label_StepDistance = (TextView)findViewById(R.id.LabelStepDistance);
		
		// переключатели скорость/энергия/время
		cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
		m_show_speed_check = (CheckBox)findViewById(R.id.m_show_speed_switch);
		m_show_speed_check.setOnClickListener(this);
		m_show_speed_check.setChecked(cur_rifle.m_show_speed);
		m_show_speed = cur_rifle.m_show_speed;
		
		m_show_energy_check = (CheckBox)findViewById(R.id.m_show_energy_switch);
		m_show_energy_check.setOnClickListener(this);
		m_show_energy_check.setChecked(cur_rifle.m_show_energy);
		m_show_energy = cur_rifle.m_show_energy;		
		
		m_show_time_check = (CheckBox)findViewById(R.id.m_show_time_switch);
		m_show_time_check.setOnClickListener(this);
		m_show_time_check.setChecked(cur_rifle.m_show_time);
		m_show_time = cur_rifle.m_show_time;		

		// баллистическая поправка в см
		m_show_path_cm_check = (CheckBox)findViewById(R.id.m_show_path_cm_switch);
		m_show_path_cm_check.setOnClickListener(this);
		m_show_path_cm_check.setChecked(cur_rifle.m_show_path_cm);
		m_show_path_cm = cur_rifle.m_show_path_cm;		

		// баллистическая поправка в MOA	
		m_show_path_moa_check = (CheckBox)findViewById(R.id.m_show_path_moa_switch);
		m_show_path_moa_check.setOnClickListener(this);
		m_show_path_moa_check.setChecked(cur_rifle.m_show_path_moa);
		m_show_path_moa = cur_rifle.m_show_path_moa;
		
		// баллистическая поправка в t/d
		m_show_path_td_check = (CheckBox)findViewById(R.id.m_show_path_td_switch);
		m_show_path_td_check.setOnClickListener(this);
		m_show_path_td_check.setChecked(cur_rifle.m_show_path_td);
		m_show_path_td = cur_rifle.m_show_path_td;
		
		// баллистическая поправка в кликах
		m_show_path_click_check = (CheckBox)findViewById(R.id.m_show_path_click_switch);
		m_show_path_click_check.setOnClickListener(this);
		m_show_path_click_check.setChecked(cur_rifle.m_show_path_click);
		m_show_path_click = cur_rifle.m_show_path_click;

		// поправка на ветер в см
		m_show_wind_cm_check = (CheckBox)findViewById(R.id.m_show_wind_cm_switch);
		m_show_wind_cm_check.setOnClickListener(this);
		m_show_wind_cm_check.setChecked(cur_rifle.m_show_wind_cm);
		m_show_wind_cm = cur_rifle.m_show_wind_cm;		

		// поправка на ветер в MOA	
		m_show_wind_moa_check = (CheckBox)findViewById(R.id.m_show_wind_moa_switch);
		m_show_wind_moa_check.setOnClickListener(this);
		m_show_wind_moa_check.setChecked(cur_rifle.m_show_wind_moa);
		m_show_wind_moa = cur_rifle.m_show_wind_moa;
		
		// поправка на ветер в t/d
		m_show_wind_td_check = (CheckBox)findViewById(R.id.m_show_wind_td_switch);
		m_show_wind_td_check.setOnClickListener(this);
		m_show_wind_td_check.setChecked(cur_rifle.m_show_wind_td);
		m_show_wind_td = cur_rifle.m_show_wind_td;
		
		// поправка на ветер в кликах
		m_show_wind_click_check = (CheckBox)findViewById(R.id.m_show_wind_click_switch);
		m_show_wind_click_check.setOnClickListener(this);
		m_show_wind_click_check.setChecked(cur_rifle.m_show_wind_click);
		m_show_wind_click = cur_rifle.m_show_wind_click;
		
		btn_OK = (Button)findViewById(R.id.ButtonOK);
		btn_OK.setOnClickListener(this);
		btn_Cancel = (Button)findViewById(R.id.ButtonCancel);
		btn_Cancel.setOnClickListener(this);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flg = true;
		// Only the first Back press saves and closes; repeated key events from a held key fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			SaveFields();
			finish();
		}
		else {
			flg = super.onKeyDown(keyCode, event);
		}
		return flg;
	}	
	/**
	 * Saves on a pause while the screen stays open, so edits persist when switching away. OK and
	 * Back have saved already when it closes, and Cancel keeps nothing.
	 */
	@Override
	protected void onPause()
	{		
		if (!isFinishing())
			SaveFields();
		super.onPause();		
	}	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-reads the selected rifle before showing it, since the selection may have changed
		// while the screen was paused.
		cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
		ShowFields();
	}
}
