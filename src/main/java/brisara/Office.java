package brisara;

import java.util.ArrayList;

/** The office's service types (such as 33, 46, 63), from the settings key syuruis. */
public class Office {
	ArrayList<Integer> syuruis = new ArrayList<Integer>();

	public Office(String s) {
		for (String syurui : s.split(",")) {
			if (syurui.trim().length() > 0) {
				syuruis.add(Integer.valueOf(syurui.trim()));
			}
		}
	}
}
