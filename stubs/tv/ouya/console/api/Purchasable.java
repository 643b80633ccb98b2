// Stand-in for the OUYA ODK's tv.ouya.console.api.Purchasable (a product to buy, named by its id).
package tv.ouya.console.api;

public class Purchasable {
	private final String productId;

	public Purchasable(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}
}
