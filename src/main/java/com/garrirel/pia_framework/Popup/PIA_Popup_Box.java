package com.garrirel.pia_framework.Popup;

/**
 * Declares an empty class with no fields or methods.
 */
public class PIA_Popup_Box {}
