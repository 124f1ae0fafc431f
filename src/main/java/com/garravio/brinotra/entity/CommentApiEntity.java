/*
 * Holds two ints, m and c, and a list d of CommentEntity objects; each CommentEntity carries ids,
 * several strings and an avatar string. Every field sits behind a plain getter and setter with no
 * checks. Unset strings and the list therefore read as null, and unset ints read as 0.
 */
package com.garravio.brinotra.entity;

import java.util.List;

public class CommentApiEntity {

	private int m;

	public void setM(int m) {
		this.m = m;
	}

	public int getM() {
		return this.m;
	}

	private int c;

	public void setC(int c) {
		this.c = c;
	}

	public int getC() {
		return this.c;
	}

	private List<CommentEntity> d;

	public void setD(List<CommentEntity> d) {
		this.d = d;
	}

	public List<CommentEntity> getD() {
		return this.d;
	}

	/**
	 * This is a non-static inner class, so every instance keeps a reference to an enclosing
	 * CommentApiEntity. Code outside this class must create it as outer.new CommentEntity().
	 */
	public class CommentEntity {

		private int cid;

		public void setCid(int cid) {
			this.cid = cid;
		}

		public int getCid() {
			return this.cid;
		}

		private String s;

		public void setS(String s) {
			this.s = s;
		}

		public String getS() {
			return this.s;
		}

		private String p;

		public void setP(String p) {
			this.p = p;
		}

		public String getP() {
			return this.p;
		}

		private String sn;

		public void setSn(String sn) {
			this.sn = sn;
		}

		public String getSn() {
			return this.sn;
		}

		private int sid;

		public void setSid(int sid) {
			this.sid = sid;
		}

		public int getSid() {
			return this.sid;
		}

		private String n;

		public void setN(String n) {
			this.n = n;
		}

		public String getN() {
			return this.n;
		}

		private String avatar;

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getAvatar() {
			return this.avatar;
		}

		/**
		 * Inside this class, this String c shadows the outer int c. getC here returns the inner
		 * string, and CommentApiEntity.getC returns the outer int.
		 */
		private String c;

		public void setC(String c) {
			this.c = c;
		}

		public String getC() {
			return this.c;
		}

		private String t;

		public void setT(String t) {
			this.t = t;
		}

		public String getT() {
			return this.t;
		}

	}

}
