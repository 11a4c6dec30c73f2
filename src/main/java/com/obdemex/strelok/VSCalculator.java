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
import android.widget.EditText;
import android.widget.TextView;

public class VSCalculator extends Activity  implements View.OnClickListener{
	// интерфейс
	EditText textSpeed1;	
	EditText textSpeed2;			
	EditText textTemp1;
	EditText textTemp2;	
	EditText textVSFactor;	
	
	TextView label_cartridge_name;	
	TextView label_speed1;
	TextView label_speed2;
	TextView label_temp1;
	TextView label_temp2;
	TextView label_vs_info2;	
	
	Button btn_OK;
	Button btn_Cancel;
	Button btn_calc;
	
	float speed1;
	float speed2;
	float temp1;
	float temp2;
	
	SettingsClass Settings	= null;	
	RifleModelClass RifleModel = null;
	
	static RifleObject cur_rifle ;
	CartridgeObject cur_cartridge;
	/**
	 * Returns the speed change per 15 degrees as a percent of speed1. Example: 800 to 815 over 10
	 * to 25 degrees gives 15/15*15/800*100 = 1.875. Equal temperatures divide by zero and yield
	 * Infinity or NaN.
	 */
	public float CalcVS()
	{
		float delta_t = Math.abs(this.temp2 - this.temp1);
		float delta_v = Math.abs(this.speed2 - this.speed1);
		// Taking absolute values makes the result the same whichever reading is the warmer one.
		return delta_v/delta_t*15/this.speed1*100;// считаем "по стандартной методике" для нагрева на 15 градусов
	}
	
	/**
	 * Parses all four fields into the calculator's floats; an empty or non-numeric field keeps the
	 * float it had, which ShowFields set from the shown values.
	 */
	public void SaveFields()
	{
		String tempstr = Converter.NUMBER_OR_EMPTY(textSpeed1.getText().toString());  // скорость - контрольная величина для данного метода
		if (tempstr.length() != 0)
			speed1 = Float.parseFloat (tempstr);
		
		tempstr = Converter.NUMBER_OR_EMPTY(textSpeed2.getText().toString());  // скорость
		if (tempstr.length() != 0)
			speed2 = Float.parseFloat (tempstr);
		
		tempstr = Converter.NUMBER_OR_EMPTY(textTemp1.getText().toString());  // температура1
		if (tempstr.length() != 0)
			temp1 = Float.parseFloat (tempstr);
		
		tempstr = Converter.NUMBER_OR_EMPTY(textTemp2.getText().toString());  // температура2
		if (tempstr.length() != 0)
			temp2 = Float.parseFloat (tempstr);
	}
	
	/**
	 * Stores the rounded coefficient in the cartridge. In imperial mode the value, computed per 15
	 * °F, goes through F_TO_C_UNIT so the cartridge always holds it in Celsius-based units. With
	 * equal temperatures there is no coefficient, and the stored one stays.
	 */
	void SaveVS()
	{		
		float vs_factor = gEngine.Round(CalcVS(), 1);
		if (Float.isNaN(vs_factor) || Float.isInfinite(vs_factor))
			return;
		if (Settings.Metric_units_on)
		{
		  cur_cartridge.TempModifyer = vs_factor;
		}
		else// это - английские единицы
		{
			vs_factor = gEngine.Round(Converter.F_TO_C_UNIT(vs_factor), 1);
	     	cur_cartridge.TempModifyer = vs_factor;
		}
	}	
	
	public void ShowFields()
	{
		Float v1speed;
		Float v2speed;
		// The application model and the current cartridge are fetched here, not in onCreate, so
		// each resume shows the rifle and cartridge selected at that moment.
		RifleModel = ((StrelokApplication)getApplication()).getRifles();	
		Settings = ((StrelokApplication)getApplication()).getSettings();	
		cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];			
		cur_cartridge = cur_rifle.cartridges_array [cur_rifle.CurrentCartridge];
		label_cartridge_name.setText(cur_cartridge.CartridgeName);// вывод названия	
		
        if (Settings.Metric_units_on)
        {
			//"создание" лейблов (метрические единицы)
    		label_speed1.setText(R.string.speed1_label);	
    		label_speed2.setText(R.string.speed2_label);	
    		label_temp1.setText(R.string.temp1_label);	
    		label_temp2.setText(R.string.temp2_label);    	
    		label_vs_info2.setText(R.string.vs_info2_label);
        		
    		// Speed1 and temp1 come from the cartridge and are disabled in onCreate; only the
    		// second reading is meant to be edited.
    		v1speed = gEngine.Round(cur_cartridge.BulletSpeed, 0);	
    		
    		// вывод начальной скорости		
    		textSpeed1.setText(Float.toString(v1speed));
    		// вывод начальной температуры		
    		textTemp1.setText(Float.toString(cur_cartridge.BulletTemperature.floatValue()));	
    		// вывод скорости после прогрева			
    		textSpeed2.setText(Float.toString(cur_cartridge.BulletSpeed.floatValue() + 15));
    		// вывод температуры после прогрева
    		textTemp2.setText(Float.toString(15 + cur_cartridge.BulletTemperature.floatValue()));	        		
        }
        else// это - английские единицы
        {
        		// "создание" лейблов (английские единицы)
        		label_speed1.setText(R.string.speed1_label_imp);
        		label_speed2.setText(R.string.speed2_label_imp);	        		
        		label_temp1.setText(R.string.temp1_label_imp);	
        		label_temp2.setText(R.string.temp2_label_imp);	        		
        		label_vs_info2.setText(R.string.vs_info2_label_imp);
        		
        		// английские единицы на входе
        		// начальная скорость		        		
        		v1speed = gEngine.Round(Converter.MS_TO_FS(cur_cartridge.BulletSpeed), 0);
	            textSpeed1.setText(Float.toString(v1speed));
        		// начальная температура       		
        		textTemp1.setText(Float.toString(Converter.C_TO_F(cur_cartridge.BulletTemperature.floatValue())));
        		// скорость после прогрева
        		v2speed = gEngine.Round(Converter.MS_TO_FS(cur_cartridge.BulletSpeed + 15), 0);
	            textSpeed2.setText(Float.toString(v2speed));        				        		    		
        		// температура после прогрева
        		textTemp2.setText(Float.toString(Converter.C_TO_F(cur_cartridge.BulletTemperature.floatValue() + 15)));
        }	
        // The floats start from the shown values, which a field that is emptied then keeps.
        SaveFields();
	}
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.ButtonOK:
				// OK saves the coefficient; Back and onPause only parse the fields and never call
				// SaveVS, so leaving any other way discards the result.
				SaveFields();
				SaveVS();		
				finish();	
				break;
			case R.id.ButtonCancel:
				finish();
				break;
			// Shows the coefficient without storing it in the cartridge.
			case R.id.ButtonCalculate:
				SaveFields();
				textVSFactor.setText(Float.toString(gEngine.Round(CalcVS(), 1)));
				break; 				
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vscalculator);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		label_cartridge_name = (TextView)findViewById(R.id.LabelCartridgeName);
		textSpeed1 = (EditText)findViewById(R.id.EditSpeed1);
		textSpeed1.setEnabled(false);
		textSpeed2 = (EditText)findViewById(R.id.EditSpeed2);
		textTemp1 = (EditText)findViewById(R.id.EditTemp1);
		textTemp1.setEnabled(false);
		textTemp2 = (EditText)findViewById(R.id.EditTemp2);
		textVSFactor = (EditText)findViewById(R.id.EditVS_Factor);		
		
		label_speed1 = (TextView)findViewById(R.id.LabelSpeed1);
		label_speed2 = (TextView)findViewById(R.id.LabelSpeed2);
		label_temp1 = (TextView)findViewById(R.id.LabelTemp1);
		label_temp2 = (TextView)findViewById(R.id.LabelTemp2);
		label_vs_info2 = (TextView)findViewById(R.id.LabelInfo2);
		
		btn_OK = (Button)findViewById(R.id.ButtonOK);
		btn_OK.setOnClickListener(this);
		btn_Cancel = (Button)findViewById(R.id.ButtonCancel);
		btn_Cancel.setOnClickListener(this);	
		btn_calc = (Button)findViewById(R.id.ButtonCalculate);
		btn_calc.setOnClickListener(this);	
		// Reads the theme background colour, defaulting to 0xFF00FF when absent, to pick a
		// readable colour for the cartridge name: yellow on black, blue otherwise.
		TypedArray a = getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground, android.R.attr.textColorPrimary});
		int backgroundColor = a.getColor(0, 0xFF00FF);
		a.recycle(); 				
		if (backgroundColor==Color.BLACK)// ЧТОБЫ НЕ ПРИЦЕПЛЯТЬ БЕЛЫЙ ТЕКСТ К РАЗНЫМ БЕЛЫМ БАКГРАУНДАМ
			label_cartridge_name.setTextColor(Color.YELLOW); 
		else
			label_cartridge_name.setTextColor(Color.BLUE); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flg = true;
		// Only the first Back press is handled; held-key repeats go to the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			SaveFields();
			finish();
		}
		else {
			flg = super.onKeyDown(keyCode, event);
		}
		return flg;
	}
	
	@Override
    protected void onPause()
    {		
    	SaveFields();		
    	super.onPause();		
    }	
	
    @Override
    protected void onResume()
    {
    	super.onResume();
        ShowFields();
    }		
}
