/*
 * Wraps a list d of MerchantEntity with three ints (m, c and fc) and two strings (hfm and _e).
 * Every accessor assigns or returns its field as is, and the list is held by reference.
 */
package com.garravio.brinotra.entity;

import java.util.List;

public class MerchantListEntity {

	private int m;

	public void setM(int m) {
		this.m = m;
	}

	public int getM() {
		return this.m;
	}

	private List<MerchantEntity> d;

	public void setD(List<MerchantEntity> d) {
		this.d = d;
	}

	public List<MerchantEntity> getD() {
		return this.d;
	}

	private int c;

	public void setC(int c) {
		this.c = c;
	}

	public int getC() {
		return this.c;
	}

	private int fc;

	public void setFc(int fc) {
		this.fc = fc;
	}

	public int getFc() {
		return this.fc;
	}

	private String hfm;

	public void setHfm(String hfm) {
		this.hfm = hfm;
	}

	public String getHfm() {
		return this.hfm;
	}

	/**
	 * The leading underscore carries into the accessor names set_e and get_e. Under a JSON mapping
	 * based on field names, the key would also be "_e".
	 */
	private String _e;

	public void set_e(String _e) {
		this._e = _e;
	}

	public String get_e() {
		return this._e;
	}

}
