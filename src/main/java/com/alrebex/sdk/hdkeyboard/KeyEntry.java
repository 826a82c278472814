/*
 * Mutable pair of a key code and its label, used by the keyboard shuffles to carry a replacement
 * onto a Keyboard.Key.
 */
package com.alrebex.sdk.hdkeyboard;

public class KeyEntry {

	private Integer code;
	private String label;

	public KeyEntry(Integer code, String label) {
		super();
		this.code = code;
		this.label = label;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
