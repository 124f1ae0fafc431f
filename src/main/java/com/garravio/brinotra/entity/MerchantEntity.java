/*
 * Flat holder for one merchant record: ids, several short-named strings and many int fields, each
 * with a getter and setter that assign directly. Nothing is validated or derived. Unset strings
 * read as null, and unset ints read as 0, which callers cannot tell apart from a stored 0.
 */
package com.garravio.brinotra.entity;

public class MerchantEntity {

	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	private String p;

	public void setP(String p) {
		this.p = p;
	}

	public String getP() {
		return this.p;
	}

	private String s;

	public void setS(String s) {
		this.s = s;
	}

	public String getS() {
		return this.s;
	}

	private String n;

	public void setN(String n) {
		this.n = n;
	}

	public String getN() {
		return this.n;
	}

	private String f;

	public void setF(String f) {
		this.f = f;
	}

	public String getF() {
		return this.f;
	}

	/**
	 * FloorListEntity and ShopDeatilEntity also declare int fid and String f, with the same names
	 * and types as here.
	 */
	private int fid;

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getFid() {
		return this.fid;
	}

	private String dn;

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getDn() {
		return this.dn;
	}

	/**
	 * t is an int here, while CommentEntity declares its t as a String.
	 */
	private int t;

	public void setT(int t) {
		this.t = t;
	}

	public int getT() {
		return this.t;
	}

	/**
	 * ShopDeatilEntity has a String cn of the same name.
	 */
	private String cn;

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getCn() {
		return this.cn;
	}

	private int lc;

	public void setLc(int lc) {
		this.lc = lc;
	}

	public int getLc() {
		return this.lc;
	}

	/**
	 * hp, and the vip, hg and st fields below, have int fields of the same names in
	 * ShopDeatilEntity.
	 */
	private int hp;

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getHp() {
		return this.hp;
	}

	private int np;

	public void setNp(int np) {
		this.np = np;
	}

	public int getNp() {
		return this.np;
	}

	private int lt;

	public void setLt(int lt) {
		this.lt = lt;
	}

	public int getLt() {
		return this.lt;
	}

	private int vip;

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getVip() {
		return this.vip;
	}

	private int hg;

	public void setHg(int hg) {
		this.hg = hg;
	}

	public int getHg() {
		return this.hg;
	}

	private int dis;

	public void setDis(int dis) {
		this.dis = dis;
	}

	public int getDis() {
		return this.dis;
	}

	/**
	 * bid and bn also appear as an int and a String in ShopDeatilEntity.
	 */
	private int bid;

	public void setBid(int bid) {
		this.bid = bid;
	}

	public int getBid() {
		return this.bid;
	}

	private String bn;

	public void setBn(String bn) {
		this.bn = bn;
	}

	public String getBn() {
		return this.bn;
	}

	private int st;

	public void setSt(int st) {
		this.st = st;
	}

	public int getSt() {
		return this.st;
	}

}
