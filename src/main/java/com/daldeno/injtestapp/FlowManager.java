/*
 * Holds the selected valve configuration as a bound property, and saves it to and restores it from
 * preferences by enum constant name.
 */
package com.daldeno.injtestapp;

import com.jgoodies.binding.beans.Model;

import java.util.prefs.Preferences;

public class FlowManager extends Model {

	public static enum ValveConfigType {
		VALVES_NONE("No auto valves"),
		VALVES_SIMPLE_SINGLE("Simple single-rail");
		private String displayName;
		private ValveConfigType(String displayName) { this.displayName = displayName; }
		public String getDisplayName() { return displayName; }
	};
	
	public static final String PROPERTYNAME_SELECTED_CONFIG = "selectedConfig";
	private ValveConfigType selectedConfig = ValveConfigType.VALVES_NONE;
	
	ValveConfigType getSelectedConfig() {
		return selectedConfig;
	}

	void setSelectedConfig(ValveConfigType selectedConfig) {
		ValveConfigType oldValue = this.selectedConfig;
		this.selectedConfig = selectedConfig;
		firePropertyChange(PROPERTYNAME_SELECTED_CONFIG, oldValue, selectedConfig);
	}

	/**
	 * The field is assigned directly, so no change event fires. A stored name that matches no
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	public void restoreFrom(final Preferences prefs) {
		selectedConfig = ValveConfigType.valueOf(
				prefs.get(PROPERTYNAME_SELECTED_CONFIG, ValveConfigType.VALVES_NONE.toString()));
	}
	
	public void storeIn(final Preferences prefs) {
		// toString is not overridden, so the constant name, such as VALVES_NONE, is stored rather
		// than the display name.
		prefs.put(PROPERTYNAME_SELECTED_CONFIG, selectedConfig.toString());
	}
	
}
