/*
 * Shows the value of a JGoodies ValueModel on an LED-style display as a single text token. Each
 * model change calls propertyChange, which sets the token text and color and then queues run() to
 * redraw on the Swing event thread. Subclasses can override translateValue and translateColor to
 * change the text and color.
 */
package com.daldeno.injtestapp;

import com.daldeno.injtestapp.led.LED;
import com.daldeno.injtestapp.led.LEDFactory;
import com.daldeno.injtestapp.led.elements.ColorModel;
import com.daldeno.injtestapp.led.elements.DefaultColorModel;
import com.daldeno.injtestapp.led.elements.DisplayElement;
import com.daldeno.injtestapp.led.elements.TextToken;
import com.daldeno.injtestapp.led.elements.Token;
import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ValueModelLEDDisplay implements DisplayElement, PropertyChangeListener, Runnable {

	protected Token[] tokens;
	private LED ledDisplay;
	final ValueModel myModel;
	final ColorModel myColorModel;

	public ValueModelLEDDisplay(ValueModel theModel, Color initialColor) {
		super();
		this.myModel = theModel;
		this.myColorModel = new DefaultColorModel(initialColor);
		
		// A single token holds the whole text; the LED reads it through getTokens after
		// setDisplayElement.
		tokens = new Token[1];
		tokens[0] = new TextToken("", myColorModel);

		ledDisplay = LEDFactory.createLedDisplay();
		ledDisplay.setTokenGap(2);
		ledDisplay.setDotSize(2, 2);
		ledDisplay.setDotGaps(1, 1);
		ledDisplay.setAnchor(SwingConstants.EAST);
		ledDisplay.setDisplayElement(this);
		
		// Shows the current value before listening starts; propertyChange ignores its event and
		// reads the model directly.
		propertyChange(null);
		myModel.addValueChangeListener(this);
	}

	public LED getLED() {
		return ledDisplay;
	}

	public JComponent getLEDComponent() {
		return ledDisplay.getComponent();
	}
	
	/**
	 * Not called for a null model value, which shows as blank.
	 */
	public String translateValue(Object valueToTranslate) {
		return valueToTranslate.toString();
	}

	public Color translateColor(Object valueToTranslate) {
		// By default this returns the color already set, so the color changes only when a subclass
		// overrides this method.
		return myColorModel.getColor();
	}

	public Token[] getTokens() {
		return tokens;
	}

	public void propertyChange(PropertyChangeEvent event) {
		Object value = myModel.getValue();
		// Null values show as an empty string instead of going through translateValue.
		tokens[0].setValue(value == null ? "" : translateValue(value));
		myColorModel.setColor(translateColor(value));
		// The token and color change on the caller's thread; only the redraw is queued on the
		// event thread.
		SwingUtilities.invokeLater(this);
	}

	public void run() {
		ledDisplay.update();
	}
}
