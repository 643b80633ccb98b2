// Stand-in for the OUYA ODK's tv.ouya.console.api.Receipt (a bought product). The stand-in store has no
// purchases on record, so it never hands one out.
package tv.ouya.console.api;

public class Receipt {
	private final String identifier;

	Receipt(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
