package com.obdemex.strelok;

import android.app.Application;

//хранит настройки и массив винтовок в статических полях,
//общих для всех активностей приложения

public class StrelokApplication extends Application
{
	// The app's one calculation engine; its fields are static, so every screen shares its state.
	public static final Engine gEngine = new Engine();
	private static RifleModelClass RifleModel = new RifleModelClass();
	private static SettingsClass Settings = new SettingsClass();
	
	public static RifleModelClass getStaticRifles()
	{
		return RifleModel;
	}
	
	public static SettingsClass getStaticSettings()
	{
		return Settings;
	}
	
    public RifleModelClass getRifles()
    {
    	return RifleModel;
    }
    
    public SettingsClass getSettings()
    {
    	return Settings;
    }
    
    @Override
    public void onCreate()
    {    	
    	System.out.println("StrelokApplication started");
    	super.onCreate();
    	// Loads settings and rifles once per process, before any activity reads them.
    	Settings.Read(getApplicationContext());//настройки
    	RifleModel.Init(getApplicationContext());//читаем данные из файла в массив   	
    }
    
    @Override
    public void onLowMemory() 
    {
    	// Saves while memory is low, since the process may be killed without other callbacks.
    	Settings.Save(getApplicationContext());
    	RifleModel.SaveToFile(getApplicationContext());
    	super.onLowMemory();
    }
    
    @Override
    public void onTerminate() 
    {       
        super.onTerminate();
    }
}
