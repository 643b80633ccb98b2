// Stand-in for the OUYA ODK's tv.ouya.console.api.PurchaseResult (outcome of a purchase; used as a type only).
package tv.ouya.console.api;

public class PurchaseResult {
}
