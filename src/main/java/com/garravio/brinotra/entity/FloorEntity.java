package com.garravio.brinotra.entity;

/**
 * One row of the floor list (FloorListEntity.d): the floor's id, its name and the tag shown beside
 * it. The Gson names are the keys the filter reads from a floor row ("ID", "Name").
 */
public class FloorEntity {

	/**
	 * The capitalised names match the response keys. ID is 0 when the key is missing.
	 */
	private int ID;

	private String Name;

	private String Tag;

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getTag() {
		return Tag;
	}
}
