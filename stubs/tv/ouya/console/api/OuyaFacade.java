// Stand-in for the OUYA ODK's tv.ouya.console.api.OuyaFacade (store access and device info).
// There is no store here: receipts come back as an empty list, product lists and purchases fail,
// so the game stays a demo. Only a test may make the next purchase succeed, through
// approveNextPurchaseForTest(); no app code calls it. Every answer arrives on the main thread.
// The device is no OUYA hardware.
package tv.ouya.console.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OuyaFacade {
	public enum DeviceEnum {
		OUYA, XIAOMI, UNKNOWN
	}

	public static class DeviceHardware {
		private final DeviceEnum deviceEnum;

		DeviceHardware(DeviceEnum deviceEnum) {
			this.deviceEnum = deviceEnum;
		}

		public DeviceEnum deviceEnum() {
			return deviceEnum;
		}
	}

	private static final int ERROR_NO_STORE = 2000;

	private static final OuyaFacade instance = new OuyaFacade();
	private static boolean approveNextPurchase = false;

	public static OuyaFacade getInstance() {
		return instance;
	}

	// Test hook: the next requestPurchase succeeds.
	public static synchronized void approveNextPurchaseForTest() {
		approveNextPurchase = true;
	}

	private static synchronized boolean takePurchaseApproval() {
		boolean approved = approveNextPurchase;
		approveNextPurchase = false;
		return approved;
	}

	/**
	 * Both arguments are ignored and nothing is set up here, unlike the ODK, where init must run
	 * first to prepare store access with the developer info.
	 */
	public void init(Context context, Bundle developerInfo) {
	}

	public void shutdown() {
	}

	public DeviceHardware getDeviceHardware() {
		return new DeviceHardware(DeviceEnum.UNKNOWN);
	}

	public void requestReceipts(Activity activity, final OuyaResponseListener<Collection<Receipt>> listener) {
		post(new Runnable() {
			public void run() {
				listener.onSuccess(new ArrayList<Receipt>());
			}
		});
	}

	public void requestProductList(Activity activity, List<Purchasable> purchasables, final OuyaResponseListener<List<Product>> listener) {
		post(new Runnable() {
			public void run() {
				listener.onFailure(ERROR_NO_STORE, "No store available", new Bundle());
			}
		});
	}

	public void requestPurchase(Activity activity, Purchasable purchasable, final OuyaResponseListener<PurchaseResult> listener) {
		final boolean approved = takePurchaseApproval();
		post(new Runnable() {
			public void run() {
				if (approved) {
					listener.onSuccess(new PurchaseResult());
				} else {
					listener.onFailure(ERROR_NO_STORE, "No store available", new Bundle());
				}
			}
		});
	}

	/**
	 * Always false, so no activity result is ever claimed here, whereas the ODK version returns
	 * true when the result belongs to one of its own requests.
	 */
	public boolean processActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
