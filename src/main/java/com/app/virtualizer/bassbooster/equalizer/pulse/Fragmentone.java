package com.app.virtualizer.bassbooster.equalizer.pulse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One preset page of the pager; the preset itself is applied by the tab listener in MainActivity.
 */
public class Fragmentone extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns a bare, empty view. No layout is inflated and the container is not used.
		return new View(inflater.getContext());
	}
}
