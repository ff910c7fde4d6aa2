// Stand-in for Google Play in-app billing: one purchase the account owns, with its signed receipt.
package com.fenrinix.beacon.inappbillingV3.utils;

public class Purchase {
	final String sku;
	private final String originalJson;
	private final String signature;

	Purchase(String sku, String originalJson, String signature) {
		this.sku = sku;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
