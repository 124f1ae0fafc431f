/*
 * Holds the full detail for one shop: ids, names, score and image strings, contact text, a list of
 * ShopDeatilTags, a list of DisclistEntity, and two coordinate pairs. Each field has a getter and
 * a setter that assign directly with no checks, so object and list fields stay null and numbers
 * stay zero until set. The lists are kept by reference, so changes a caller makes to a list after
 * setTags or setDisclist show through the getters.
 */
package com.garravio.brinotra.entity;

import java.util.List;

public class ShopDeatilEntity {

	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	private int sgid;

	public void setSgid(int sgid) {
		this.sgid = sgid;
	}

	public int getSgid() {
		return this.sgid;
	}

	private String n;

	public void setN(String n) {
		this.n = n;
	}

	public String getN() {
		return this.n;
	}

	private int t;

	public void setT(int t) {
		this.t = t;
	}

	public int getT() {
		return this.t;
	}

	private int st;

	public void setSt(int st) {
		this.st = st;
	}

	public int getSt() {
		return this.st;
	}

	private String cn;

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getCn() {
		return this.cn;
	}

	private int pct;

	public void setPct(int pct) {
		this.pct = pct;
	}

	public int getPct() {
		return this.pct;
	}

	/**
	 * score is a String rather than a number, so a caller must parse it before doing arithmetic,
	 * and text that is not numeric fails that parse.
	 */
	private String score;

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return this.score;
	}

	private String logo;

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogo() {
		return this.logo;
	}

	private String photo;

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhoto() {
		return this.photo;
	}

	private String desc;

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return this.desc;
	}

	private String tel;

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTel() {
		return this.tel;
	}

	/**
	 * The elements are ShopDeatilTags, which declares no fields, so a tag element holds no data of
	 * its own.
	 */
	private List<ShopDeatilTags> tags;

	public void setTags(List<ShopDeatilTags> tags) {
		this.tags = tags;
	}

	public List<ShopDeatilTags> getTags() {
		return this.tags;
	}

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

	/**
	 * f and fid match FloorListEntity's fields in name and type, while ShopDeatilApiEntity.f is an
	 * int. Keep the types straight when moving values between these classes.
	 */
	private String f;

	public void setF(String f) {
		this.f = f;
	}

	public String getF() {
		return this.f;
	}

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
	 * x and y are doubles, but their setters take int, so any value set through setX or setY is
	 * whole. For example, setX(12) widens to 12.0 and getX then returns 12.0; a fractional value
	 * cannot pass through these setters.
	 */
	private double x;

	public void setX(int x) {
		this.x = x;
	}

	public double getX() {
		return this.x;
	}

	private double y;

	public void setY(int y) {
		this.y = y;
	}

	public double getY() {
		return this.y;
	}

	private int idm;

	public void setIdm(int idm) {
		this.idm = idm;
	}

	public int getIdm() {
		return this.idm;
	}

	private int lu;

	public void setLu(int lu) {
		this.lu = lu;
	}

	public int getLu() {
		return this.lu;
	}

	private int bk;

	public void setBk(int bk) {
		this.bk = bk;
	}

	public int getBk() {
		return this.bk;
	}

	private int hm;

	public void setHm(int hm) {
		this.hm = hm;
	}

	public int getHm() {
		return this.hm;
	}

	private int s;

	public void setS(int s) {
		this.s = s;
	}

	public int getS() {
		return this.s;
	}

	private String sr;

	public void setSr(String sr) {
		this.sr = sr;
	}

	public String getSr() {
		return this.sr;
	}

	private String tr;

	public void setTr(String tr) {
		this.tr = tr;
	}

	public String getTr() {
		return this.tr;
	}

	private String wr;

	public void setWr(String wr) {
		this.wr = wr;
	}

	public String getWr() {
		return this.wr;
	}

	private String wu;

	public void setWu(String wu) {
		this.wu = wu;
	}

	public String getWu() {
		return this.wu;
	}

	private String au;

	public void setAu(String au) {
		this.au = au;
	}

	public String getAu() {
		return this.au;
	}

	private int hp;

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getHp() {
		return this.hp;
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

	private String ytsid;

	public void setYtsid(String ytsid) {
		this.ytsid = ytsid;
	}

	public String getYtsid() {
		return this.ytsid;
	}

	/**
	 * Like tags, this list is held by reference and is null until setDisclist runs, so check for
	 * null before iterating.
	 */
	private List<DisclistEntity> disclist;

	public void setDisclist(List<DisclistEntity> disclist) {
		this.disclist = disclist;
	}

	public List<DisclistEntity> getDisclist() {
		return this.disclist;
	}

	/**
	 * Unlike x and y, dx and dy take a double in their setters, so a value such as 1.5 is stored
	 * unchanged. The two pairs are separate fields, and setting one pair leaves the other as it
	 * was.
	 */
	private double dx;

	public void setDx(double dx) {
		this.dx = dx;
	}

	public double getDx() {
		return this.dx;
	}

	private double dy;

	public void setDy(double dy) {
		this.dy = dy;
	}

	public double getDy() {
		return this.dy;
	}

}
