/*
 * Holds display preferences and a registration flag, read from and written to the "kyzz_cfg.db"
 * preferences file. The constructor loads them, then compares the stored serial with the device id
 * XORed by MainActivity.cipherKey. registered is true only when the serial begins with that
 * encoded id. saveSettings writes all four values back with commit.
 */
package com.jalroza.kyzz.study;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.jalroza.kyzz.activity.MainActivity;

public class Settings {
	public boolean animate = true;
	public int font = 2;
	public int screenLight = 12;
	public boolean registered = false;
	private String serial = "";
	private Context context = null;
	public Settings(Context context) {
		this.context = context;
		loadSettings();
	}
	private boolean loadSettings() {
		boolean result = true;
		try {
			// These keys must stay identical to the ones saveSettings writes.
			SharedPreferences settings = context.getSharedPreferences("kyzz_cfg.db", 0);
			animate = settings.getBoolean("animate", true);
			font = settings.getInt("font", 2);
			screenLight = settings.getInt("screenlight", 12);
			serial = settings.getString("payserialnum", "");
			registered = checkSerial();
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	//注册码须以加密后的DeviceId开头
	private boolean checkSerial() {
		// A serial shorter than the encoded id fails at the first index past its end.
		byte[] serial_byte = serial.getBytes();
		byte[] deviceId_bytes = encodeDeviceId().getBytes();  //经密钥异或的DeviceId
		boolean flag = true;
		for( int i =0;i< deviceId_bytes.length; i++){
			if( i >= serial_byte.length || deviceId_bytes[i] != serial_byte[i]){
				flag = false;
				break;
			}
			flag = true;
		}
		return flag;
	}
    /**
     * Uses the same repeating-key XOR as Chapter, with byte i taking key byte i mod key length.
     */
    private  String  encodeDeviceId(){
    	String  deviceId =  getDeviceId2();
    	byte[] secretKey = MainActivity.cipherKey.getBytes();
    	byte[] deviceIdBytes = deviceId.getBytes();
		for(int i = 0, j = 0; i < deviceIdBytes.length; i++, j++) {
			if(j == secretKey.length) j = 0;
			deviceIdBytes[i] = (byte) (deviceIdBytes[i] ^ secretKey[j]);
		}
		return new String(deviceIdBytes);
    } 
	/**
	 * Only a true argument changes anything: it stores the serial from payHelper, persists it and
	 * sets registered directly, without checkSerial.
	 */
	public void activate(boolean fakeUser) {
		if(fakeUser) {
			serial = MainActivity.payHelper.getPaySerial();
			saveSettings();
			registered = true;
		}
	}
	
	public boolean saveSettings() {
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences("kyzz_cfg.db", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("animate", animate);
			editor.putInt("font", font);
			editor.putInt("screenlight", screenLight);
			editor.putString("payserialnum", serial);
			editor.commit();
			result = true;
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	/**
	 * Any exception from this call during loading is caught in loadSettings, which then leaves
	 * registered false.
	 */
	public String getDeviceId2() {
	    TelephonyManager tm= (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
	    String imei = tm.getDeviceId();
	    return imei;
	}
}
