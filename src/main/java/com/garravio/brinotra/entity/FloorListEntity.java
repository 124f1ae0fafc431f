/*
 * Carries an int m, a list d of FloorEntity, and an int fid with a string f. All are exposed
 * through accessors that store what they are given without checks.
 */
package com.garravio.brinotra.entity;

import java.util.List;

public class FloorListEntity {

	private int m;

	public void setM(int m) {
		this.m = m;
	}

	public int getM() {
		return this.m;
	}

	private List<FloorEntity> d;

	public void setD(List<FloorEntity> d) {
		this.d = d;
	}

	public List<FloorEntity> getD() {
		return this.d;
	}

	private int fid;

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getFid() {
		return this.fid;
	}

	private String f;

	public void setF(String f) {
		this.f = f;
	}

	public String getF() {
		return this.f;
	}

}
