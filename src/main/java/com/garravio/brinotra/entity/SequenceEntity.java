package com.garravio.brinotra.entity;

/**
 * A sort option of the shop list: its label, the code sent as "o", and whether it is the checked
 * one.
 */
public class SequenceEntity {

	private String name;

	private String tag;

	/**
	 * Starts unchecked. The caller marks the chosen option, and nothing here unchecks the others.
	 */
	private boolean checked;

	public SequenceEntity(String name, String tag) {
		this.name = name;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
