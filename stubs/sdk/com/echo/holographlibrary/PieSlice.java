/*
 * Stand-in for HoloGraphLibrary's PieSlice (pie chart library, not available from any registry),
 * with only the members the app calls. One slice of a PieGraph.
 */
package com.echo.holographlibrary;

public class PieSlice {

	private int color = 0xFF33B5E5;
	private float value;

	public PieSlice() {
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
