/*
 * Saves rifle and cartridge setups to a hand-built XML text file on external storage and loads
 * them back. To save, SaveRifles fetches the settings, PrepairXMLString resets the shared
 * xml_string and appends the unit flag and every rifle through ComposeRifle and ComposeCartridge,
 * and SaveRiflesXMLToFile writes the buffer out. To load, ReadRiflesFromFile reads the same file
 * line by line, stores the unit flag in Metric_units_on, and hands each rifle block to ParseRifle.
 * ParseRifle pulls each field out with a tag getter and collects the rifles in tmp_array before
 * they are copied into RifleModelClass.r_array. The objects hold the metric-side values, and when
 * the unit flag is off they are converted on the way out and converted back on the way in.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class XmlModel {
	
	/**
	 * Document buffer. Only PrepairXMLString resets it; the Compose methods only append to it and
	 * SaveRiflesXMLToFile writes it out, so it must be reset before anything is composed.
	 */
	static String xml_string;
	/**
	 * Unit flag read from the loaded file, used by the parse side only; the write side uses
	 * Settings.Metric_units_on instead. It changes only when a line holding the tag is read, so a
	 * file without the tag keeps the previous value, which starts as true.
	 */
	static boolean Metric_units_on = true;
	/**
	 * Rifles parsed during one import, in file order; ReadRiflesFromFile clears it first and then
	 * copies the first seven into the model.
	 */
	static ArrayList<RifleObject> tmp_array = new ArrayList<RifleObject>();
	/**
	 * Refreshed from StrelokApplication at the start of every read and save, and it must be set
	 * before any Compose method runs because they read its unit flag.
	 */
	static SettingsClass Settings = null;
	static RifleModelClass RifleModel = null;
	
	
	 /**
	  * Appends one indented Cartridge element to xml_string. Speed, bullet temperature and
	  * TempModifyer are converted and rounded when the settings are not metric; name, weight and
	  * BC are written as stored.
	  */
	 static void ComposeCartridge(CartridgeObject tmp_cart)
	 {
		 xml_string+="\n\t"+"<Cartridge>";
		 xml_string+="\n\t\t"+"<CartridgeName>";
		 // The name goes between its tags as is; GetCartridgeName takes back whatever lies between
		 // the first opening and closing tag.
		 xml_string+= tmp_cart.CartridgeName;
		 xml_string+="</CartridgeName>";
		 xml_string+="\n\t\t"+"<BulletWeight_gr>";
		 // %.0f rounds to a whole number, so a weight of 167.6 is written as 168. String.format
		 // follows the default locale, which may give a decimal comma, and that is why every
		 // numeric getter turns commas into dots before parsing.
		 xml_string+= String.format("%.0f", tmp_cart.BulletWeight_gr);
		 xml_string+="</BulletWeight_gr>";
		 xml_string+="\n\t\t"+"<BulletSpeed>";
		 // Speed is written in the unit the settings show, so ParseCartridge must convert it back
		 // using the file's own unit flag.
		 if (Settings.Metric_units_on){
		 xml_string+= String.format("%.0f", tmp_cart.BulletSpeed);}
		 else {xml_string+= String.format("%.0f", gEngine.Round(Converter.MS_TO_FS(tmp_cart.BulletSpeed), 0));}
		 xml_string+="</BulletSpeed>";
		 xml_string+="\n\t\t"+"<BulletBC>";
		 // Three decimals keep a BC such as 0.4472 as 0.447.
		 xml_string+= String.format("%.3f", tmp_cart.BulletBC);
		 xml_string+="</BulletBC>";
		 xml_string+="\n\t\t"+"<BulletTemperature>";
		 if (Settings.Metric_units_on){
		 xml_string+= String.format("%.0f", tmp_cart.BulletTemperature);}
		 else{xml_string+= String.format("%.0f", gEngine.Round(Converter.C_TO_F(tmp_cart.BulletTemperature),0));}
		 xml_string+="</BulletTemperature>";		 
		 xml_string+="\n\t\t"+"<TempModifyer>";
		 // Uses Converter.C_TO_F_UNIT rather than C_TO_F, and ParseCartridge undoes it with the
		 // paired F_TO_C_UNIT; the value is written with one decimal in both unit systems.
		 if (Settings.Metric_units_on){
		 xml_string+= String.format("%.1f", tmp_cart.TempModifyer);}
		 else{xml_string+= String.format("%.1f", gEngine.Round(Converter.C_TO_F_UNIT(tmp_cart.TempModifyer), 1));}
		 xml_string+="</TempModifyer>";
		 xml_string+="\n\t"+"</Cartridge>";
	 }
	
	 /**
	  * Appends one Rifle element with its scalar fields, its flags and then one Cartridge element
	  * per entry of cartridges_array. Each field sits on its own line, because the reader splits
	  * blocks by line and matches tags inside them.
	  */
	 static void ComposeRifle(RifleObject tmp_rifle)
	 {		 
		 
		 xml_string+="\n<Rifle>";
		 xml_string+="\n\t"+"<RifleName>";
		 xml_string+=tmp_rifle.RifleName;
		 xml_string+="</RifleName>";
		 
		 xml_string+="\n\t"+"<ZeroDistance>";
		 if (Settings.Metric_units_on){
			 xml_string+=String.format("%.0f", tmp_rifle.ZeroDistance); }
		 else {xml_string+=String.format("%.0f", gEngine.Round(Converter.M_TO_Y(tmp_rifle.ZeroDistance), 0));}
		 xml_string+="</ZeroDistance>";
		 
		 xml_string+="\n\t"+"<ScopeHight>";
		 if (Settings.Metric_units_on){
		 xml_string+=String.format("%.1f", tmp_rifle.ScopeHight); }
		 else {xml_string+=String.format("%.2f", gEngine.Round(Converter.CM_TO_INCH(tmp_rifle.ScopeHight), 2));}
		 xml_string+="</ScopeHight>";
		 
		 xml_string+="\n\t"+"<ScopeClickVert>";
		 xml_string+=String.format("%.3f", tmp_rifle.ScopeClickVert);
		 xml_string+="</ScopeClickVert>";
		 
		 xml_string+="\n\t"+"<ScopeClickHor>";
		 // The field ScopeClickGor is written under the tag ScopeClickHor, and GetScopeClickHor
		 // reads it back into the same field.
		 xml_string+=String.format("%.3f", tmp_rifle.ScopeClickGor);
		 xml_string+="</ScopeClickHor>";
		 
		 xml_string+="\n\t"+"<Reticle>";
		 // Integer fields use %d, which GetReticle and GetClickUnits parse with Integer.parseInt.
		 xml_string+=String.format("%d", tmp_rifle.Reticle);
		 xml_string+="</Reticle>";
		 
		 xml_string+="\n\t"+"<click_units>";
		 xml_string+=String.format("%d", tmp_rifle.click_units);
		 xml_string+="</click_units>";
		
		 
		 xml_string+="\n\t"+"<Altitude>";
		 if (Settings.Metric_units_on){
			 xml_string+=String.format("%.0f", tmp_rifle.Altitude); }
		 else {xml_string+=String.format("%.0f", gEngine.Round(Converter.M_TO_F(tmp_rifle.Altitude), 0));}
		 xml_string+="</Altitude>";
		 
		 
		 xml_string+="\n\t"+"<Temperature>";
		 if (Settings.Metric_units_on){
			 xml_string+=String.format("%.0f", tmp_rifle.Temperature); }
		 else {xml_string+=String.format("%.0f", gEngine.Round(Converter.C_TO_F(tmp_rifle.Temperature), 0));}
		 xml_string+="</Temperature>";
		 
		 
		 xml_string+="\n\t"+"<Pressure>";
		 if (Settings.Metric_units_on){
			 xml_string+=String.format("%.0f", tmp_rifle.Pressure); }
		 else {xml_string+=String.format("%.2f", gEngine.Round(Converter.MMHG_TO_INHG(tmp_rifle.Pressure), 2));}
		 xml_string+="</Pressure>";
		 
		 xml_string+="\n\t"+"<same_atm>";
		 // Flags are written as the literals true and false, which Boolean.parseBoolean reads
		 // back.
		 if (tmp_rifle.same_atm) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</same_atm>";
		 
		 xml_string+="\n\t"+"<m_EndDistance>";
		 // The table distances are written and read without any unit conversion, whatever the unit
		 // flag.
		 xml_string+=String.format("%.0f", tmp_rifle.m_EndDistance);
		 xml_string+="</m_EndDistance>";
		 
		 xml_string+="\n\t"+"<m_StartDistance>";
		 xml_string+=String.format("%.0f", tmp_rifle.m_StartDistance);
		 xml_string+="</m_StartDistance>";
		 
		 xml_string+="\n\t"+"<m_StepDistance>";
		 xml_string+=String.format("%.0f", tmp_rifle.m_StepDistance);
		 xml_string+="</m_StepDistance>";
		 
		 xml_string+="\n\t"+"<m_show_speed>";
		 if (tmp_rifle.m_show_speed) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_speed>";
		 
		 xml_string+="\n\t"+"<m_show_energy>";
		 if (tmp_rifle.m_show_energy) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_energy>";
		 
		 xml_string+="\n\t"+"<m_show_time>";
		 if (tmp_rifle.m_show_time) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_time>";
		 
		 xml_string+="\n\t"+"<m_show_path_cm>";
		 if (tmp_rifle.m_show_path_cm) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_path_cm>";
		 
		 xml_string+="\n\t"+"<m_show_path_moa>";
		 if (tmp_rifle.m_show_path_moa) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_path_moa>";
		 
		 xml_string+="\n\t"+"<m_show_path_td>";
		 if (tmp_rifle.m_show_path_td) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_path_td>";
		 
		 xml_string+="\n\t"+"<m_show_path_click>";
		 if (tmp_rifle.m_show_path_click) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_path_click>";
		 
		 xml_string+="\n\t"+"<m_show_wind_cm>";
		 if (tmp_rifle.m_show_wind_cm) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_wind_cm>";
		 
		 xml_string+="\n\t"+"<m_show_wind_moa>";
		 if (tmp_rifle.m_show_wind_moa) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_wind_moa>";
		 
		 xml_string+="\n\t"+"<m_show_wind_td>";
		 if (tmp_rifle.m_show_wind_td) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_wind_td>";
		 
		 xml_string+="\n\t"+"<m_show_wind_click>";
		 if (tmp_rifle.m_show_wind_click) {xml_string+="true";}
		 else {xml_string+="false";}
		 xml_string+="</m_show_wind_click>";
		 
		 
		 // Cartridges are written in index order, so ParseRifle puts them back into the same
		 // slots.
		 for (int cart_index = 0; cart_index < tmp_rifle.cartridges_array.length; cart_index++)
		 {
			 ComposeCartridge(tmp_rifle.cartridges_array[cart_index]);
		 }
		 
		 // The closing tag sits on its own line, which is the line ReadRiflesFromFile looks for to
		 // end a rifle block.
		 xml_string+="\n"+"</Rifle>";
	 }

	 /**
	  * Returns the text between the first opening and closing Altitude tags as a float. If the
	  * tags are missing, the string default "100" is parsed, so the result is 100 in either unit
	  * system. If the text does not parse, the value set just below stays: 100 when metric, 300
	  * otherwise.
	  */
	 static float GetAltitude(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 100;
		 String tmp_alt="100";
		 if (Metric_units_on) tmp_float = 100; else tmp_float = 300;
		
		 // The first match is the rifle's own tag, because no other tag written inside a rifle
		 // block contains "<Altitude>".
		 start_index = tmp_str.indexOf("<Altitude>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</Altitude>");
				 if (end_index!=-1)
				 {
					 tmp_alt = tmp_str.substring(start_index + "<Altitude>".length(), end_index);
					 // Turns a locale decimal comma into a dot, so "1234,5" parses as 1234.5.
					 tmp_alt = tmp_alt.replace(',', '.');
					 
				 }
		 }
		 
		 // A parse failure is swallowed and the earlier value of tmp_float is returned.
		 try{
			 tmp_float = Float.parseFloat(tmp_alt);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Same tag lookup as the other numeric getters, falling back to 0.447 when the tags are
	 * missing or the text is not a number.
	 */
	static float GetBulletBC(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = (float)0.447;
		 String tmp_bbc="0.447";
			
		 start_index = tmp_str.indexOf("<BulletBC>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</BulletBC>");
				 if (end_index!=-1)
				 {
					 tmp_bbc = tmp_str.substring(start_index + "<BulletBC>".length(), end_index);
					 tmp_bbc = tmp_bbc.replace(',', '.');
					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_bbc);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Returns the raw number in the file's units; ParseCartridge converts it when the file is not
	 * metric. Falls back to 807.
	 */
	static float GetBulletSpeed(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 807;
		 String tmp_bs="807";
		
		 start_index = tmp_str.indexOf("<BulletSpeed>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</BulletSpeed>");
				 if (end_index!=-1)
				 {
					 tmp_bs = tmp_str.substring(start_index + "<BulletSpeed>".length(), end_index);
					 tmp_bs = tmp_bs.replace(',', '.');
					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_bs);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Falls back to 15 whether the tags are missing or the text does not parse.
	 */
	static float GetBulletTemperature(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 15;
		 String tmp_bt="15";
		
		 start_index = tmp_str.indexOf("<BulletTemperature>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</BulletTemperature>");
				 if (end_index!=-1)
				 {
					 tmp_bt = tmp_str.substring(start_index + "<BulletTemperature>".length(), end_index);
					 tmp_bt = tmp_bt.replace(',', '.');
					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_bt);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Falls back to 168. The weight is never unit-converted on either side.
	 */
	static float GetBulletWeight(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 168;
		 String tmp_bw="168";
		
		 start_index = tmp_str.indexOf("<BulletWeight_gr>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</BulletWeight_gr>");
				 if (end_index!=-1)
				 {
					 tmp_bw = tmp_str.substring(start_index + "<BulletWeight_gr>".length(), end_index);
					 tmp_bw = tmp_bw.replace(',', '.');
					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_bw);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Returns the raw text between the tags, or "Cartridge" when either tag is missing. Unlike the
	 * numeric getters, it keeps commas, so a name containing one is returned unchanged.
	 */
	static String GetCartridgeName(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 String tmp_string="Cartridge";
		
		 start_index = tmp_str.indexOf("<CartridgeName>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</CartridgeName>");
				 if (end_index!=-1)
				 {
					 tmp_string = tmp_str.substring(start_index + "<CartridgeName>".length(), end_index);					 
				 }
		 }		 		 
		 return tmp_string;
	}

	/**
	 * Integer.parseInt accepts only digits with an optional sign, so a value written as "2.0" or
	 * "2,0" falls back to 0, as do missing tags.
	 */
	static int GetClickUnits(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 int tmp_int=0;
		 String tmp_CU="0";
		
		 start_index = tmp_str.indexOf("<click_units>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</click_units>");
				 if (end_index!=-1)
				 {
					 tmp_CU = tmp_str.substring(start_index + "<click_units>".length(), end_index);
					 tmp_CU = tmp_CU.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_int = Integer.parseInt(tmp_CU);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_int;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so missing tags give
	 * true while any other text, such as "yes", gives false.
	 */
	static boolean GetMetric_units_on(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_MUO="true";
		
		 start_index = tmp_str.indexOf("<Metric_units_on>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</Metric_units_on>");
				 if (end_index!=-1)
				 {
					 tmp_MUO = tmp_str.substring(start_index + "<Metric_units_on>".length(), end_index);
					 tmp_MUO = tmp_MUO.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_MUO);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * With missing tags "750" is parsed, so the result is 750 in either unit system; text that
	 * does not parse keeps 750 when metric or 29.53 otherwise.
	 */
	static float GetPressure(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 750;
		 String tmp_press="750";
		
		 if (Metric_units_on) tmp_float = 750; else tmp_float = (float)29.53;
		
		 start_index = tmp_str.indexOf("<Pressure>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</Pressure>");
				 if (end_index!=-1)
				 {
					 tmp_press = tmp_str.substring(start_index + "<Pressure>".length(), end_index);
					 tmp_press = tmp_press.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_press);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Falls back to 0 when the tags are missing or the text is not an integer.
	 */
	static int GetReticle(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 int tmp_int=0;
		 String tmp_reticle="0";
		
		 start_index = tmp_str.indexOf("<Reticle>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</Reticle>");
				 if (end_index!=-1)
				 {
					 tmp_reticle = tmp_str.substring(start_index + "<Reticle>".length(), end_index);
					 tmp_reticle = tmp_reticle.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_int = Integer.parseInt(tmp_reticle);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_int;
	}

	/**
	 * Returns the text between the first RifleName tags, or "Rifle" when the opening tag is
	 * missing.
	 */
	static String GetRifleName(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 String tmp_string="Rifle";
		 
		 start_index = tmp_str.indexOf("<RifleName>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</RifleName>");
				 // Without a closing tag the default name stays, as in the other getters.
				 if (end_index!=-1)
					 tmp_string = tmp_str.substring(start_index + "<RifleName>".length(), end_index);
		 }
			
		 // Writes each parsed name to standard output.
		 System.out.println(tmp_string);
		 return tmp_string;
	}

	/**
	 * Missing tags give true, and any text other than "true" in some letter case gives false.
	 */
	static boolean GetSameAtm(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_SA="true";
		
		 start_index = tmp_str.indexOf("<same_atm>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</same_atm>");
				 if (end_index!=-1)
				 {
					 tmp_SA = tmp_str.substring(start_index + "<same_atm>".length(), end_index);
					 tmp_SA = tmp_SA.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_SA);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to 0.25 for missing tags or text that does not parse; click values are never
	 * unit-converted.
	 */
	static float GetScopeClickHor(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = (float) 0.25;
		 String tmp_sch="0.25";
		
		 start_index = tmp_str.indexOf("<ScopeClickHor>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</ScopeClickHor>");
				 if (end_index!=-1)
				 {
					 tmp_sch = tmp_str.substring(start_index + "<ScopeClickHor>".length(), end_index);
					 tmp_sch = tmp_sch.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_sch);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Same lookup and fallback of 0.25 as GetScopeClickHor, for the vertical click tag.
	 */
	static float GetScopeClickVert(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = (float)0.25;
		 String tmp_scv="0.25";
		
		 start_index = tmp_str.indexOf("<ScopeClickVert>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</ScopeClickVert>");
				 if (end_index!=-1)
				 {
					 tmp_scv = tmp_str.substring(start_index + "<ScopeClickVert>".length(), end_index);
					 tmp_scv = tmp_scv.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_scv);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Missing tags parse the string "5", so the result is 5 in either system; text that does not
	 * parse keeps 5 when metric or 2 otherwise.
	 */
	static float GetScopeHight(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 5;
		 String tmp_sh="5";
		
		 if (Metric_units_on) tmp_float = 5; else tmp_float = 2;
		
		 start_index = tmp_str.indexOf("<ScopeHight>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</ScopeHight>");
				 if (end_index!=-1)
				 {
					 tmp_sh = tmp_str.substring(start_index + "<ScopeHight>".length(), end_index);
					 tmp_sh = tmp_sh.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_sh);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Falls back to 1.4 as read, before ParseCartridge applies any unit conversion.
	 */
	static float GetTempModifyer(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = (float) 1.4;
		 String tmp_tm="1.4";
		
		 start_index = tmp_str.indexOf("<TempModifyer>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</TempModifyer>");
				 if (end_index!=-1)
				 {
					 tmp_tm = tmp_str.substring(start_index + "<TempModifyer>".length(), end_index);
					 tmp_tm = tmp_tm.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_tm);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Missing tags give 15 in either system, because "15" is parsed; text that does not parse
	 * keeps 15 when metric or 59 otherwise.
	 */
	static float GetTemperature(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 15;
		 String tmp_temp="15";
		
		 if (Metric_units_on) tmp_float = 15; else tmp_float = 59;
		
		 start_index = tmp_str.indexOf("<Temperature>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</Temperature>");
				 if (end_index!=-1)
				 {
					 tmp_temp = tmp_str.substring(start_index + "<Temperature>".length(), end_index);
					 tmp_temp = tmp_temp.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_temp);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Unlike altitude and pressure, the fallback here is 100 in both cases and does not depend on
	 * the unit flag.
	 */
	static float GetZeroDistance(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 100;
		 String tmp_dist="100";
		
		 start_index = tmp_str.indexOf("<ZeroDistance>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</ZeroDistance>");
				 if (end_index!=-1)
				 {
					 tmp_dist = tmp_str.substring(start_index + "<ZeroDistance>".length(), end_index);
					 tmp_dist = tmp_dist.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_dist);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Falls back to 800 when the tags are missing or the text does not parse.
	 */
	static float Getm_EndDistance(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 800;
		 String tmp_ed="800";
		
		 start_index = tmp_str.indexOf("<m_EndDistance>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_EndDistance>");
				 if (end_index!=-1)
				 {
					 tmp_ed = tmp_str.substring(start_index + "<m_EndDistance>".length(), end_index);
					 tmp_ed = tmp_ed.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_ed);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Falls back to 100 when the tags are missing or the text does not parse.
	 */
	static float Getm_StartDistance(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 100;
		 String tmp_sd="100";
		
		 start_index = tmp_str.indexOf("<m_StartDistance>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_StartDistance>");
				 if (end_index!=-1)
				 {
					 tmp_sd = tmp_str.substring(start_index + "<m_StartDistance>".length(), end_index);
					 tmp_sd = tmp_sd.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_sd);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * Falls back to 50 when the tags are missing or the text does not parse.
	 */
	static float Getm_StepDistance(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 float tmp_float = 50;
		 String tmp_sd="50";
		
		 start_index = tmp_str.indexOf("<m_StepDistance>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_StepDistance>");
				 if (end_index!=-1)
				 {
					 tmp_sd = tmp_str.substring(start_index + "<m_StepDistance>".length(), end_index);
					 tmp_sd = tmp_sd.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_float = Float.parseFloat(tmp_sd);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_float;
	}

	/**
	 * As with every flag getter, missing tags give true and text other than "true" in some letter
	 * case gives false.
	 */
	static boolean Getm_show_energy(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_se="true";
		
		 start_index = tmp_str.indexOf("<m_show_energy>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_energy>");
				 if (end_index!=-1)
				 {
					 tmp_se = tmp_str.substring(start_index + "<m_show_energy>".length(), end_index);
					 tmp_se = tmp_se.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_se);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_path_click(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_spc="true";
		
		 start_index = tmp_str.indexOf("<m_show_path_click>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_path_click>");
				 if (end_index!=-1)
				 {
					 tmp_spc = tmp_str.substring(start_index + "<m_show_path_click>".length(), end_index);
					 tmp_spc = tmp_spc.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_spc);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_path_cm(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_spc="true";
		
		 start_index = tmp_str.indexOf("<m_show_path_cm>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_path_cm>");
				 if (end_index!=-1)
				 {
					 tmp_spc = tmp_str.substring(start_index + "<m_show_path_cm>".length(), end_index);
					 tmp_spc = tmp_spc.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_spc);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_path_moa(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_spc="true";
		
		 start_index = tmp_str.indexOf("<m_show_path_moa>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_path_moa>");
				 if (end_index!=-1)
				 {
					 tmp_spc = tmp_str.substring(start_index + "<m_show_path_moa>".length(), end_index);
					 tmp_spc = tmp_spc.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_spc);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_path_td(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_spc="true";
		
		 start_index = tmp_str.indexOf("<m_show_path_td>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_path_td>");
				 if (end_index!=-1)
				 {
					 tmp_spc = tmp_str.substring(start_index + "<m_show_path_td>".length(), end_index);
					 tmp_spc = tmp_spc.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_spc);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_speed(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_ss="true";
		
		 start_index = tmp_str.indexOf("<m_show_speed>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_speed>");
				 if (end_index!=-1)
				 {
					 tmp_ss = tmp_str.substring(start_index + "<m_show_speed>".length(), end_index);
					 tmp_ss = tmp_ss.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_ss);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_time(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_st="true";
		
		 start_index = tmp_str.indexOf("<m_show_time>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_time>");
				 if (end_index!=-1)
				 {
					 tmp_st = tmp_str.substring(start_index + "<m_show_time>".length(), end_index);
					 tmp_st = tmp_st.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_st);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_wind_click(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_swc="true";
		
		 start_index = tmp_str.indexOf("<m_show_wind_click>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_wind_click>");
				 if (end_index!=-1)
				 {
					 tmp_swc = tmp_str.substring(start_index + "<m_show_wind_click>".length(), end_index);
					 tmp_swc = tmp_swc.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_swc);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_wind_cm(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_swc="true";
		
		 start_index = tmp_str.indexOf("<m_show_wind_cm>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_wind_cm>");
				 if (end_index!=-1)
				 {
					 tmp_swc = tmp_str.substring(start_index + "<m_show_wind_cm>".length(), end_index);
					 tmp_swc = tmp_swc.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_swc);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_wind_moa(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_swc="true";
		
		 start_index = tmp_str.indexOf("<m_show_wind_moa>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_wind_moa>");
				 if (end_index!=-1)
				 {
					 tmp_swc = tmp_str.substring(start_index + "<m_show_wind_moa>".length(), end_index);
					 tmp_swc = tmp_swc.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_swc);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Falls back to true; "false" or any other text gives false.
	 */
	static boolean Getm_show_wind_td(String tmp_str) {
		 int start_index = 0;
		 int end_index = 0;
		 boolean tmp_bool=true;
		 String tmp_swc="true";
		
		 start_index = tmp_str.indexOf("<m_show_wind_td>");
		 if (start_index!=-1){
				 end_index = tmp_str.indexOf("</m_show_wind_td>");
				 if (end_index!=-1)
				 {
					 tmp_swc = tmp_str.substring(start_index + "<m_show_wind_td>".length(), end_index);
					 tmp_swc = tmp_swc.replace(',', '.');					 
				 }
		 }
		 
		 try{
			 tmp_bool = Boolean.parseBoolean(tmp_swc);			 			
		 }
		 catch (NumberFormatException NFE) {}
		 		 
		 return tmp_bool;
	}

	/**
	 * Builds one CartridgeObject from the text inside a single Cartridge element, reversing each
	 * conversion that ComposeCartridge applied, so the object ends up holding metric-side values.
	 */
	static CartridgeObject ParseCartridge(String tmp_str)
	 {
		 CartridgeObject tmp_cartridge_object = new CartridgeObject();
	
		
		 // Chooses by the unit flag read from the file, not by the current settings, since the
		 // file's numbers are in the units it was saved with.
		 if (Metric_units_on) {
			 tmp_cartridge_object.BulletSpeed = GetBulletSpeed(tmp_str);
			 tmp_cartridge_object.BulletTemperature = GetBulletTemperature(tmp_str);
			 tmp_cartridge_object.TempModifyer = GetTempModifyer(tmp_str);}
		 else {
			 // widh 0 digist after comma
			 tmp_cartridge_object.BulletSpeed = gEngine.Round(Converter.FS_TO_MS(GetBulletSpeed(tmp_str)), 0);
			 // widh 0 digist after comma
			 tmp_cartridge_object.BulletTemperature = gEngine.Round(Converter.F_TO_C(GetBulletTemperature(tmp_str)), 0);
			 // widh 1 digist after comma
			 tmp_cartridge_object.TempModifyer = gEngine.Round(Converter.F_TO_C_UNIT(GetTempModifyer(tmp_str)), 1);					 
			 }
		 
		 // Name, weight and BC are the same in both unit systems, so they are read without
		 // conversion.
		 tmp_cartridge_object.CartridgeName = GetCartridgeName(tmp_str);
		 tmp_cartridge_object.BulletWeight_gr = GetBulletWeight(tmp_str);
		 tmp_cartridge_object.BulletBC = GetBulletBC(tmp_str);
		 
		 return tmp_cartridge_object;		 
	 }
	 

	/**
	 * Builds one RifleObject from the concatenated lines of a Rifle block and appends it to
	 * tmp_array. Scalar fields come first; the Cartridge elements are then cut out one by one and
	 * parsed.
	 */
	static void ParseRifle(String tmp_str) {
		 RifleObject tmp_rifle = new RifleObject();		
		
		 // The rifle-level getters search the whole block, cartridges included, and take the first
		 // match, which is the rifle's own tag because no tag written inside a cartridge contains
		 // it.
		 tmp_rifle.RifleName = GetRifleName(tmp_str);
		 if (Metric_units_on) {
			 
			 
			 tmp_rifle.ZeroDistance = GetZeroDistance(tmp_str);
			 tmp_rifle.ScopeHight = GetScopeHight(tmp_str);
			 tmp_rifle.Altitude = GetAltitude(tmp_str);
			 tmp_rifle.Pressure = GetPressure(tmp_str);
		 	 tmp_rifle.Temperature = GetTemperature(tmp_str);
			 
		 	 }
		 else {
			 // widh 0 digist after comma
			 tmp_rifle.ZeroDistance = gEngine.Round(Converter.Y_TO_M(GetZeroDistance(tmp_str)), 0);
			 // widh 2 digist after comma
			 tmp_rifle.ScopeHight = gEngine.Round(Converter.INCH_TO_CM(GetScopeHight(tmp_str)), 2);
			 // widh 0 digist after comma
			 tmp_rifle.Altitude = gEngine.Round(Converter.F_TO_M(GetAltitude(tmp_str)), 0);
			 // widh 2 digist after comma
			 tmp_rifle.Pressure = gEngine.Round(Converter.INHG_TO_MMHG(GetPressure(tmp_str)), 2);
			 // widh 0 digist after comma
			 tmp_rifle.Temperature = gEngine.Round(Converter.F_TO_C(GetTemperature(tmp_str)), 0);
		 }
		 
		 // The value under the tag ScopeClickHor goes into the field ScopeClickGor, mirroring
		 // ComposeRifle.
		 tmp_rifle.ScopeClickVert = GetScopeClickVert(tmp_str);
		 tmp_rifle.ScopeClickGor = GetScopeClickHor(tmp_str);
		 tmp_rifle.Reticle = GetReticle(tmp_str);
		 tmp_rifle.click_units = GetClickUnits(tmp_str);
		 tmp_rifle.same_atm = GetSameAtm(tmp_str);
		 
		 tmp_rifle.m_EndDistance = Getm_EndDistance(tmp_str);
		 tmp_rifle.m_StartDistance = Getm_StartDistance(tmp_str);
		 tmp_rifle.m_StepDistance = Getm_StepDistance(tmp_str);
		 
		 tmp_rifle.m_show_speed = Getm_show_speed(tmp_str);
		 tmp_rifle.m_show_energy = Getm_show_energy(tmp_str);
		 tmp_rifle.m_show_time = Getm_show_time(tmp_str);
		 
		 tmp_rifle.m_show_path_cm = Getm_show_path_cm(tmp_str);
		 tmp_rifle.m_show_path_moa = Getm_show_path_moa(tmp_str);
		 tmp_rifle.m_show_path_td = Getm_show_path_td(tmp_str);
		 tmp_rifle.m_show_path_click = Getm_show_path_click(tmp_str);
		 
		 tmp_rifle.m_show_wind_cm = Getm_show_wind_cm(tmp_str);
		 tmp_rifle.m_show_wind_moa = Getm_show_wind_moa(tmp_str);
		 tmp_rifle.m_show_wind_td = Getm_show_wind_td(tmp_str);
		 tmp_rifle.m_show_wind_click = Getm_show_wind_click(tmp_str);
		
		 
		 
		 // end_index carries the search position between loop passes; starting it at 0 makes the
		 // first pass search from the start of the block.
		 int start_index = 0;
		 int end_index = 0;
		 boolean all_seted=false;
		 CartridgeObject tmp_cartridge_object;
		 String tmp_cartridge_string="";
		 
		 ArrayList<CartridgeObject> tmp_cartridges_array = new ArrayList<CartridgeObject>();
		 while(!all_seted)
		 {
		 
			 // Example: for "<Cartridge>A</Cartridge><Cartridge>B</Cartridge>" the first pass
			 // finds the opening tag at 0, the closing tag at 12 and the text "A". The second pass
			 // finds an opening tag at 24, searches for the closing tag from 23 and finds it at
			 // 36, giving "B". The third pass finds no more opening tags from 36 and stops.
			 start_index = tmp_str.indexOf("<Cartridge>",end_index);
			 if (start_index!=-1){
					 // The search starts from the previous closing tag plus 11, which still lies
					 // inside that tag (it is 12 long), so the next closing tag after it is found.
					 // On the first pass, the search starts at 11, just past the first opening
					 // tag.
					 end_index = tmp_str.indexOf("</Cartridge>", end_index + "<Cartridge>".length() );
					 // When an opening tag has no matching closing tag, that block is cut short, and
					 // the search moves to the end so that the next one finds no opening tag.
					 if (end_index!=-1)
					 {
						 tmp_cartridge_string = tmp_str.substring(start_index + "<Cartridge>".length(), end_index);
						 tmp_cartridge_object = ParseCartridge(tmp_cartridge_string);
						 // Each cartridge's raw text is printed to standard output.
						 System.out.println(tmp_cartridge_string);
						 tmp_cartridges_array.add(tmp_cartridge_object);
					 }
					 else end_index = tmp_str.length();
			 }
			 else 
			 {
				 // Runs once, when no further opening tag is found, and fills slots 0 to 4 in file
				 // order. Any cartridge past the fifth is parsed but dropped, and the slots of a
				 // rifle with no cartridges are left as the new RifleObject holds them.
				 if (tmp_cartridges_array.size()!=0)
				 {
					 // at most 5 cartridges per rifle
					 for (int index=0;index <tmp_cartridges_array.size(); index++)
					 {
						 if (index<=4)
						 {
							 tmp_cartridge_object = tmp_cartridges_array.get(index);
							 tmp_rifle.cartridges_array[index] = tmp_cartridge_object;
						 }
					 }					 					 
				 }
				 all_seted=true;
			 }
		}
		
		
		// The rifle is added even when it has no cartridges or every field fell back to its
		// default.
		tmp_array.add(tmp_rifle);
	}

	/**
	 * Resets xml_string to the XML declaration, adds the root element and the unit flag from the
	 * settings, then one Rifle element per array entry in order, and closes the root. The unit
	 * flag comes before the rifles because the reader must see it before it parses any rifle.
	 */
	static void PrepairXMLString(RifleObject xml_array[])
	 {
		// Assigning here, rather than appending, is what clears the output of any earlier save.
		xml_string="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		xml_string+="\n<Strelok>";
 
		 if (Settings.Metric_units_on){
			 xml_string+="\n<Metric_units_on>true</Metric_units_on>";}
		 else {xml_string+="\n<Metric_units_on>false</Metric_units_on>";}

		// Every entry of the array is composed, with no limit on the count; the reader keeps only
		// the first seven.
		for (int index = 0; index < xml_array.length; index++)
		{
			ComposeRifle(xml_array[index]);
		}
		xml_string+="\n"+"</Strelok>";
		 
	 }

	/**
	 * Loads the rifles in the rifles file into the model, replacing slots of
	 * RifleModelClass.r_array in file order. Returns true only when external storage is mounted
	 * and the file was read to its end without an IOException; a missing file ends up in the catch
	 * and gives false.
	 */
	static boolean ReadRiflesFromFile() {
		 RifleModel = StrelokApplication.getStaticRifles();
		 Settings = StrelokApplication.getStaticSettings();
		 // Each import starts from an empty list, so only this file's rifles are copied.
		 tmp_array.clear();
		 
		 boolean state=false;
		 String curLine="";
		 String Rifle_string = "";
		 boolean eof = false;
		 
		 
		 
			// Without mounted external storage, nothing is read and false is returned.
			String root=Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(root)) 
			{
				  // The reader is closed however the read ends.
				  try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(
						  new File(Environment.getExternalStorageDirectory(), "/Strelok/rifles.srl")), "UTF8"))) {
					  while ((curLine=bufReader.readLine()) != null)
					  {				  				
						  // The flag is taken from any line that holds its tag, and both tags sit
						  // on one line as PrepairXMLString writes them.
						  if (curLine.contains("<Metric_units_on>"))
						  {
							  Metric_units_on = GetMetric_units_on(curLine);
							  
						  }
						  
						  // "<RifleName>" does not contain "<Rifle>", because the next character
						  // differs, so only the line that opens a rifle block matches.
						  if (curLine.contains("<Rifle>"))
						  {
							  Rifle_string="";
							  eof = false;
							  while(eof==false)
							  {
								  // The lines of the block are joined without line breaks, so each
								  // field, tags and value, must fit on one line. The text on the
								  // opening line itself is not included.
								  curLine = bufReader.readLine();
								  if (curLine!=null && !curLine.contains("</Rifle>"))
								  {
									  Rifle_string+=curLine;
								  }
								  else 
								  {
									  // The end of the file also ends the block, so an unclosed
									  // last rifle is still parsed from what was read. The outer
									  // readLine then returns null again and the outer loop ends.
									  eof = true;
									  ParseRifle(Rifle_string);									  
								  }
							  }
						  }
					  }
					  // When the file holds no rifles, the model is left as it was.
					  if (tmp_array.size() != 0)
					  {
						  // at most 7 rifles
						  for (int index=0;index < tmp_array.size(); index++ )
						  {
							  // Slots 0 to 6 are replaced and any rifles after the seventh are
							  // dropped. When the file holds fewer than seven, the higher slots
							  // keep their old rifles.
							  if (index<=6)
							  {
								  RifleObject Rifle_object = tmp_array.get(index);
								  RifleModelClass.r_array[index] = Rifle_object;
							  }
						  }
					  }
					  else System.out.println("tmp_array.size() == 0");
					  // An IOException thrown earlier skips this line and leaves state false.
					  state = true;
				  } catch (IOException e){}
	 
			}		 
		 
		 // False unless the whole read above finished.
		 return state;
	 }

	 /**
	  * Refreshes the settings, whose unit flag decides how values are written, builds the document
	  * from the array and writes it. Returns the result of the write.
	  */
	 static boolean SaveRifles(RifleObject[] xml_array) {

		 RifleModel = StrelokApplication.getStaticRifles();
		 Settings = StrelokApplication.getStaticSettings();
		 boolean state=false;
		 // Must run before the write, which sends whatever xml_string holds.
		 PrepairXMLString(xml_array);		 
		 state = SaveRiflesXMLToFile();
		 return state;
	 }
	
	 /**
	  * Writes xml_string to rifles.srl in a Strelok folder at the root of external storage, the
	  * same path ReadRiflesFromFile opens. Returns true only when storage is mounted and the write
	  * finished.
	  */
	 static boolean SaveRiflesXMLToFile() {
			boolean state=false;
			String root=Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(root)) {
				    try {
				      File sdCard = Environment.getExternalStorageDirectory(); 
				      // Same folder as the reader's path, built here from the absolute path of
				      // external storage.
				      File dir = new File (sdCard.getAbsolutePath() + "/Strelok");
				      // The result of mkdir is not checked; if the folder already exists, the
				      // write goes ahead.
				      dir.mkdir();
				      // FileOutputStream replaces any content already in the file, so each save
				      // rewrites the whole document.
				      File file = new File(dir, "rifles.srl");
				      // The writer and its file stream are closed however the write ends.
				      try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "utf8")) {
				        outputStreamWriter.write(xml_string);
				      }
				      // Reached only after the writer has closed without an IOException, so true
				      // means the whole text was handed to the file.
				      state = true;
				    }
				    catch (IOException e) {
				    		e.printStackTrace();
				    }
			}
			return state;
	 }
}
