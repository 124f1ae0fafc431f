/*
 * Bundles an int m with two lists, one of CategoryEntity and one of SCategoryEntity. The setters
 * keep the given list references without copying them, so the lists stay null until set.
 */
package com.garravio.brinotra.entity;

import java.util.List;

public class CategoryListEntity {

	private int m;

	public void setM(int m) {
		this.m = m;
	}

	public int getM() {
		return this.m;
	}

	private List<CategoryEntity> c;

	public void setC(List<CategoryEntity> c) {
		this.c = c;
	}

	public List<CategoryEntity> getC() {
		return this.c;
	}

	private List<SCategoryEntity> sc;

	public void setSc(List<SCategoryEntity> sc) {
		this.sc = sc;
	}

	public List<SCategoryEntity> getSc() {
		return this.sc;
	}

}
