// Stand-in for the OUYA ODK's tv.ouya.console.api.OuyaController (controller numbering and key hooks).
// Devices get player numbers in the order their first event arrives (0 = player 1); the key hooks
// consume nothing, and the left stick axes are the plain gamepad axes.
package tv.ouya.console.api;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

public class OuyaController {
	public static final int AXIS_LS_X = MotionEvent.AXIS_X;
	public static final int AXIS_LS_Y = MotionEvent.AXIS_Y;

	private static final ArrayList<Integer> deviceIds = new ArrayList<Integer>();

	public static void init(Context context) {
		synchronized (deviceIds) {
			deviceIds.clear();
		}
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * An id not seen before is appended and never dropped until init(). So ids 12 then 7 get 0
	 * then 1, and asking for 12 again still gives 0.
	 */
	public static int getPlayerNumByDeviceId(int deviceId) {
		synchronized (deviceIds) {
			int playerNum = deviceIds.indexOf(deviceId);
			if (playerNum < 0) {
				deviceIds.add(deviceId);
				playerNum = deviceIds.size() - 1;
			}
			return playerNum;
		}
	}
}
