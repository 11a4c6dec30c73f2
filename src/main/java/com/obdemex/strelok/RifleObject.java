/*
 * Holds one rifle profile with default values: scope and zero settings, atmosphere at zeroing,
 * bullet data, table range, display flags and five cartridge slots chosen by CurrentCartridge.
 */
package com.obdemex.strelok;

import java.io.Serializable;

class RifleObject implements Serializable {
	/**
	 * Java serialization checks this value when reading a RifleObject back, and changing it makes
	 * earlier serialized objects fail to load.
	 */
	private static final long serialVersionUID = 336506388171445911L;

	String 	RifleName                   =   "Rifle";
    /**
     * Units follow the rifle screens' conversions: metres, centimetres, and MOA per click.
     */
    Float   ZeroDistance                =   100f;
    Float   ScopeHight                  =   5.0f;
    Float   ScopeClickVert              =   0.25f;
    Float   ScopeClickGor              =   0.25f;
    int     Reticle                     =   0;
    int     click_units                  =   0;

    /**
     * Stored in metres, degrees Celsius and mmHg.
     */
    Float   Altitude                    =   100f;
    Float   Temperature                 =   15f;
    Float   Pressure                    =   750f;
    Boolean   same_atm                  =   true;
    
    Float BulletWeight_gr				=	168f;
    Float BulletSpeed					=	807f;   
    Float BulletBC						=	0.447f;   
    Float BulletTemperature				=	15f;
    Float TempModifyer					=	2.5f;
    
    Float m_EndDistance                 =   800f; 
    Float m_StartDistance               =   100f;
    Float m_StepDistance                =   100f;

    Boolean    m_show_speed            =   true;
    Boolean    m_show_energy           =   false;
    Boolean    m_show_time             =   false;
    Boolean    m_show_drop             =   false;

    Boolean    m_show_path_cm          =   false;
    Boolean    m_show_path_moa         =   true;
    Boolean    m_show_path_td			=   false;
    Boolean    m_show_path_click       =   false;

    Boolean    m_show_wind_cm          =   false;
    Boolean    m_show_wind_moa         =   true;
    Boolean    m_show_wind_td			=   false;
    Boolean    m_show_wind_click       =   false;
    
    /**
     * Must stay within 0 to 4 for the five slots below, because the rifle screen indexes the array
     * with it unchecked.
     */
    int CurrentCartridge = 0; // Текущий выбраный патрон
    public CartridgeObject[] cartridges_array	= new CartridgeObject[] { new CartridgeObject(),
															new CartridgeObject(),
															new CartridgeObject(),
															new CartridgeObject(),
															new CartridgeObject()
    };
}
