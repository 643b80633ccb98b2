// Stand-in for the OUYA ODK's tv.ouya.console.api.OuyaResponseListener (answer of a store request).
package tv.ouya.console.api;

import android.os.Bundle;

public interface OuyaResponseListener<T> {
	void onSuccess(T result);

	void onFailure(int errorCode, String errorMessage, Bundle errorBundle);

	void onCancel();
}
