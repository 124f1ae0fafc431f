package com.garravio.brinotra.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a shop's new (or top-selling) products.
 */
public class NewProductApiEntity {

	private List<NewProductEntity> d;

	public List<NewProductEntity> getD() {
		return this.d;
	}

	/**
	 * A product: name n and picture p.
	 */
	public static class NewProductEntity implements Serializable {

		private String n;

		public String getN() {
			return this.n;
		}

		private String p;

		public String getP() {
			return this.p;
		}
	}

}
