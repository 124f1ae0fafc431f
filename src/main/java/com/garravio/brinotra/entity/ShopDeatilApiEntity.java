/*
 * Wraps a single ShopDeatilEntity in d together with four ints: m, l, lc and f. The nested object
 * is held by reference and is null until setD is called.
 */
package com.garravio.brinotra.entity;

public class ShopDeatilApiEntity {

	private int m;

	public void setM(int m) {
		this.m = m;
	}

	public int getM() {
		return this.m;
	}

	private ShopDeatilEntity d;

	public void setD(ShopDeatilEntity d) {
		this.d = d;
	}

	public ShopDeatilEntity getD() {
		return this.d;
	}

	private int l;

	public void setL(int l) {
		this.l = l;
	}

	public int getL() {
		return this.l;
	}

	private int lc;

	public void setLc(int lc) {
		this.lc = lc;
	}

	public int getLc() {
		return this.lc;
	}

	/**
	 * f is an int here, while ShopDeatilEntity.f is a String.
	 */
	private int f;

	public void setF(int f) {
		this.f = f;
	}

	public int getF() {
		return this.f;
	}

}
