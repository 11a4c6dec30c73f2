package com.obdemex.strelok;

public class Converter {
	// km/h to m/s
	public static Float KMH_TO_MS(float value) {
		return value / (float) 3.6;
	}

	// m/s to km/h
	public static Float MS_TO_KMH(float value) {
		return value * 3.6f;
	}

	// m to f
	public static Float M_TO_F(float value) {
		return (float) (value * 3.280839895);
	}

	// f to m
	public static Float F_TO_M(float value) {
		return (float) (value / 3.280839895);
	}

	// m to y
	public static Float M_TO_Y(float value) {
		return (float) (value * 1.093613298);
	}

	// y to m
	public static Float Y_TO_M(float value) {
		return (float) (value / 1.093613298);
	}

	// f/s to m/s
	public static Float FS_TO_MS(float value) {
		return value / 3.28084f;
	}

	// m/s to f/s
	public static Float MS_TO_FS(float value) {
		return value * 3.28084f;
	}

	// c to f
	public static Float C_TO_F(float value) {
		return (float) (32 + (1.8 * value));
	}

	// f to c
	public static Float F_TO_C(float value) {
		return (float) ((value - 32) / 1.8);
	}

	// c to f
	public static Float C_TO_F_UNIT(float value) {
		return value / 1.8f;
	}

	// f to c
	public static Float F_TO_C_UNIT(float value) {
		return value * 1.8f;
	}

	// mph to ms
	public static Float MPH_TO_MS(float value) {
		return (float) (value / 2.236941851);
	}

	// ms to mph
	public static Float MS_TO_MPH(float value) {
		return (float) (value * 2.236941851);
	}

	/**
	 * Grains per gram. For example 10 g is 154.3 gr.
	 */
	private static float gram2grain = 15.432359f;

	public static Float GRAINS_TO_GRAMS(float value) {
		return value / gram2grain;
	}

	public static Float GRAMS_TO_GRAINS(float value) {
		return value * gram2grain;
	}

	private static float footpound2jouls = 1.355817f;

	// ftlb to Joules
	public static Float FTLBF_TO_JOULES(float value) {
		return footpound2jouls * value;
	}

	// Joules to ftlb
	public static Float JOULES_TO_FTLBF(float value) {
		return value / footpound2jouls;
	}

	// mils to moa
	public static Float MIL_TO_MOA(float value) {
		return (float) (value / 0.290888233);
	}

	// moa to mils
	public static Float MOA_TO_MIL(float value) {
		return (float) (value * 0.290888233);
	}

	// inches to MOA
	public static Float INCHES_TO_MOA(float value) {
		return (float) (value / 1.047197581);
	}

	// MOA to inches
	public static Float MOA_TO_INCHES(float value) {
		return (float) (value * 1.047197581);
	}

	// cm to MOA
	public static Float CM_TO_MOA(float value) {
		return (float) (value / 2.9088821687);
	}

	// MOA to cm
	public static Float MOA_TO_CM(float value) {
		return (float) (value * 2.9088821687);
	}

	// cm to inch
	public static Float CM_TO_INCH(float value) {
		return (float) (value / 2.54);
	}

	// Inch to cm
	public static Float INCH_TO_CM(float value) {
		return (float) (value * 2.54);
	}

	// InHg(inches of mercury) to mmHg
	public static Float INHG_TO_MMHG(float value) {
		return (float) (value * 25.4);
	}

	// mmHg(millimeters of mercury) to InHg
	public static Float MMHG_TO_INHG(float value) {
		return (float) (value / 25.4);
	}

	// hPa to mmHg
	public static Float HPA_TO_MMHG(float value) {
		// 1013.25 hPa equals 760 mmHg, so for example 1000 hPa is about 750.1 mmHg.
		return (float) (value * 760.0 / 1013.25);
	}

	// mmHg to hPa
	public static Float MMHG_TO_HPA(float value) {
		return (float) (value * 1013.25 / 760.0);
	}

	// hPa to InHg
	public static Float HPA_TO_INHG(float value) {
		return MMHG_TO_INHG(HPA_TO_MMHG(value));
	}

	// InHg to hPa
	public static Float INHG_TO_HPA(float value) {
		return MMHG_TO_HPA(INHG_TO_MMHG(value));
	}

	// Typed text that is not a number, such as a lone "-" or ".", to "", which the input screens
	// treat as an empty field: the stored value stays.
	public static String NUMBER_OR_EMPTY(String text) {
		try {
			Float.parseFloat(text);
			return text;
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
