package com.alvavex.svenbenny.mibkit.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The slides of a vertical, paged sideways.
 */
public class Deck implements Serializable {
	public final ArrayList<Slide> slides = new ArrayList<Slide>();
}
