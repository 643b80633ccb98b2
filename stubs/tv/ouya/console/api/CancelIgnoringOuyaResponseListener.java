// Stand-in for the OUYA ODK's tv.ouya.console.api.CancelIgnoringOuyaResponseListener (a listener that drops cancels).
package tv.ouya.console.api;

public abstract class CancelIgnoringOuyaResponseListener<T> implements OuyaResponseListener<T> {
	@Override
	public void onCancel() {
	}
}
