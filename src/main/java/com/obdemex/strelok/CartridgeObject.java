package com.obdemex.strelok;

import java.io.Serializable;

/**
 * One cartridge's stored values, in grains, m/s and °C. It is serialized, so renaming fields or
 * changing serialVersionUID breaks reading saved data.
 */
public class CartridgeObject implements Serializable {
	private static final long serialVersionUID = -8593902727255550782L;

	Float BulletWeight_gr = 168.0f; //bullet weight
    Float BulletSpeed = 807.0f; //bullet speed
    Float BulletBC = 0.447f; //ballistic coefficient
    Float BulletTemperature = 15.0f; //speed calibration temp
    Float TempModifyer = 2.5f; //speed calibration modifier for temp (Combat Chronograph)
    String CartridgeName = "Cartridge";
}
