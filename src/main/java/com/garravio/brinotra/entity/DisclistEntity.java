package com.garravio.brinotra.entity;

/**
 * One discount of a shop's card: card name cn and discount d (e.g. "金卡" and "9" for 9折).
 */
public class DisclistEntity {

	/**
	 * Filled by field name from the response, so cn and d must keep these names.
	 */
	private String cn;

	public String getCn() {
		return this.cn;
	}

	private String d;

	public String getD() {
		return this.d;
	}

}
