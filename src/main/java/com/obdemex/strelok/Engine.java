/*
 * Computes a rifle bullet's trajectory from metric inputs held in public static fields, and writes
 * drop, path, wind drift, time of flight, remaining velocity and energy back into static fields.
 * SetVariables converts the inputs to feet, inches, grains and mph. It also corrects the ballistic
 * coefficient for the atmosphere and the muzzle speed for temperature and along-track wind, and
 * SetZeroRange fixes the zero range. Above 600 m/s, drop_at_distance works in hundreds of ft/s and
 * hundreds of yards through Drop, Slope, Velocity and Time, which read the shared X1–X5; at or
 * below 600 m/s, calc_SU and drop_at_distance_sub use the coefficient bands chosen by Ingalls. All
 * state is static and shared, so CalcAbsDropZeroDistance must run before Calc or
 * CalcDistanceFromDrop for the path to be measured from the current zero.
 */
package com.obdemex.strelok;

public class Engine {
	
	//--------Исходные данные---------------
	public static Float m_Distance = 500.0f; //дистанция в метрах
	public static Float m_WindSpeed = 0f; // скорость ветра в mps (m/s)
	public static Float m_nDirection = 90f; // угол ветра 0 - встречный 90 - боковой справа 180 - попутный сзади
	public static Float m_SlopeAngle = 0.0f; // угол наклона траектории(выстрел вверх или вниз)
	public static Float m_nCompassPos = 0.0f;
	/**
	 * Set by SetVariables to m_nDirection, reduced by IEEEremainder into -180..180 only when it
	 * lies outside ±360; for example 450 becomes 90.
	 */
	public static Float m_nAbsWind = 0.0f;

	public static Float m_BulletWeight = 10.89f;//вес пули в граммах
	public static Float m_BulletSpeed = 807f; //начальная скорость из ствола в метрах в секунду лучше ее измерить, но можно найти на производителя
	public static Float m_BulletBC = 0.447f; //баллистический коэффициент из справочника или продавца
	public static Float m_BulletTemperature = 30f; //температура при которой выполнено измерение начальной скорости нужно для коррекции начальной скорости при изменении температуры

	public static Boolean m_TurnOFFCorrectSpeed = false;//выключает автоматическую корректировку скорости из-за разницы текущей и тестовой температуры

	public static Float m_ZeroDistance = 100f;//"Чистая" дистанция нуля нужна для корректного расчета впадения пули
	/**
	 * Distance in metres where CalcCorrectedZeroRange finds the path crossing back below the sight
	 * line; 0 when the trajectory peak comes before any first crossing.
	 */
	public static Float m_CorrectedZeroDistance = 0.0f;

	public static Float m_ScopeHight = 5.0f; //высота оптического центра прицела над осью канала ствола в сантиметрах
	
	public static Float m_ScopeClickVert = 0.25f; //цена клика по вертикали в угловых минутах (MOA)
	public static Float m_ScopeClickGor = 0.25f; //цена клика по горизонтали в угловых минутах (MOA)

	public static Float m_Altitude = 100.0f;// высота над уровнем моря
	public static Float m_Temperature  = 15.00f;//температура воздуха в градусах Цельсия
	public static Float m_Pressure = 750.0f;//давление воздуха в мм ртутного столба
	
	
	/**
	 * Path at m_Distance after Calc, as cm, MOA, mils and clicks; a positive value means the
	 * bullet is below the line of sight, since path is drop plus scope height minus the sight-line
	 * term.
	 */
	public static Float m_dPathCm = 0.0f;
	public static Float m_dPathMOA = 0.0f;
	public static Float m_dPathTD = 0.0f;
	public static Float m_PathClick = 0.0f;

	/**
	 * Crosswind drift at m_Distance in the same four forms; its sign follows the sine of the wind
	 * angle.
	 */
	public static Float m_dWindCm = 0.0f;
	public static Float m_dWindMOA = 0.0f;
	public static Float m_dWindTD = 0.0f;
	public static Float m_WindClick = 0.0f;

	/**
	 * In feet per second after atmosMetro, and in metres per second (rounded up to 0.1) once Calc
	 * converts it.
	 */
	static double m_SoundSpeed = 0;

	/**
	 * cur_range is the range in hundreds of yards for drop_at_distance; CC is the corrected
	 * ballistic coefficient scaled by 0.95 or 0.999 depending on the branch; RO is set to 1 before
	 * the subsonic path and divides CC there.
	 */
	static float cur_range, CC, RO;
	static float TrajectoryHigh;
	static float TrajectoryHighDistance;

	/**
	 * Zero_range is the zero distance in hundreds of yards; KV and KP seed the first row of the
	 * retardation table; Target_Drop keeps the drop in cm returned for m_Distance.
	 */
	static float Zero_range, KV, KP, Target_Drop;
	/**
	 * ret_vel is in ft/s while a drop routine computes it and in m/s when the routine returns;
	 * energy is in foot-pounds until Calc multiplies it by 1.357 into joules; m_CurrentClickPrice
	 * is the height of one vertical click at m_Distance, in cm.
	 */
	static double ret_vel, energy, m_CurrentClickPrice;
	/**
	 * Drop at the zero distance plus scope height, in inches; the sight line rises linearly to
	 * this value at the zero, so on level ground the path comes out near zero there.
	 */
	static float AbsDropZeroDistance;
	/**
	 * Distance in metres where the path first turns negative (the bullet rises above the sight
	 * line), or 0.
	 */
	static float NearZero;
	static float Drop_cm, Wind_cm, Path_cm;
	/**
	 * Standard temperature (°F) and pressure (inHg) for the current altitude, written by
	 * atmosMetro and read right afterwards by SetVariables.
	 */
	static float m_std_temp = 0, m_std_press = 0;
	/**
	 * Percent change of muzzle speed per 15 °C of difference between the air temperature and the
	 * test temperature.
	 */
	static Float TempModifyer = 2.5f;

	/**
	 * Seconds: the sum of the segment times in drop_at_distance, or CC/RO·(TU−TV) in
	 * drop_at_distance_sub.
	 */
	static double time_flight;


	/**
	 * Retardation table indexed from 1: rows 1–4 hold speed (hundreds of ft/s), exponent,
	 * retardation and segment length, and drop_at_distance writes row J+4 for the muzzle segment,
	 * so index 9 is the highest one touched.
	 */
	static float[] V =  new float[200];
	static float[] P =  new float[200];
	static float[] Retard =  new float[200];
	static float[] G =  new float[200];

		
	float CM, CZ, SH, SH_m;
	float Y, T, LO, SQ, KE, K;
	float FA_1,SH_1;
	float ZA;
	float m_ScopeAngle = 0.0f;

	int    I;	
	
	/**
	 * Working values in imperial units filled by SetVariables: muzzle_velocity in ft/s,
	 * muzzle_velocity_m in m/s, bullet_weight in grains, scope_hight in inches, windspeed as
	 * crosswind in mph, slope_angle in degrees.
	 */
	static float muzzle_velocity_m;
	static float bullet_weight;
	static float muzzle_velocity;
	static float muzzle_velocity_corrected;
	static float m_BulletBC_corrected;
	static float scope_hight;
	static float windspeed;
	static float slope_angle;


	/**
	 * Converts drop or drift in cm at dist metres to mils (mm per m): 25 cm at 500 m gives
	 * 25·10/500 = 0.5.
	 */
	public static float Convert_cm_to_td(float drop_or_drift, float dist){
		return (float) (drop_or_drift * 10.0 / dist);			//перевод в тысячные
	}

	/**
	 * Width of click_price MOA at dist metres, in cm: 0.25 MOA at 500 m is 0.25·500·2.9089/100 ≈
	 * 3.64 cm.
	 */
	public static float Convert_click_to_cm(float click_price, float dist)
	{
		 //2.9088821687 см - одна угловая минута на 100 метрах
		 return (float) (click_price * dist * 2.9088821687 / 100.0);
	}
	
	/**
	 * Converts cm to inches and metres to hundreds of yards, then multiplies inches by MOA per
	 * inch at 100 yd: 100 cm at 500 m gives 39.37·0.954929/5.468 ≈ 6.88 MOA.
	 */
	public static float Convert_cm_to_MOA(float drop_or_drift, float dist)
	{
		//0.954929 - угловых минут на дюйм на 100 ярдах, дистанция в сотнях ярдов
		return (float) (drop_or_drift*0.954929/2.54/(dist*1.093613298/100));
	}
	
	/**
	 * Rounds half up to Precision decimals by scaling with 10^Precision, and a negative Precision
	 * rounds to tens, hundreds and so on. Round(1.25f,1) gives floor(12.5+0.5)/10 = 1.3, and
	 * Round(1234f,-2) gives 1200. Ties below zero go toward +infinity, so Round(-1.25f,1) is -1.2.
	 */
	public static float Round(float e, int Precision){
		float E3 = 1.0f;
		if (Precision >= 0) {
			while (Precision > 0) {
				E3 = (float) (E3*10.0);
				Precision = Precision - 1;
			}
		} else {
			while (Precision < 0) {
				E3 = (float) (E3/10.0);
				Precision = Precision + 1;
			}
		}
		return (float) (Math.floor(e*E3+0.5)/E3);
	}
	
	/**
	 * Drop in inches over X4 hundred yards for a segment that starts at speed X1, with retardation
	 * X2 and exponent X3. Callers set the shared X fields just before each call, so the order of
	 * assignments and calls in drop_at_distance matters.
	 */
	static float Drop() {
		return (float) Math.pow(Math.pow(Math.pow(0.75*X3-X2/X4, -1)+1, -1)*X4/X1*41.68, 2);
	}
	
	/**
	 * Extra drop from the segment's end angle, carried over the X5 hundred yards left after the
	 * segment; it calls Drop, so it also needs X1–X4 set for that segment.
	 */
	static float Slope() {
		return (float) (Drop()*2.0/X4*(0.75*X3*Math.pow(X4, 2)/Math.pow(X2, 2)+1)/(1.0-X4/X2)*X5);
	}
	
	/**
	 * Speed left after X4 hundred yards of a segment, in the units of X1.
	 */
	static float Velocity() {
		return (float) (Math.pow(1.0-3.0*X4/X2*X3, 1.0/X3)*X1);
	}
	
	/**
	 * Drift in inches from a crosswind in mph over distance hundred yards, using the muzzle speed
	 * U and the muzzle segment's Fm and Pm; drop_at_distance passes cur_range, FA and PA.
	 */
	static float Wind(float distance, float loc_windspeed, float Fm, float Pm) {
		return (float) (loc_windspeed*792.0*distance/U/(Fm/distance-1-Pm)/10.0);
	}
	
		
	/**
	 * Flight time over a segment as the speed falls from X1 to speed; a speed equal to X1 gives 0.
	 */
	static float Time(float speed) {
		return (float) ((X2/X1/(1-X3))*(Math.pow(X1/speed, 1-X3)-1));	
	}
	
	/**
	 * Scratch state shared by the helpers above and drop_at_distance. X1–X5 are helper inputs, VB
	 * and VC are segment entry speeds, PA–PC exponents, FA–FC retardations, RA–RC segment lengths,
	 * and LB and LC cumulative segment ends. TA–TC and TZ are segment times, DA–DC the drop inside
	 * each full segment, EA–EC that drop plus the slope carried to the target, and D the total.
	 */
	static float X1, X2, X3, X4, X5, U, Q, 
		  VB, VC, PA, PB, PC, 
		  RA, RB, RC, FA, FB, FC,
		  TA, TB, TC, TZ,
		  LB, LC,
		  DA, EA, DB, EB, DC, EC, D;
	
	
	static float YM;
	/**
	 * ELEV is (scope height + drop) per hundred yards from the last drop_at_distance_sub call;
	 * ZEROELEV keeps that value measured at the zero distance; ZE is the zero distance in yards.
	 */
	static float ELEV, ZEROELEV, ZE;
	
	/**
	 * BASEVEL, AS1, BS and CS define the space quadratic, and AT1, BT and CT the time quadratic,
	 * as chosen by Ingalls; SV and TV are their muzzle values from calc_SU; F and TU are
	 * per-distance values in drop_at_distance_sub.
	 */
	static float SV,TV,F,TU,BASEVEL,AS1,BS,CS,AT1,BT,CT;

	/**
	 * Chooses one band of quadratic coefficients by the space value su; the bands are tested in
	 * turn and none overlap, so at most one of them assigns. When su fits no band (above 100000 or
	 * below 2812.291), every coefficient keeps its value from the previous call.
	 */
	static void  Ingalls(float su){
		//========================================================
		//0-399: SU скорость 4300
	    
		if (su >= 36664.21 && su <= 100000.0)
	    {
	        // BASEVEL is the speed in ft/s the band is centred on: with dv = speed − BASEVEL,
	        // AS1+BS·dv+CS·dv² gives the space value and AT1+BT·dv+CT·dv² the time value.
	        BASEVEL = 350.0f;
	        AS1 = 39663.0f;
	        BS = -63.768f;
	        CS = 0.0758391f;

	        AT1 = 49.669f;
	        BT = -0.1845f;
	        CT = 0.000482396f;
	    }
		//========================================================
		//400-499 SU скорость 3600
	    
	    if (su >= 31488.61 && su <= 36664.20)
	    {
	        BASEVEL = 450.0f;
	        AS1 = 33958.1f;
	        BS = -51.756f;
	        CS = 0.0473157f;

	        AT1 = 35.269f;
	        BT = -0.115879f;
	        CT = 0.000234824f;
	    }
	    //============================================================
	    //500-599 SU скорость 3100        
	    
	    if (su >= 27124.61 && su <= 31488.60)
	    {
	        BASEVEL = 550.0f;
	        AS1 = 29218.7f;
	        BS = -43.64f;
	        CS = 0.035161f;

	        AT1 = 25.7322f;
	        BT = -0.079629f;
	        CT = 0.000136695f;
	    }
	    //============================================================
	    //600-699 SU скорость 2700        
	   
	    if (su >= 23415.11 && su <= 27124.60)
	    {
	        BASEVEL = 650.0f;
	        AS1 = 25192.0f;
	        BS = -37.095f;
	        CS = 0.0311391f;

	        AT1 = 18.9904f;
	        BT = -0.057305f;
	        CT = 0.0000920586f;
	    }
	    //============================================================
	    //700-799 SU скорость 2300
	   
	    if (su >= 20325.51 && su <= 23415.10)
	    {
	        BASEVEL = 750.0f;
	        AS1 = 21792.0f;
	        BS = -30.896f;
	        CS = 0.0313196f;

	        AT1 = 14.1144f;
	        BT = -0.041349f;
	        CT = 0.0000693810f;
	    }
	    //============================================================
	    //800-899 SU скорость 2000    
	    
	    if (su >= 17879.91 && su <= 20325.50)
	    {
	        BASEVEL = 850.0f;
	        AS1 = 19020.1f;
	        BS = -24.4588f;
	        CS = 0.0330303f;

	        AT1 = 10.6366f;
	        BT = -0.0288527f;
	        CT = 0.0000558719f;
	    }
	    //============================================================
	    //900-999 SU скорость 1700
	  
	    if (su >= 16095.61 && su <= 17879.90)
	    {
	        BASEVEL = 950.0f;
	        AS1 = 16906.5f;
	        BS = -17.8388f;
	        CS = 0.0325134f;

	        AT1 = 8.27886f;
	        BT = -0.01884f;
	        CT = 0.0000441677f;
	    }
	    //============================================================
	    //1000-1049 SU скорость 1600
	   
	    if (su >= 15433.31 && su <= 16095.60)
	    {
	        BASEVEL = 1025.0f;
	        AS1 = 15747.2f;
	        BS = -13.2423f;
	        CS = 0.0276581f;

	        AT1 = 7.10211f;
	        BT = -0.0129298f;
	        CT = 0.0000332035f;
	    }
	    //============================================================
	    //1050-1074 SU скорость 1540
	    
	    if (su >= 15150.31 && su <= 15433.30)
	    {
	        BASEVEL = 1062.5f;
	        AS1 = 15288.1f;
	        BS = -11.3183f;
	        CS = 0.023346f;

	        AT1 = 6.66207f;
	        BT = -0.0106524f;
	        CT = 0.0000268757f;
	    }
	    //============================================================
	    //1075-1099 SU скорость 1510    
	    
	    if (su >= 14894.31 && su <= 15150.30)
	    {
	        BASEVEL = 1087.5f;
	        AS1 = 15019.2f;
	        BS = -10.2383f;
	        CS = 0.0199585f;

	        AT1 = 6.41183f;
	        BT = -0.00941688f;
	        CT = 0.0000226110f;
	    }
	    //============================================================
	    //1100-1109 SU скорость 1480
	    
	    if (su >= 14798.51 && su <= 14894.30)
	    {
	        BASEVEL = 1105.0f;
	        AS1 = 14846.0f;
	        BS = -9.58136f;
	        CS = 0.0164795f;

	        AT1 = 6.25378f;
	        BT = -0.00866849f;
	        CT = 0.0000203960f;
	    }
	    //============================================================
	    //1110-1119 SU скорость 1475        
	    
	    if (su >= 14706.21 && su <= 14798.50)
	    {
	        BASEVEL = 1115.0f;
	        AS1 = 14751.9f;
	        BS = -9.231361f;
	        CS = 0.0165939f;

	        AT1 = 6.16907f;
	        BT = -0.00828369f;
	        CT = 0.0000183284f;
	    }
	    //============================================================
	    //1120-1129 SU скорость 1470        
	    
	    if (su >= 14616.91 && su <= 14706.20)
	    {
	        BASEVEL = 1125.0f;
	        AS1 = 14661.2f;
	        BS = -8.930021f;
	        CS = 0.0147629f;

	        AT1 = 6.08802f;
	        BT = -0.00793184f;
	        CT = 0.0000170991f;
	    }
	    //============================================================
	    //1130-1149 SU скорость 1460   
	    
	    if (su >= 14447.10 && su <= 14616.90)
	    {
	        BASEVEL = 1140.0f;
	        AS1 = 14530.6f;
	        BS = -8.482001f;
	        CS = 0.0116909f;

	        AT1 = 5.97274f;
	        BT = -0.00745342f;
	        CT = 0.0000150953f;
	    }
	    //============================================================
	    //1150-1249 SU скорость 1440   
	  
	    if (su >= 13720.51 && su <= 14447.00)
	    {
	        BASEVEL = 1200.0f;
	        AS1 = 14062.5f;
	        BS = -7.2568f;
	        CS = 0.00850001f;

	        AT1 = 5.57228f;
	        BT = -0.006058f;
	        CT = 0.0000096174f;
	    }
	    //============================================================
	    //1250-1499 SU скорость 1370   
	    
	    if (su >= 12330.31 && su <= 13720.50)
	    {
	        BASEVEL = 1375.0f;
	        AS1 = 12977.5f;
	        BS = -5.5464f;
	        CS = 0.00306207f;

	        AT1 = 4.72557f;
	        BT = -0.00405656f;
	        CT = 0.00000372586f;
	    }
	    //============================================================
	    //1500-1999 SU скорость 1230   
	    
	    if (su >= 10168.11 && su <= 12330.30)
	    {
	        BASEVEL = 1750.0f;
	        AS1 = 11189.1f;
	        BS = -4.31589f;
	        CS = 0.000960342f;

	        AT1 = 3.56969f;
	        BT = -0.00249074f;
	        CT = 0.00000127366f;
	    }
	    //============================================================
	    //2000-2499 SU скорость 1230   
	    
	    if (su >= 8332.831 && su <= 10168.10)
	    {
	        BASEVEL = 2250.0f;
	        AS1 = 9222.059f;
	        BS = -3.66916f;
	        CS = 0.00045401f;

	        AT1 = 2.57801f;
	        BT = -0.0016391f;
	        CT = 0.000000568494f;
	    }
	    //============================================================
	    //2500-2999 SU скорость 830   
	    
	    if (su >= 6699.051 && su <= 8332.830)
	    {
	        BASEVEL = 2750.0f;
	        AS1 = 7492.73f;
	        BS = -3.26733f;
	        CS = 0.000371407f;

	        AT1 = 1.88267f;
	        BT = -0.0011924f;
	        CT = 0.000000352828f;
	    }
	    //============================================================
	    //3000-3499 SU скорость 660
	    if (su >= 5245.451 && su <= 6699.050)
	    {
	        BASEVEL = 3250.0f;
	        AS1 = 5950.450f;
	        BS = -2.90704f;
	        CS = 0.000348885f;

	        AT1 = 1.36656f;
	        BT = -0.000897071f;
	        CT = 0.000000245908f;
	    }
	    //============================================================
	    //3500-3999 SU скорость 520
	   
	    if (su >= 3958.111 && su <= 5245.450)
	    {
	        BASEVEL = 3750.0f;
	        AS1 = 4582.38f;
	        BS = -2.57414f;
	        CS = 0.000310524f;

	        AT1 = 0.974457f;
	        BT = -0.0006880031f;
	        CT = 0.000000174925f;
	    }
	    //============================================================
	    //4000-4500 SU скорость 390
	    
	    if (su >= 2812.291 && su <= 3958.110)
	    {
	        BASEVEL = 4250.0f;
	        AS1 = 3369.090f;
	        BS = -2.29123f;
	        CS = 0.000257709f;

	        AT1 = 0.670381f;
	        BT = -0.000540083f;
	        CT = 0.000000124357f;
	    }

		}

	
	/**
	 * Picks a starting su from the band of the rounded velocity, loads that band through Ingalls,
	 * then evaluates both quadratics at the static muzzle_velocity into SV and TV; every caller
	 * passes muzzle_velocity. For example, 1800 ft/s gives SU 12300 and the band with BASEVEL
	 * 1750, so SV ≈ 11189.1 − 4.316·50 + 0.00096·2500 ≈ 10975.7 and TV ≈ 3.448.
	 */
	static void calc_SU(float vel){
	 
		float SU = 0.0f;
			
		// Rounding comes first, so 399.6 falls in the 400–499 band; a rounded value outside 1–4500
		// leaves SU at 0, and Ingalls then keeps its previous coefficients.
		vel = Math.round(vel); //скорость округляется до целого
	    //0-399 SU скорость 4300
	    if (vel > 0 && vel <= 399)
	    {
	        SU = 43000.0f;
	    }
	    // 400-499 SU скорость 3600
	    if (vel >= 400 && vel <= 499)
	    {
	        SU = 36000.0f;
	    }
	    //500-599 SU скорость 3100        
	    if (vel >= 500 && vel <= 599)
	    {
	        SU = 31000.0f;
	    }
	    //600-699 SU скорость 2700        
	    if (vel >= 600 && vel <= 699)
	    {
	        SU = 27000.0f;
	    }
	    //700-799 SU скорость 2300
	   
	    if (vel >= 700 && vel <= 799)
	    {
	        SU = 23000.0f;
	    }

	    //800-899 SU скорость 2000    
	   
	    if (vel >= 800 && vel <= 899)
	    {
	        SU = 20000.0f;
	    }
	    //900-999 SU скорость 1700
	    
	    if (vel >= 900 && vel <= 999)
	    {
	        SU = 17000.0f;
	    }
	    //1000-1049 SU скорость 1600    
	    
	    if (vel >= 1000 && vel <= 1049)
	    {
	        SU = 16000.0f;
	    }
	    //============================================================
	    //1050-1074 SU скорость 1540
	    
	    if (vel >= 1050 && vel <= 1074)
	    {
	        SU = 15400.0f;
	    }
	    //============================================================
	    //1075-1099 SU скорость 1510    
	    
	    if (vel >= 1075 && vel <= 1099)
	    {
	        SU = 15100.0f;
	    }
	    //============================================================
	    //1100-1109 SU скорость 1480    
	    
	    if (vel >= 1100 && vel <= 1109)
	    {
	        SU = 14800.0f;
	    }
	    //============================================================
	    //1110-1119 SU скорость 1475
	    
	    if (vel >= 1110 && vel <= 1119)
	    {
	        SU = 14750.0f;
	    }
	    //============================================================
	    //1120-1129 SU скорость 1470    
	    
	    if (vel >= 1120 && vel <= 1129)
	    {
	        SU = 14700.0f;
	    }
	    //============================================================
	    //1130-1149 SU скорость 1460  
	    
	    if (vel >= 1130 && vel <= 1149)
	    {
	        SU = 14600.0f;
	    }
	    //============================================================
	    //1150-1249 SU скорость 1440   
	   
	    if (vel >= 1150 && vel <= 1249)
	    {
	        SU = 14400.0f;
	    }
	    //============================================================
	    //1250-1499 SU скорость 1370   
	   
	    if (vel >= 1250 && vel <= 1499)
	    {
	        SU = 13700.0f;
	    }
	    //============================================================
	    //1500-1999 SU скорость 1230   
	    
	    if (vel >= 1500 && vel <= 1999)
	    {
	        SU = 12300.0f;
	    }
	    //============================================================
	    //2000-2499 SU скорость 1230   
	    
	    if (vel >= 2000 && vel <= 2499)
	    {
	        SU = 12300.0f;
	    }
	    //============================================================
	    //2500-2999 SU скорость 830   
	   
	    if (vel >= 2500 && vel <= 2999)
	    {
	        SU = 8300.0f;
	    }
	    //============================================================
	    //3000-3499 SU скорость 660    
	    
	    if (vel >= 3000 && vel <= 3499)
	    {
	        SU = 6600.0f;
	    }
	    //============================================================
	    //3500-3999 SU скорость 520    
	    
	    if (vel >= 3500 && vel <= 3999)
	    {
	        SU = 5200.0f;
	    }
	    //============================================================
	    //4000-4500 SU скорость 390    
	   
	    if (vel >= 4000 && vel <= 4500)
	    {
	        SU = 3900.0f;
	    }
	    
	    //============================================================

	    //переопределяем параметры
	    Ingalls(SU);    

	    SV = (float) (AS1 + BS*(muzzle_velocity-BASEVEL) + CS*(Math.pow(muzzle_velocity-BASEVEL,2)));
	    TV = (float) (AT1 + BT*(muzzle_velocity-BASEVEL) + CT*(Math.pow(muzzle_velocity-BASEVEL,2)));
	}
	 
	
	/**
	 * Subsonic drop at dist metres: converts the range to feet, advances the space value by
	 * range/(CC/RO), inverts the band's space quadratic for the remaining speed, and takes the
	 * difference of the time function from the muzzle. calc_SU must have set SV and TV, and CC and
	 * RO must be set, before any call.
	 */
	static float drop_at_distance_sub(float dist){
		
		// Range in feet: metres × 1.0936 gives yards, × 3 gives feet.
		float local_cur_range = (float) (dist * 1.093613298 *3);
		
		float Drop_inch, su;
		
		su = (float) (SV + (local_cur_range/(CC/RO)));
		// The space value grows with range, so the band is chosen again here and can differ from
		// the muzzle band.
		Ingalls(su);
		// Smaller root of CS·dv² + BS·dv + (AS1 − su) = 0 added to BASEVEL: the speed in ft/s
		// whose space value is su.
		ret_vel = BASEVEL + (-BS - Math.sqrt(Math.pow(BS, 2) - (4*CS*(AS1 - (su)))))/(2*CS);			
		F = (float) (14.0069 + 6.59285*((ret_vel/muzzle_velocity)-0.65)-1.94051*Math.pow(((ret_vel/muzzle_velocity)-0.65), 2));
		TU = (float) (AT1 + BT*(ret_vel-BASEVEL)+CT*(Math.pow(ret_vel - BASEVEL, 2)));
		
		// Seconds: the difference between the time function at the muzzle and at the remaining
		// speed, scaled by CC/RO.
		time_flight = CC/RO*(TU-TV);
		Drop_inch = (float) (12*F*Math.pow(time_flight, 2));
		YM = (float) (48.599999999999994*Math.pow(time_flight, 2));
		// Lag-time drift: 1 mph is 17.6 in/s, multiplied by the flight time minus the drag-free
		// time range/muzzle_velocity, then inches are converted to cm.
		Wind_cm = (float) (176*windspeed/10*(time_flight - local_cur_range/muzzle_velocity)*2.54);
		
		// CalcAbsDropZeroDistance copies ELEV into ZEROELEV after a call at the zero distance.
		ELEV = (scope_hight + Drop_inch)/(local_cur_range/300);		
		float zero_elev_correction = (float) ((ZEROELEV - ELEV) * (local_cur_range/3/100) + 0.49);
		
		// At the muzzle, time, drop and drift are forced to 0 after the formulas have run, so the
		// path there is the scope height alone.
		if (dist == 0){
			time_flight = 0;
			Drop_inch = 0;
			YM = 0;
			Wind_cm = 0;			
			float muzzle_path = -scope_hight;
		}
				
		Drop_cm = (float) (Drop_inch*2.54);
				
		// Path in inches: drop scaled by the cosine of the slope (degrees/57.3 ≈ radians), plus
		// scope height, minus the sight line, which rises linearly from 0 at the muzzle to
		// AbsDropZeroDistance at the zero; local_cur_range/3 is yards and Zero_range·100 is the
		// zero in yards.
		float E = (float) (Drop_inch * Math.cos(slope_angle/57.3) + scope_hight - AbsDropZeroDistance*(local_cur_range/3)/(Zero_range*100));
		
		Path_cm = (float) (E*2.54);

		
		// A negative speed becomes 0, which also makes Calc report zeros.
		if (ret_vel < 0){
			ret_vel = 0;
		}
		// Foot-pounds from grains and ft/s (w·v²/450400); after this, ret_vel is converted to m/s.
		energy = (Math.pow(ret_vel, 2)*bullet_weight)/450400;
		ret_vel = ret_vel/3.280839895;
		return (float) (Drop_inch*2.54);
		
	}
	
	
	/**
	 * Supersonic drop at dist metres, found by walking up to four retardation segments outward
	 * from the muzzle speed U, each with its own speed, exponent and length. It fills Drop_cm,
	 * Path_cm, Wind_cm, ret_vel (m/s), energy and time_flight, and returns the drop in cm. CC, KV
	 * and KP must be set, and SetVariables and SetZeroRange must have run, before the call.
	 */
	static float drop_at_distance(float dist, float vel){
	    // Row 1 is seeded from KV (900 gives 9 hundred ft/s) and KP; rows 2–4 are fixed, and the
	    // loop derives Retard and G for each of them from the row before.
	    V[1] = KV/100;
	    P[1] = KP;
	    Retard[1] = (float) (CC * (75 + KV / 292 - 84 * KP + KP * KV / 27));
	    V[2] = 12.74f;
	    V[3] = 9.3f;
	    V[4] = 0.01f;
	    P[2] = -0.1f;
	    P[3] = -3;
	    P[4] = 0.01f;
	   
	    for(int i=1; i<=3; i++) {	    	
    	Retard[i + 1] = (float) (V[i + 1]/Math.pow(V[i], P[i])*Retard[i]);
	    G[i] = (Retard[i] - Retard[i + 1])/3/P[i + 1];
	    }
	    
	    // J becomes the first row whose speed U reaches; if U is below all four, J ends at 5.
	    int J = 1;
	    
	    while(J <= 4) {
	    	if (U >= V[J]) break;
	    	J = J + 1;
	    }
	    
	    // The muzzle segment uses row J+4, built from U and row J, so FA is the retardation at U
	    // and RA the length of the first segment; the B and C values come from the next rows.
	    VB = V[J];  VC = V[J + 1];
	    PA = P[J];  PB = P[J + 1]; PC = P[J + 2];
	    Retard[J + 4] = (float) (Math.pow(U/V[J], P[J]) * Retard[J]);
	    FA = Retard[J + 4];  FB = Retard[J]; FC = Retard[J + 1];
	    G[J + 4] = (Retard[J + 4] - Retard[J])/3/P[J];
	    RA = G[J + 4];  RB = G[J]; RC = G[J + 1];
	  
	    TA = 0; TB = 0; TC = 0; TZ = 0;
	    X1 = 0; X2 = 0; X3 = 0; X4 = 0; X5 = 0;
	    Q = 0;
	    
	    // Hundreds of yards: 500 m gives 5.468.
	    cur_range = (float) (dist*1.093613298/100);
	    
	    // If the first segment covers the target, a single Drop gives the result. Otherwise each
	    // completed segment adds its drop plus the slope carried to the target (EA, EB, EC) and
	    // its time (TA, TB, TC), and the last partial segment adds a Drop and TZ.
	    if (RA > cur_range) {
	    	X1 = U; X2 = FA; X3 = PA; X4 = cur_range; D = Drop(); Q = Velocity(); TZ = Time(Q);
	    } else {
	    	X1 = U; X2 = FA; X3 = PA; X4 = RA;
	    	Q = VB; DA = Drop(); LB = RA + RB; X5 = cur_range - RA; EA = DA + Slope();
	    	TA = Time(Q);
	    	
	    	if (cur_range < LB){
	    		X1 = VB; X2 = FB; X3 = PB; X4 = (cur_range - RA);
	    		D = EA + Drop();
	    		Q = Velocity(); TZ = Time(Q);
	    	} else {
	    		LC = LB + RC;
	    		X1 = VB; X2 = FB; X3 = PB; X4 = RB; DB = Drop();
	    		X5 = cur_range - LB; EB = DB + Slope(); Q = VC; TB = Time(Q);
	    		
	    		if (cur_range < LC) {
	    			X1 = VC; X2 = FC; X3 = PC; X4 = cur_range - LB;
	    			D = EA + EB + Drop();
	    			Q = Velocity();
	    			TZ = Time(Q);
	    		} else {
	    			
	    			X1 = VC; X2 = FC; X3 = PC; X4 = RC; DC = Drop();
	    			X5 = cur_range - LC; EC = DC + Slope(); Q = V[3]; TC = Time(Q);
	    			// Beyond the third segment, the rest of the range is flown with row 3's speed
	    			// and retardation and row 4's exponent.
	    			X1 = V[3]; X2 = Retard[3]; X3 = P[4]; X4 = cur_range - LC;
	    			D = EA + EB + EC + Drop(); Q = Velocity(); TZ = Time(Q);
	    		}
	    	}
	    }
	    D = (float) (D + Math.pow(D, 3)/Math.pow(cur_range, 2)/13/Math.pow(10, 6)-Math.pow(D, 2)/(FA/cur_range-0.5)/2/Math.pow(10, 6));
	    Drop_cm = (float) (D*2.54);
	    // Same sight-line subtraction as in drop_at_distance_sub, here with ranges in hundreds of
	    // yards: at cur_range = Zero_range the term equals AbsDropZeroDistance.
	    float E = (float) (D*Math.cos(slope_angle/57.3)+scope_hight-AbsDropZeroDistance/Zero_range*cur_range);
		Path_cm = (float) (E*2.54);
	    if (Q < 0){
	    	Q = 0;
	    }
	    
		// Q is in hundreds of ft/s, so Q²·10000/450400 reduces to Q²/45.038 foot-pounds.
		energy = (Q*Q*bullet_weight)/45.038;
	    ret_vel = 100*Q/3.280839895;
	    time_flight = TZ + TA + TB + TC;
	    
	    float W;
	    // Below 350 m/s of remaining speed, drift uses the same lag-time formula as the subsonic
	    // path; otherwise it uses Wind with the muzzle segment's FA and PA.
	    if (ret_vel < 350){
	    	float cur_distance = (float) (dist * 1.093613298 *3);
	    	W = (float) (176*windspeed/10*(time_flight - cur_distance/muzzle_velocity));
	    } else {
	    W = Wind(cur_range, windspeed, FA, PA);
	    }
	    
	    if (ret_vel < 0){
	    	ret_vel = 0;
	    }
	    
	    Wind_cm = (float) (W*2.54);
	    
	    return (float) (D*2.54);
	     
	}		
	
	
	/**
	 * Solves for m_Distance and stores the rounded outputs. It refreshes the inputs and the zero
	 * range itself but reads AbsDropZeroDistance as CalcAbsDropZeroDistance left it; with
	 * correct_zero_range it also searches for the far crossing before solving the target.
	 */
	public static void Calc(boolean correct_zero_range){		
		

		SetVariables();
		SetZeroRange();
		
		if (correct_zero_range) CalcCorrectedZeroRange();

		float Target_Distance = m_Distance;
		
		if ((Target_Distance != 0) && (muzzle_velocity_m != 0)){ 
			
			// Above 600 m/s the segment model is used; at 600 m/s or below, calc_SU must first set
			// SV and TV with RO at 1 for the subsonic path.
			if (muzzle_velocity_m > 600) {
				KV= 900f;
				KP= 0.37f;
				CC = (float) (m_BulletBC_corrected * 0.95); //коррекция баллистического коэффициента
				
				Target_Drop  = drop_at_distance(Target_Distance, muzzle_velocity_m);//конец
								
			} else {
				CC = (float) (m_BulletBC_corrected * 0.999); //коррекция на дозвуковую скорость
				RO = 1;
				calc_SU(muzzle_velocity);//начало
				Target_Drop  = drop_at_distance_sub(Target_Distance);//конец				
			}
			
			// ret_vel at 0 means the remaining speed reached or was clamped to 0, so every output
			// is zeroed.
			if (ret_vel != 0) {										
				m_dPathCm = Round(Path_cm, 1);							
				m_dPathMOA = Convert_cm_to_MOA(Path_cm, Target_Distance);
				m_dPathMOA = Round(m_dPathMOA, 2);					
				m_dPathTD = Convert_cm_to_td(Path_cm, Target_Distance);								
				m_dPathTD = Round(m_dPathTD, 2);
				// Clicks are MOA divided by the click value: 6.88 MOA with 0.25 MOA clicks gives
				// 27.5.
				m_PathClick = Round(m_dPathMOA/m_ScopeClickVert, 1);
				
				m_dWindCm = Round(Wind_cm, 1);							
				m_dWindMOA = Convert_cm_to_MOA(Wind_cm, Target_Distance);					
				m_dWindMOA = Round(m_dWindMOA, 2);
				m_dWindTD = Convert_cm_to_td(Wind_cm, Target_Distance);								
				m_dWindTD = Round(m_dWindTD, 2);
				m_WindClick = Round(m_dWindMOA/m_ScopeClickGor, 1);
								
				// Foot-pounds to joules (×1.357), rounded to whole joules.
				energy = Round((float) (energy*1.357), 0);
				// Time of flight and remaining speed are rounded up, to 0.01 s and 0.1 m/s.
				time_flight = Math.ceil(time_flight*100)/100;    
				m_CurrentClickPrice = Convert_click_to_cm(m_ScopeClickVert, Target_Distance);
				m_CurrentClickPrice = Round((float) m_CurrentClickPrice, 2);
				ret_vel = Math.ceil(ret_vel*10)/10.0;				
		    } else {
				Path_cm = 0;
				m_dPathCm = 0f;
				m_dPathMOA = 0f;
				m_dPathTD = 0f;
				m_PathClick = 0f;
				Wind_cm = 0;
				m_dWindCm = 0f;							
				m_dWindMOA = 0f;										
				m_dWindTD = 0f;
				m_WindClick = 0f;								
				time_flight = 0;
				Target_Drop = 0;
			}			
		} else {

			// With zero distance or zero speed, the path is just the scope height in cm, and the
			// muzzle speed (rounded up) and its energy are reported.
			Path_cm = 0;
			m_dPathCm = m_ScopeHight;
			m_dPathMOA = 0f;
			m_dPathTD = 0f;
			m_PathClick = 0f;
			
			Wind_cm = 0f;
			m_dWindCm = 0f;
			m_dWindMOA = 0f;
			m_dWindTD = 0f;
			m_WindClick = 0f;
			

			time_flight = 0;
			Target_Drop = 0f;			
			
									
			ret_vel = muzzle_velocity_m;
			ret_vel = Math.ceil(ret_vel);

			float tmp_speed = (float) (ret_vel * 3.280839895);//скорость в футах в секунду			
			
			// ft/s and grains to foot-pounds, then to joules rounded up.
			energy = Math.pow(tmp_speed,2)*bullet_weight/450400;			
			energy = Math.ceil(energy*1.357);
		}
		
		// SetVariables ran atmosMetro at the top, so m_SoundSpeed is in ft/s here; it is converted
		// to m/s and rounded up to 0.1.
		m_SoundSpeed = Math.ceil(m_SoundSpeed/3.280839895*10)/10;
		
		
	}
	
	/**
	 * Sets AbsDropZeroDistance, the anchor of the sight line, from the drop at m_ZeroDistance with
	 * the current inputs; when m_Distance or the muzzle speed is 0 it does nothing and the
	 * previous value stays.
	 */
	public static void CalcAbsDropZeroDistance(){
		
		SetVariables();
		SetZeroRange();
		
		//AbsDropZeroDistance - падение пули на дистанции ZeroDistance плюс высота прицела, в дюймах
		
		
		float Target_Distance = m_Distance;
		
		if ((Target_Distance != 0) && (muzzle_velocity_m != 0)){ 
			
			if (muzzle_velocity_m > 600) {
				KV= 900f;
				KP= 0.37f;				
				CC = (float) (m_BulletBC_corrected * 0.95); //коррекция баллистического коэффициента				
				float Drop_Zero_range;
				Drop_Zero_range = drop_at_distance(m_ZeroDistance, muzzle_velocity_m);//конец
				AbsDropZeroDistance = (float) (Drop_Zero_range/2.54 + scope_hight);

			} else {
					CC = (float) (m_BulletBC_corrected * 0.999); //коррекция на дозвуковую скорость
					RO = 1;					
					// ZEROELEV is cleared first, then set to the ELEV measured at the zero
					// distance.
					ZEROELEV = 0;
					calc_SU(muzzle_velocity);//начало
					float Drop_Zero_range = drop_at_distance_sub(m_ZeroDistance);//конец					
					ZEROELEV = ELEV;					
				    AbsDropZeroDistance = (float) (Drop_Zero_range/2.54 + scope_hight);					
			}			
		}					
	}

	
	/**
	 * Steps out from 1 m in 0.3 m steps, solving the path at each point, and records NearZero, the
	 * trajectory peak, and the distance where the path crosses back below the line, which goes
	 * into m_CorrectedZeroDistance. It relies on SetVariables, SetZeroRange and
	 * AbsDropZeroDistance being current, as Calc arranges.
	 */
	public static void CalcCorrectedZeroRange(){
				
		float Target_Distance = m_Distance;		
		// value_prev is the previous step's path and value the one before it, so three consecutive
		// points are compared.
		float  value = 0 ,value_prev = 0;
		
		float distance_1 = 1;
		
		boolean bNearZeroExist = false;
		// no_exit is never cleared, so each loop ends only through a break.
		boolean no_exit = true;
				
		if ((Target_Distance != 0) && (muzzle_velocity_m != 0)){ 
			
			if (muzzle_velocity_m > 600) {
				KV= 900f;
				KP= 0.37f;
				
				CC = (float) (m_BulletBC_corrected * 0.95); //коррекция баллистического коэффициента
				double step = 0.3;	
				float road_point = 0;
				float local_path = 0;
				
				while(no_exit){
				
				drop_at_distance(distance_1, muzzle_velocity_m);
				local_path = Path_cm;

				// Positive to negative means the bullet rises through the sight line: the near
				// zero.
				if ((local_path < 0) && (value_prev > 0)) {
					NearZero = distance_1;
					bNearZeroExist = true;
				}

				// A path rising after falling marks its lowest value, the trajectory peak; if no
				// near zero came first, the bullet never got above the sight line and the search
				// ends with 0.
				if ((local_path > value_prev) && (value > value_prev)) {
					TrajectoryHighDistance = distance_1;
					TrajectoryHigh = local_path;						
					if (!bNearZeroExist) {
						road_point = 0;
						NearZero = 0;
						break;
					}
				}

				// Negative to positive means the bullet falls back through the sight line, and
				// this distance is the result.
				if ((local_path > 0) && (value_prev < 0)) {
					road_point = distance_1;
					break;
				}
				
				distance_1 = (float) (distance_1 + step);	
				value = value_prev;
				value_prev = local_path;				
			}							
				m_CorrectedZeroDistance = road_point;
				return;										
		} else {
				// The same walk for the subsonic model, with calc_SU run once first.
				CC = (float) (m_BulletBC_corrected * 0.999); //коррекция на дозвуковую скорость
				RO = 1;
				calc_SU(muzzle_velocity);//начало
				double step = 0.3;	
				float road_point = 0;
				float local_path = 0;
				
				while(no_exit){
				
				drop_at_distance_sub(distance_1);
				local_path = Path_cm;

				if ((local_path < 0) && (value_prev > 0)) {
					NearZero = distance_1;
					bNearZeroExist = true;
				}

				if ((local_path > value_prev) && (value > value_prev)) {
					TrajectoryHighDistance = distance_1;
					TrajectoryHigh = local_path;						
					if (!bNearZeroExist) {
						road_point = 0;
						NearZero = 0;
						break;
					}
				}

				if ((local_path > 0) && (value_prev < 0)) {
					road_point = distance_1;
					break;
				}
				
				distance_1 = (float) (distance_1 + step);	
				value = value_prev;
				value_prev = local_path;				
			}							
				m_CorrectedZeroDistance = road_point;
				return;
		}			
		}	
	}
	

	
	/**
	 * Keeps the zero distance at 5 m or more, then stores it in yards (ZE) and hundreds of yards:
	 * 100 m gives 109.36 and 1.0936.
	 */
	static void SetZeroRange(){
		
		if (m_ZeroDistance < 5){
			m_ZeroDistance = 5f; //"Нельзя отсчитывать от ноля"
		}
		
		ZE = (float) (m_ZeroDistance*1.093613298);
		Zero_range = ZE/100; //в сотнях
	    
	}

	/**
	 * Turns the public metric inputs into the imperial working values, clamping out-of-range
	 * inputs in the public fields themselves. It ends by setting U, which every supersonic routine
	 * reads.
	 */
	public static void SetVariables()
	{

		m_nAbsWind = m_nDirection;

        if((m_nAbsWind < -360.0) || (m_nAbsWind > 360.0))
            m_nAbsWind = (float) Math.IEEEremainder(m_nAbsWind, 360.0);

		// Crosswind is speed·sin(angle), floored to five decimals; the along-track part speed·cos
		// is negated, so a wind from 0° lowers the effective muzzle speed (4 m/s at 0° takes 4 m/s
		// off it).
		float windspeed_cor = (float) (m_WindSpeed*Math.floor(Math.sin((Math.PI)*m_nAbsWind/180.0)*100000)/100000);
		float windspeed_par_metr = (float) (-m_WindSpeed*Math.floor(Math.cos((Math.PI)*m_nAbsWind/180.0)*100000)/100000);
				
		// m/s to mph.
		windspeed = (float) (windspeed_cor*2.236941851);

		// Callers see the clamped values: weight ≥ 0.1 g, BC ≥ 0.015, slope within ±89°, altitude
		// −500…7000 m, temperature ≤ 90 °C, speed ≥ 100 m/s.
		if (m_BulletWeight < 0.1) {
			m_BulletWeight = 0.1f;
		}
			
		float bullet_weight_m = m_BulletWeight;		
		bullet_weight = (float) (bullet_weight_m*15.43);//граммы переводим в гран			
		
		if (m_BulletBC < 0.015) {
			m_BulletBC = 0.015f;
		}
		float C = m_BulletBC;		
		
		if (m_SlopeAngle >= 90.0) {
			m_SlopeAngle = 89f;
		}		
		if (m_SlopeAngle <= -90.0) {
			m_SlopeAngle = -89f;
		}
				
		slope_angle = m_SlopeAngle;
		
		if (m_Altitude > 7000.0) {
			m_Altitude = 7000f;
		}		
		if (m_Altitude < -500.0) {
			m_Altitude = -500f;
		}
	
		
		float alt_m = m_Altitude;
		float alt = (float) (alt_m*3.280839895);//метры переводим в футы
		
		if (m_Temperature > 90.0) {
			m_Temperature = 90f;
		}		
		float temperature_m = m_Temperature;
		float temperature = (float) (temperature_m*1.8+32.0);
				
		// mmHg to inHg.
		float atm_pressure = (float) (m_Pressure/25.4);
		
		float scope_hight_m = m_ScopeHight;		
		scope_hight = (float) (scope_hight_m/2.54);
		
		float F_alt, F_temp, F_pres, K_atm;
						
		// atmosMetro must run before F_temp and F_pres because it sets m_std_temp and m_std_press;
		// factors above 1 (altitudes above sea level) are raised a further 8%.
		F_alt = atmosMetro(alt);
		if (F_alt > 1.0) {
		F_alt = (float) (F_alt*1.08);
		}
		F_temp = (float) ((temperature - m_std_temp)/(459.6 + m_std_temp));
		F_pres = (atm_pressure - m_std_press)/(m_std_press);
		// Example at 0 m, 15 °C (59 °F) and 750 mmHg (29.528 inHg): F_alt is 1, F_temp 0 and
		// F_pres ≈ −0.00007, so K_atm ≈ 1.00007 and the BC is almost unchanged.
		K_atm = F_alt*(1 + F_temp - F_pres);
		
		m_BulletBC_corrected = C*K_atm;//коррекция баллистического коэффициента на высоту
		
		if (m_BulletSpeed < 100.0) {
			m_BulletSpeed = 100f;
		}	
				

		float TempDiference = m_Temperature - m_BulletTemperature;
		
		if (m_TurnOFFCorrectSpeed){//если поправка отключена
			muzzle_velocity_m = m_BulletSpeed;
		} else {
			// Speed shifts by TempModifyer percent per 15 °C: 807 m/s tested at 30 °C and fired at
			// 15 °C gives 807·(100 − 2.5)/100 ≈ 786.8 m/s.
			muzzle_velocity_m = (float) (((m_BulletSpeed/100.0)*(100.0 + TempModifyer*TempDiference/15.0)));//TempModifyer - температурный модификатор на 15 градусов Цельсия по-умолчанию 2.5%
		}
		
		// muzzle_velocity_corrected keeps the temperature-corrected speed from before the
		// along-track wind is added.
		muzzle_velocity_corrected = muzzle_velocity_m;
		muzzle_velocity_m = muzzle_velocity_m + windspeed_par_metr;
		
		muzzle_velocity = (float) (muzzle_velocity_m*3.280839895);

		if (muzzle_velocity < 100.0) {
			muzzle_velocity = 100.0f;
		}
		
		// U is the muzzle speed in hundreds of ft/s, the unit the segment model uses.
		U = (float) (muzzle_velocity/100.0);
		 
	}
	
	
	
	
	/**
	 * Standard atmosphere by interpolation in a 17-row table of altitude (ft), temperature (°F),
	 * pressure (inHg) and a factor. It returns the factor and also stores the standard
	 * temperature, the pressure, and the speed of sound 49.19·√(°F+459.67) ft/s.
	 */
	static float atmosMetro(float altitude){
		
		float std_temp = 0;
		float std_pres = 0;
		float f_a = 0;

		float S = 0.0f;
		float[] Alt =  new float[17];
		float[] Temp =  new float[17]; 
		float[] Press =  new float[17];
		float[] F_a =  new float[17];

		int i = 0; 
		
		Alt[0] = 0;Temp[0] = 59;Press[0] = (float)29.53;F_a[0] = 1;
		Alt[1] = 1000;Temp[1] = (float)55.4;Press[1] = (float)28.45;F_a[1] = (float)1.031;
		Alt[2] = 1500;Temp[2] = (float)54.3;Press[2] = (float)27.92;F_a[2] = (float)1.0482;
		Alt[3] = 2000;Temp[3] = (float)51.9;Press[3] = (float)27.41;F_a[3] = (float)1.062;
		Alt[4] = 3000;Temp[4] = (float)48.3;Press[4] = (float)26.41;F_a[4] = (float)1.095;
		Alt[5] = 4000;Temp[5] = (float)44.7;Press[5] = (float)25.45;F_a[5] = (float)1.128;
		Alt[6] = 5000;Temp[6] = (float)41.2;Press[6] = (float)24.52;F_a[6] = (float)1.163;
		Alt[7] = 6000;Temp[7] = (float)37.6;Press[7] = (float)23.62;F_a[7] = (float)1.199;
		Alt[8] = 7000;Temp[8] = (float)34.1;Press[8] = (float)22.75;F_a[8] = (float)1.236;
		Alt[9] = 8000;Temp[9] = (float)30.5;Press[9] = (float)21.91;F_a[9] = (float)1.273;
		Alt[10] = 9000;Temp[10] = (float)26.9;Press[10] = (float)21.11;F_a[10] = (float)1.313;
		Alt[11] = 10000;Temp[11] = (float)23.4;Press[11] = (float)20.33;F_a[11] = (float)1.353;
		Alt[12] = 11000;Temp[12] = (float)19.8;Press[12] = (float)19.58;F_a[12] = (float)1.394;
		Alt[13] = 12000;Temp[13] = (float)16.2;Press[13] = (float)18.85;F_a[13] = (float)1.437;
		Alt[14] = 13000;Temp[14] = (float)12.7;Press[14] = (float)18.16;F_a[14] = (float)1.481;
		Alt[15] = 14000;Temp[15] = (float)9.1;Press[15] = (float)17.48;F_a[15] = (float)1.527;
		Alt[16] = 15000;Temp[16] = (float)5.5;Press[16] = (float)16.83;F_a[16] = (float)1.573;

		if (altitude >= 15000){
			std_temp = Temp[16];
			m_SoundSpeed = 49.19 * Math.sqrt(std_temp + 459.67);
			std_pres = Press[16];
			f_a = F_a[16];
		} else if (altitude == 0){
			std_temp = Temp[0];
			m_SoundSpeed = 49.19 * Math.sqrt(std_temp + 459.67);
			std_pres = Press[0];
			f_a = F_a[0];
		} else if (altitude < 0){
			if (altitude < -2000){
				std_temp = 66.1f;
				m_SoundSpeed = (float) (49.19 * Math.sqrt(std_temp + 459.67));
				std_pres = 32.15f;
				f_a = 0.9f;
			} else {
				S = 0.0035499993f;
				std_temp = Temp[0] + Math.abs(altitude)*S;			
				m_SoundSpeed = (float) (49.19f * Math.sqrt(std_temp + 459.67f));
				S = 0.0013100004f;
				std_pres = Press[0] + Math.abs(altitude)*S;				
				double h = 3.158f*Math.pow(10, - 5);
				f_a = (float) (1/Math.pow(Math.E, -h*altitude));
				}
		} else {
			// Stops at the first row above altitude; since altitude is under 15000 here, i stays
			// within the table and row i−1 is at or below it. For 328 ft (100 m), rows 0 and 1
			// give about 57.8 °F, 29.18 inHg and a factor of 1.0102.
			while(altitude >= Alt[i]){
				i = i + 1;
			}

			int upper_val = i - 1;
			int low_val = i;

			S = (Temp[upper_val] - Temp[low_val])/(Alt[low_val] - Alt[upper_val]);
			std_temp = Temp[upper_val] - (altitude - Alt[upper_val])*S;			
			m_SoundSpeed = 49.19 * Math.sqrt(std_temp + 459.67);
			S = (Press[upper_val] - Press[low_val])/(Alt[low_val] - Alt[upper_val]);
			std_pres = Press[upper_val] - (altitude - Alt[upper_val])*S;	
			S = (F_a[low_val] - F_a[upper_val])/(Alt[low_val] - Alt[upper_val]);
			f_a = F_a[upper_val] + (altitude - Alt[upper_val])*S;
		}

		m_std_temp = std_temp;
		m_std_press = std_pres;
		return f_a;
	}
	
	
	/**
	 * Finds the distance whose path in mils matches drop_mils. It starts at 1.5 times the zero
	 * distance and stops within m_ZeroDistance/2000 mils. The step is halved only on overshoot;
	 * when it no longer moves the distance there is no match beyond the zero distance, and 0 is
	 * returned.
	 */
	public float CalcDistanceFromDrop(float drop_mils){		

		// Calls neither SetVariables nor SetZeroRange; it uses the inputs and AbsDropZeroDistance
		// left by the last Calc and CalcAbsDropZeroDistance, and m_Distance only serves as an
		// on/off guard.
		float distance = m_Distance;

		float step = m_ZeroDistance/2;
		// With a 100 m zero: the search starts at 150 m with a first step of 50 m and a tolerance
		// of 0.05 mils.
		float accuracy = (float)(m_ZeroDistance/2000.0);
		float Drop_drift_mils = drop_mils;

		boolean no_exit = true;
		float ResultDistance = 0;
		float current_drop = 0;

		float local_dist = m_ZeroDistance + step;		

		if ((distance == 0) || (muzzle_velocity_m == 0)){
			ResultDistance = 0;
			return ResultDistance;
		} 

		if (muzzle_velocity_m > 600) {
			KV= 900f;
			KP= 0.37f;
			CC = (float) (m_BulletBC_corrected * 0.95); //коррекция баллистического коэффициента

			while(no_exit){

				drop_at_distance(local_dist, muzzle_velocity_m);
				current_drop = Convert_cm_to_td(Path_cm, local_dist);				
				
				if (Math.abs(Drop_drift_mils - current_drop) < accuracy){
					ResultDistance = local_dist;
					break;
				} else
				{
					// Path in mils is taken to grow with distance past the zero, so a larger value
					// means the guess is too far.
					if (current_drop > Drop_drift_mils)
					{
						step = step/2;
						// Once the step is too small to change the float distance, the search
						// gives up with ResultDistance still 0.
						if (local_dist - step == local_dist)
							break;
						local_dist = local_dist - step;
					}
					else
					{
						local_dist = local_dist + step;
					}
				}
			}			

		}else{
			// The same search on the subsonic model, after calc_SU has set the muzzle values.
			CC = (float) (m_BulletBC_corrected * 0.999); //коррекция на дозвуковую скорость
			RO = 1;
			calc_SU(muzzle_velocity);//начало

			while(no_exit){

				drop_at_distance_sub(local_dist);
			
				current_drop = Convert_cm_to_td(Path_cm, local_dist);

				if (Math.abs(Drop_drift_mils - current_drop) < accuracy){
					ResultDistance = local_dist;
					break;
				} else
				{
					if (current_drop > Drop_drift_mils)
					{
						step = step/2;
						if (local_dist - step == local_dist)
							break;
						local_dist = local_dist - step;
					}
					else
					{
						local_dist = local_dist + step;
					}
				}
			}
		}					
	return ResultDistance;	
	}

}
