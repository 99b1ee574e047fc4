/*
 * Keeps process-wide equalizer state in public mutable fields on the Application subclass, so any
 * component holding the application instance can read or change it.
 */
package com.app.virtualizer.bassbooster.equalizer.pulse;

import android.app.Application;

public class AppSettings extends Application{

	public boolean power = false;
	public boolean isAdsDisabled = false;
	
	public short bass = 0;
	public short virtual = 0;
	
	public short band0_value = 0;
	public short band1_value = 0;
	public short band2_value = 0;
	public short band3_value = 0;
	public short band4_value = 0;
	
	public short preset=0;
	public String preset_name="Normal";
		
	/**
	 * Each user array has five slots, matching the five band fields above.
	 */
	public int[] user1={0,0,0,0,0};
	public int[] user2={0,0,0,0,0};
	public int[] user3={0,0,0,0,0};
	public int[] user4={0,0,0,0,0};
	
}
