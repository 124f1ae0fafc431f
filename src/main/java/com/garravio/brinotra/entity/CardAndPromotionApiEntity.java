package com.garravio.brinotra.entity;

import java.util.List;

/**
 * Wraps a shop's card, groupon, promotion and parking offers: v is the card text, g the groupons,
 * p the promotions and pt the parking text.
 */
public class CardAndPromotionApiEntity {

	/**
	 * These fields have no setters, so only a mapper matching field names fills them. Renaming a
	 * field loses its value.
	 */
	private int m;

	public int getM() {
		return this.m;
	}

	private String v;

	public String getV() {
		return this.v;
	}

	/**
	 * g and p stay null when the response has no such key, not empty lists.
	 */
	private List<GrouponEntity> g;

	public List<GrouponEntity> getG() {
		return this.g;
	}

	private List<PromotionEntity> p;

	public List<PromotionEntity> getP() {
		return this.p;
	}

	private String pt;

	public String getPt() {
		return this.pt;
	}

	/**
	 * A groupon: name n, original price op, groupon price gp and picture p.
	 */
	public static class GrouponEntity {

		private int id;

		public int getId() {
			return this.id;
		}

		private String n;

		public String getN() {
			return this.n;
		}

		private String op;

		public String getOp() {
			return this.op;
		}

		private String gp;

		public String getGp() {
			return this.gp;
		}

		private String p;

		public String getP() {
			return this.p;
		}
	}

	/**
	 * A promotion: name n, picture p and end time et.
	 */
	public static class PromotionEntity {

		private int id;

		public int getId() {
			return this.id;
		}

		private String n;

		public String getN() {
			return this.n;
		}

		private String p;

		public String getP() {
			return this.p;
		}

		private String et;

		public String getEt() {
			return this.et;
		}
	}

}
