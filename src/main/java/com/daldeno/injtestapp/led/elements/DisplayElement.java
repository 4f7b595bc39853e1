package com.daldeno.injtestapp.led.elements;

/** What an LED display shows: its tokens, left to right. */
public interface DisplayElement {
	Token[] getTokens();
}
