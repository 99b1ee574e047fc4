/*
 * Defines fixed equalizer presets, each pairing a list position, a numeric id, a display name and
 * five band levels, and finds a preset by its position.
 */
package com.app.virtualizer.bassbooster.equalizer.pulse;

public enum EqualizerPresets {

	NORMAL(0, 100, "Normal", 300, 0, 0, 0, 300),
	CLASSIC(5, 200, "Classic", 500, 300, -200, 400, 400),
	DANCE(6, 300, "Dance", 600, 0, 200,400, 100),
	FLAT(7, 400, "Flat", 0, 0, 0, 0, 0),
	FOLK(8, 500, "Folk", 300, 0, 0, 200, -100),
	HEAVY(4, 600, "Heavy", 400, 100, 900, 300, 0),
	HIPHOP(9, 700, "Hip Hop", 500, 300, 0, 100, 300),
	JAZZ(10, 800, "Jazz", 400, 200, -200, 200, 500),
	POP(1, 900, "Pop", -100, 200, 500, 100, -200),
	ROCK(3, 1000, "Rock", 500, 300, -100, 300, 500),
	SOFT(2, 1100, "Soft", 500, 250, -750, 375, 750),
	VOICE(11, 1200, "Voice", -500, -250, 500, -250, -500),

	/**
	 * User slots start with every band at zero.
	 */
	USER1(12, 1300, "User-1", 0, 0, 0, 0, 0),
	USER2(13, 1400, "User-2", 0, 0, 0, 0, 0),
	USER3(14, 1500, "User-3", 0, 0, 0, 0, 0),
	USER4(15, 1600, "User-4", 0, 0, 0,0,0),
	;
	
	public final int position;
	public final int id;
	public final String displayName;
	/**
	 * Always five entries, taken from the five band arguments in the order given.
	 */
	public final int[] bands;
	
	private EqualizerPresets(int position, int id, String displayName, int band1, int band2, int band3, int band4, int band5) {
		this.position = position;
		this.id = id;
		this.displayName = displayName;
		this.bands = new int[]{band1, band2, band3, band4, band5};		
	}
	
	/**
	 * Scans all constants in order and returns the first whose position matches, or null if none
	 * does; get(3) gives ROCK, get(16) gives null.
	 */
	public static EqualizerPresets get(int position) {
	   for (EqualizerPresets preset : values()) {
		   if(preset.position == position)
			   return preset;
	   }
   	   return null;
    }
	
}
