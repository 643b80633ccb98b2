/*
 * Base game view for the OUYA console, built on SurfaceView: it turns controller keys, analog
 * sticks, trackball and touch input into public flags and coordinates, and runs a frame loop that
 * locks the surface and calls GameLoop or LogicLoop. The SurfaceHolder callbacks create the frame
 * and touch threads when the surface appears and join them when it goes away. The constructor
 * loads a key from a raw resource, sets up the OUYA facade and builds the store listeners.
 * setParentActivity must be called before init, because initOuya, the receipt, product and
 * purchase requests, the dialogs and the orientation helpers all use the stored activity. The
 * receipt and purchase listeners are what switch isDemo between demo and full game.
 */
package com.galsaria.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.galsaria.gunslugs2.R;
import com.galsaria.gunslugs2.Startup;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

import tv.ouya.console.api.CancelIgnoringOuyaResponseListener;
import tv.ouya.console.api.GamerInfo;
import tv.ouya.console.api.OuyaController;
import tv.ouya.console.api.OuyaFacade;
import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Product;
import tv.ouya.console.api.Purchasable;
import tv.ouya.console.api.PurchaseResult;
import tv.ouya.console.api.Receipt;

public class ArcadeCanvas extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * Compile-time platform switches; only isOuya is true, and none of the three is read anywhere
	 * in this class.
	 */
	public static final boolean isOuya = true;
	public static final boolean isGamestick = false;
	public static final boolean isRedSamurai = false;
	
	/**
	 * Both values are copied into the developer bundle that the constructor passes to
	 * OuyaFacade.init.
	 */
	public static final String XIAOMI_APP_ID = "";
	public static final String XIAOMI_APP_KEY = "";

	// Google Play
	public static final boolean isGooglePlayLicence = false;

	// temporary demo/fullgame vars
	public static boolean isDemo = true;
	public static boolean isDemoChecked = false;

	// Product identifier
	public static final String DEVELOPER_ID = "YOUR_OUYA_DEVELOPER_ID";
	/**
	 * The same product id appears in ALL_PRODUCT_IDS (developer bundle), PRODUCT_IDENTIFIER_LIST
	 * (product request and receipt matching) and PRODUCT_IDENTIFIER (purchase), so all three must
	 * change together or receipts will stop unlocking the game.
	 */
	public static final String[] ALL_PRODUCT_IDS = new String[] { "gunslugs2_full" };
	public static final List<Purchasable> PRODUCT_IDENTIFIER_LIST = Arrays.asList(new Purchasable[] { new Purchasable("gunslugs2_full"), });

	private static final String TAG = "opdebug";
	/**
	 * Holds one byte until the constructor fills it from the raw key resource; the bytes go into
	 * the developer bundle and are also parsed as an X.509 RSA public key.
	 */
	private static byte[] APPLICATION_KEY = new byte[1];
	private static final int PURCHASE_AUTHENTICATION_ACTIVITY_ID = 1;
	private static final String PRODUCT_IDENTIFIER = "gunslugs2_full";

	/**
	 * Set to true by MainThread on every frame and never cleared in this class.
	 */
	public boolean keyBoardOut;
	public boolean isAndroidTV;

	public Resources res;
	public boolean optionButton=false;
	/**
	 * Each Pressed flag is raised by onKeyDown and cleared together with its Locked partner by
	 * onKeyUp; no key is mapped to start or menu here, so those flags change only if other code
	 * writes them.
	 */
	public boolean backLocked, backPressed;
	public boolean startLocked, startPressed;
	public boolean menuLocked, menuPressed;

	/**
	 * Control scheme ids; forceScheme and autoForceScheme use -1 for none chosen, and nothing in
	 * this class reads them.
	 */
	public static final int CONTROL_DPAD=0;
	public static final int CONTROL_HWKEYBOARD=1;
	public static final int CONTROL_XPERIAPLAY=2;
	public static final int CONTROL_WIIMOTE=3;
	public static final int CONTROL_ICADE=4;
	public static final int CONTROL_CUSTOM=5;


	/**
	 * Values for GameState; MainThread calls GameLoop only for INGAME, and every other value,
	 * including the ININIT set by the constructor, goes to LogicLoop.
	 */
	public static final int ININIT=40;
	public static final int INSPLASH=41;
	public static final int INMENU=42;
	public static final int INGAME=43;
	public static final int INLOADER=44;
	public boolean isXperiaPlay=false;
	public boolean isMoga=false;
	public boolean isNvidiaShield=false;
	public boolean isMogaPro=false; 
	public boolean twoPlayerController=false;
	public boolean isAnalog=false;
	public int forceScheme=-1;
	public int autoForceScheme=-1;

	// Thread, canvas and view stuff
	public MainThread gameThread;
	/**
	 * Assigned by the MainThread constructor; the frame loop locks it for drawing and synchronizes
	 * on it while the loop hooks run.
	 */
	private SurfaceHolder surfaceHolder;
	public GestureDetector gestureDetector;
	public TouchThread touchThread;
	public MultiTouchThread multiTouchThread;
	private Startup mainActivity;
	/**
	 * Non-null only between lockCanvas and unlockCanvasAndPost inside the frame loop, so GameLoop
	 * and LogicLoop are the only places that may draw into it.
	 */
	public static Canvas theCanvas = null;
	/**
	 * Written by surfaceChanged just before ConfigChanged runs.
	 */
	public static int displayW;
	public static int displayH;
	public boolean paused;
	
	/**
	 * Filled by onGenericMotionEvent: either 0 inside the dead zone or a value scaled by 128, with
	 * Y sign-flipped so that up is positive.
	 */
	public float pl1_stickX;
	public float pl1_stickY;

	public float pl2_stickX;
	public float pl2_stickY;
	public boolean pl2_startPressed;
	public boolean pl2_startLocked;

	
	// some common time / loop / thread / timer vars
	private long loopStart;
	private long loopEnd;
	/**
	 * Start of the current one-second window used to raise secondPassed.
	 */
	public long loopPause;
	/**
	 * Frame counter that wraps back to 0 once it passes 1000, so it always reads 0 to 1000.
	 */
	public static int worldTicks;
	/**
	 * Chosen in surfaceCreated; decides which touch thread is built and where onTouchEvent sends
	 * events.
	 */
	public static boolean hasMultiTouch;
	public int GameState;


	
	// controller support
	public boolean rightPressed, rightLocked;
	/**
	 * Direction flags follow the same press and release pattern as the buttons: set on key down,
	 * and cleared with their Locked partner on key up.
	 */
	public boolean leftPressed, leftLocked;
	public boolean upPressed, upLocked;
	public boolean downPressed, downLocked;
	/**
	 * Set by onTrackballEvent; at most one of the four is true after each trackball event.
	 */
	public boolean trackLeft;
	public boolean trackRight;
	public boolean trackUp;
	public boolean trackDown;

	//arcade buttons
	private long lastEvent;
	
	public boolean actionButton1, actionButton1Locked;
	public boolean actionButton2, actionButton2Locked; 
	public boolean pl2_actionButton1, pl2_actionButton1Locked;
	public boolean pl2_actionButton2, pl2_actionButton2Locked; 


	public boolean pl2_menuPressed, pl2_menuLocked;
	public boolean pl2_upPressed, pl2_upLocked;
	public boolean pl2_downPressed, pl2_downLocked;
	public boolean pl2_leftPressed, pl2_leftLocked;
	public boolean pl2_rightPressed, pl2_rightLocked;
	public boolean pl2_backPressed, pl2_backLocked;

	public boolean optionButtonLocked;

	/**
	 * Raised by MainThread once at least a second has passed since the last raise; this class
	 * never clears it.
	 */
	public boolean secondPassed;

	/**
	 * Both are static and are recreated by every constructor call.
	 */
	public static Paint myPaint;
	public static Random randomGenerator;

	//multitouch stuff
	public static boolean touched; //is anything touched?
	/**
	 * Touch state is static, written on the thread that delivers touch events and read by the
	 * frame loop without locking; -1 coordinates mean no touch.
	 */
	public static float touchDistanceX;
	public static float touchDistanceY;
	public static float touchX; //current position
	public static float touchY; //current position

	public static int touchDuration;
	public static int touchID;
	public static boolean touchReleased; //released this very moment 
	public static boolean touchScrolled;
	public static boolean touchFlinged;


	// per pointer positions, indexed by pointer id
	public static int[] mTouchX = new int[24];
	/**
	 * One slot per pointer id, with -1 meaning that pointer is up; MultiTouchThread uses the
	 * pointer id as the index, and TouchThread uses slot 0 only.
	 */
	public static int[] mTouchY = new int[24];
	public static int[] mTouchID = new int[24];

	/**
	 * Returns all touch state to "nothing touched": coordinates and every pointer slot go to -1,
	 * touchReleased is raised, and the scroll and fling data is cleared.
	 */
	public static final void resetTouch() {
		touchX=-1;
		touchY=-1;
		touched=false;
		touchReleased=true;

		for (int i=mTouchX.length-1;i>=0;i--) {
			mTouchX[i]=-1;
			mTouchY[i]=-1;
			mTouchID[i]=-1;
		}

		touchScrolled=false;
		touchFlinged=false;
		touchDistanceX=0;
		touchDistanceY=0;
	}

	/**
	 * Returns 0 to r-1 from the shared generator; r must be positive, and the constructor must
	 * have created randomGenerator first.
	 */
	public static int getRandom(int r) {
		return randomGenerator.nextInt(r);
	}


	/**
	 * Returns the game thread
	 */
	public MainThread getThread() {
		return gameThread;
	}


	/**
	 * Keeps only the larger axis of the motion, so one event yields one direction; for example
	 * x=0.3, y=-0.5 zeroes x and sets trackUp, while a tie such as 0.5, 0.5 counts as vertical and
	 * sets trackDown. actionButton1 is cleared on every trackball event and raised only on
	 * ACTION_DOWN.
	 */
	public boolean onTrackballEvent(MotionEvent event) {
		boolean ateKey = false;
		float x = event.getX();
		float y = event.getY();

		actionButton1=false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			actionButton1=true;
		}


		if (Math.abs(x)>Math.abs(y)) {
			//horizontal
			y=0;
		} else {
			//vertical
			x=0;
		}

		trackLeft = false;
		trackRight = false;
		trackDown = false;
		trackUp = false;

		if (x > 0) {
			trackRight = true;
			ateKey = true;
		} else if (x < 0) {
			trackLeft = true;
			ateKey = true;
		} else if (y > 0) {
			trackDown = true;
			ateKey = true;
		} else if (y < 0) {
			trackUp = true;
			ateKey = true;
		}
		return ateKey;
	}

	/**
	 * Sends the event to whichever touch thread surfaceCreated built; before that, or after
	 * stopThreads nulls them, the default view handling applies.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hasMultiTouch && multiTouchThread!=null) {
			return multiTouchThread.onTouchEvent(event);
		} else if (touchThread!=null) {
			return touchThread.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Nothing is saved or restored; the bundle is returned as given.
	 */
	public Bundle saveState(Bundle map) {
		return map;
	}

	public void restoreState(Bundle icicle) {
	}

	/**
	 * Sets up drawing, random and TV-mode state, then store support, then clears touch input; the
	 * listeners must exist before init triggers any store request.
	 */
	public ArcadeCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);

		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);

		this.backLocked=false;
		this.backPressed=false;

		// create Paint object
		myPaint = new Paint();

		this.GameState=ININIT;

		// create the random generator
		randomGenerator = new Random();

		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		isAndroidTV = (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);

		// get OUYA ready
		this.res= this.getResources();
		// The byte array is sized from available() and filled in one read; on an IOException the
		// stack trace is printed and the earlier array stays in place.
		try {
			InputStream key = this.getResources().openRawResource(R.raw.key);
			APPLICATION_KEY = new byte[key.available()];
			key.read(APPLICATION_KEY);
			key.close();
		}catch (IOException e) {
			e.printStackTrace();
		}

		// Developer bundle handed to the facade: developer id, the key bytes, the Xiaomi id and
		// key, and the product ids.
		Bundle developerInfo = new Bundle();
		developerInfo.putString("tv.ouya.developer_id", DEVELOPER_ID);
		developerInfo.putByteArray("tv.ouya.developer_public_key", APPLICATION_KEY);
		developerInfo.putString("com.xiaomi.app_id", XIAOMI_APP_ID);
		developerInfo.putString("com.xiaomi.app_key", XIAOMI_APP_KEY);
		developerInfo.putStringArray("tv.ouya.product_id_list",ALL_PRODUCT_IDS);

		// initialise the OUYA facade
		ouyaFacade = OuyaFacade.getInstance();
		ouyaFacade.init(context, developerInfo); 


		// Both callbacks are empty, and this listener is never passed to any request in this
		// class.
		m_requestGamerInfoListener = new CancelIgnoringOuyaResponseListener<GamerInfo>() {
			@Override
			public void onSuccess(GamerInfo gamerInfo) {

			}

			@Override
			public void onFailure(int errorCode, String errorMessage, Bundle errorBundle) {

			}
		};

		// A successful product request stores the list in mProductList; a failure is only logged.
		m_requestProductsListener = new CancelIgnoringOuyaResponseListener<List<Product>>() {
			@Override
			public void onSuccess(List<Product> productList) {
				mProductList = productList;
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, Bundle errorBundle) {
				Log.d(TAG, "Could not fetch product information (error " + errorCode + ": " + errorMessage +  ")");
			}
		};

		// Purchase outcome callback; the dialogs are built on mainActivity, so setParentActivity
		// must have run. A cancel leaves isDemo as it was.
		m_requestPurchaseListener = new OuyaResponseListener<PurchaseResult>() {
			@Override
			public void onSuccess(final PurchaseResult result) {
				// full version unlocked
				isDemo=false;
				
				new AlertDialog.Builder(mainActivity)
						.setTitle(R.string.app_name)
						.setMessage("Meganoid 2 is now unlocked !")
						.setPositiveButton("Cool!", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {	
								dialog.dismiss();							
							}
						}).show();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onFailure(final int errorCode, final String errorMessage, Bundle errorBundle) {
				// A failed purchase returns the game to demo mode and offers a retry, which calls
				// requestPurchase again with this same listener and ignores any exception it
				// throws.
				isDemo=true;
				new AlertDialog.Builder(mainActivity)
						.setTitle("Oops!")
						.setMessage("Unfortunately, your purchase failed [error code " + errorCode + " (" + errorMessage + ")]. Would you like to try again?")
						.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									requestPurchase(PRODUCT_IDENTIFIER);
								} catch (Exception e) {
								}
							}
						})
						.setNegativeButton("No thanks", null).show();			
			}			
		};


		// Receipt callback; the scan runs on the UI thread, first assumes demo mode and only
		// clears isDemo when a receipt id matches the first entry of PRODUCT_IDENTIFIER_LIST, so
		// an empty collection keeps the demo.
		m_requestReceiptsListener = new OuyaResponseListener<Collection<Receipt>>() {
			@Override
			public void onSuccess(final Collection<Receipt> receipts) {				
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isDemo = true;
						for (Receipt receipt : receipts) {
							if (PRODUCT_IDENTIFIER_LIST.get(0).getProductId().equals(receipt.getIdentifier())) {
								// user already owns the full game
								Log.d(TAG, "Full game unlocked");
								isDemo=false;
								break;
							}
						}
					}
				});
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, Bundle errorBundle) {
				Log.d(TAG, "Request Receipts error (code " + errorCode + ": " + errorMessage + ")");
				// On failure the game stays in demo mode, while a cancel leaves isDemo unchanged.
				isDemo=true;
			}
		};


		// Additional Initialization
		OuyaController.init(context);	

		// Parses the key bytes as an RSA public key; if that fails, mPublicKey stays null and the
		// error is only logged.
		try {
			X509EncodedKeySpec ks = new X509EncodedKeySpec(APPLICATION_KEY);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			mPublicKey = kf.generatePublic(ks);

		} catch (Exception e) {
			Log.e(TAG, "Unable to create encryption key", e);
		}

		// clear the touch and event stuff
		resetTouch();

		// Focus is required for onKeyDown and onKeyUp to receive controller keys.
		setFocusable(true);
		setFocusableInTouchMode(true);

	}

	// game logic loops
	public void LogicLoop() {	
	}

	/**
	 * Frame hooks are empty here; whatever overrides them runs on MainThread while holding the
	 * surfaceHolder lock, with theCanvas locked or null.
	 */
	public void SplashLoop() {	
	}

	public void GameLoop() {
	}

	/**
	 * Called from surfaceChanged after displayW and displayH hold the new size.
	 */
	public void ConfigChanged() {
	}

	/**
	 * Compares the default display's height with its width: 720x1280 gives true, while landscape
	 * and square displays give false. mainActivity must be set.
	 */
	public boolean isVertical() {
		WindowManager wman = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wman.getDefaultDisplay();
		return (display.getHeight() > display.getWidth());
	}

	public void setVertical() {
		mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setHorizontal() {
		mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}


	/**
	 * Records the new surface size in the static display fields, then calls the ConfigChanged
	 * hook.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		displayW=width;
		displayH=height;
		ConfigChanged();

	}

	/**
	 * Builds new thread objects every time, because stopThreads drops the old ones and a finished
	 * Thread cannot be started again. Build.VERSION.SDK is the API level as a string, so it is
	 * parsed before comparing with 5.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//there is no multitouch support for API<5
		if (Integer.parseInt(Build.VERSION.SDK)<5) {			
			hasMultiTouch=false;
		} else {
			hasMultiTouch=true;    
		}

		// At this point the surface is created and
		// we can safely start the game loop
		gameThread = new MainThread(holder);
		if (hasMultiTouch) {
			multiTouchThread = new MultiTouchThread();
		} else {
			touchThread = new TouchThread();
		}		

		startThreads();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		stopThreads();
	}

	/**
	 * isRunning is set before start so the run loops don't exit at once; the isAlive checks keep a
	 * running thread from being started twice, which would throw IllegalThreadStateException.
	 */
	public final void startThreads() {
		gameThread.isRunning = true;
		if (!gameThread.isAlive()) {
			gameThread.start();
		}

		if(hasMultiTouch){
			multiTouchThread.isRunning = true;
			if (!multiTouchThread.isAlive()) {
				multiTouchThread.start();
			}
		}else{
			touchThread.isRunning = true;
			if (!touchThread.isAlive()) {
				touchThread.start();
			}
		}
	}

	/**
	 * Clears every run flag first so each loop ends, then joins the threads, repeating the joins
	 * until none is interrupted. gameThread must be non-null when this is called. All references
	 * are then nulled, so surfaceCreated has to build new threads.
	 */
	public final void stopThreads() {
		boolean retry=true;

		if (touchThread!=null) touchThread.isRunning=false;
		if (multiTouchThread!=null) multiTouchThread.isRunning=false;
		gameThread.isRunning = false; 

		// This ends our loop
		while (retry) {			
			try {
				// give thread a little time to stop
				if (gameThread!=null) gameThread.join();
				if (touchThread!=null) touchThread.join();
				if (multiTouchThread!=null) multiTouchThread.join();

				// if we made it here it was successfully completed
				retry = false;
			} catch (InterruptedException e) {
				// we will try again and again...
			}
		}
		while(retry) {			
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try again and again...
			}
		}

		// release thread objects;
		multiTouchThread=null;
		touchThread=null;
		gameThread=null;
	}


	/**
	 * Its run loop only idles in 64 ms steps until isRunning is cleared; the real work is in
	 * onTouchEvent, which runs on the thread that delivers the event.
	 */
	class MultiTouchThread extends Thread {

		public MultiTouchThread () {            
		} 

		public boolean isRunning=false;        

		public void run() {
			while (isRunning) {
				try {
					Thread.sleep(64);
				} catch (InterruptedException o) {}
			}
		}

		/**
		 * Decodes one multi-touch event by its masked action and updates touchX, touchY, touched
		 * and the pointer slot of the pointer index taken from the action bits, then sleeps 40 ms
		 * before claiming the event.
		 */
		boolean onTouchEvent(MotionEvent e) {        

			int action = e.getAction();        
			int pointerIndex;        
			int pointerId;

			// First finger down: the shared position and that pointer's slot take the touch point.
			if( (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN )        
			{            
				// set values to first touch event
				pointerIndex = ( action & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				float e_x = e.getX(pointerIndex);
				float e_y = e.getY(pointerIndex);                                
				touched=true;
				touchX=e_x;
				touchY=e_y;                
				if(pointerIndex != MotionEvent.INVALID_POINTER_ID)
				{
					pointerId = e.getPointerId( pointerIndex );
					mTouchX[pointerId] = (int)e_x;                
					mTouchY[pointerId] = (int)e_y;      
				}
			}

			// Only the pointer whose index is encoded in the action bits is updated, not every
			// pointer carried by the move event.
			if( (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)
			{
				pointerIndex = ( action & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				if(pointerIndex != MotionEvent.INVALID_POINTER_ID)                {
					float e_x = e.getX(pointerIndex);
					float e_y = e.getY(pointerIndex);
					touched=true;
					touchX=(int)e_x;
					touchY=(int)e_y;                    
					pointerId = e.getPointerId( pointerIndex );
					mTouchX[pointerId] = (int)e_x;                
					mTouchY[pointerId] = (int)e_y;              
				}
			}

			// A cancel is treated like the last finger lifting: touch cleared, release raised and
			// the slot reset.
			if( (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL)
			{
				pointerIndex = ( action & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				touchReleased=true;
				touched=false;
				touchX=-1;
				touchY=-1;
				if(pointerIndex != MotionEvent.INVALID_POINTER_ID)                {
					pointerId = e.getPointerId( pointerIndex );
					mTouchX[pointerId] = -1;                
					mTouchY[pointerId] = -1;
				}
			}

			// An extra finger moves the shared position to that finger and fills its slot.
			if( (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
			{
				pointerIndex = ( action & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				if(pointerIndex != MotionEvent.INVALID_POINTER_ID)                {
					touchX=(int)e.getX(pointerIndex);
					touchY=(int)e.getY(pointerIndex);
					pointerId = e.getPointerId( pointerIndex );
					mTouchX[pointerId] = (int)e.getX(pointerIndex);                
					mTouchY[pointerId] = (int)e.getY(pointerIndex);              
					touched=true;
				}
			}

			// One of several fingers lifts: its slot and the shared position go to -1, but touched
			// stays true because other fingers remain down.
			if( (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
			{
				touchX=-1;
				touchY=-1;
				pointerIndex = ( action & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				if(pointerIndex != MotionEvent.INVALID_POINTER_ID)                {
					pointerId = e.getPointerId( pointerIndex );
					mTouchX[pointerId] = -1;                
					mTouchY[pointerId] = -1;
				}
			}

			// Last finger up: touched is cleared and touchReleased raised for the game loop.
			if( (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			{
				pointerIndex = ( action & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				touchReleased=true;
				touched=false;
				touchX=-1;
				touchY=-1;
				if(pointerIndex != MotionEvent.INVALID_POINTER_ID)
				{
					pointerId = e.getPointerId( pointerIndex );
					mTouchX[pointerId] = -1;                
					mTouchY[pointerId] = -1;              
				}
			}

			try {
				Thread.sleep(40);
			} catch (InterruptedException o) {}
			return true;                    

		} 


	} 

	/**
	 * Frame loop: each pass bumps worldTicks, locks the canvas, runs the hook for the current
	 * GameState, posts the canvas, updates the one-second flag and sleeps to pace frames.
	 */
	class MainThread extends Thread {
		public MainThread(SurfaceHolder surfaceHolder)
		{
			// get handles to some important objects
			ArcadeCanvas.this.surfaceHolder = surfaceHolder;
		}

		public boolean isRunning=false;

		@Override
		public void run() {
			loopPause=System.currentTimeMillis();

			while (isRunning) {
				loopStart=System.currentTimeMillis();

				worldTicks++;
				if (worldTicks>1000) worldTicks=0;


				// Cleared before locking so the finally block posts only a canvas that was really
				// locked; lockCanvas can return null when the surface isn't ready, and the hooks
				// then see null.
				theCanvas = null;
				try {
					theCanvas = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						switch(GameState) {
						case INGAME:
							GameLoop();
							break;

						default:
							LogicLoop();
							break;
						}
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (theCanvas != null) {
						surfaceHolder.unlockCanvasAndPost(theCanvas);
					}
				}

				// make sure we at least log a second passing
				loopEnd=System.currentTimeMillis();
				// Once more than 1000 ms has passed since loopPause, secondPassed is raised and
				// the window restarts at this frame's end.
				if ((loopEnd-loopPause)>1000) {
					secondPassed=true;
					loopPause=loopEnd;
				}

				keyBoardOut=true;
				// Paces frames to about 24 ms: a 10 ms frame sleeps 14 ms, and a frame of 24 ms or
				// more still sleeps 2 ms.
				int fpsSleep = 2;
				if ((loopEnd-loopStart)<24) {
					fpsSleep=24-(int)(loopEnd-loopStart);
				}
				try {
					Thread.sleep(fpsSleep);
				} catch(InterruptedException e) { }
			}
		}
	}

	/**
	 * Single-touch fallback: run only idles, and onTouchEvent keeps one position in touchX, touchY
	 * and slot 0.
	 */
	class TouchThread extends Thread {
		public boolean isRunning=false;

		public TouchThread() {
		}        

		public void run() {
			while (isRunning) {
				try {
					Thread.sleep(64);                    
				} catch (InterruptedException o) {}
			}
		}

		/**
		 * Down and move both store the position, up clears it to -1 and raises touchReleased, and
		 * any other action is not claimed; every path sleeps 40 ms on the calling thread.
		 */
		boolean onTouchEvent(MotionEvent event) {

			boolean fired=false;


			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				touchX = event.getX();        
				touchY = event.getY();                  
				mTouchX[0]=(int)touchX;
				mTouchY[0]=(int)touchY;
				touched=true;

				try {
					Thread.sleep(40);
				} catch (InterruptedException o) {}
				fired=true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				touched=false;
				touchReleased=true;
				touchX=-1;
				touchY=-1;
				mTouchX[0]=(int)touchX;
				mTouchY[0]=(int)touchY;

				try {
					Thread.sleep(40);
				} catch (InterruptedException o) {}
				fired=true;
			} else {
				try {
					Thread.sleep(40);
				} catch (InterruptedException o) {}

				fired=false;
			}

			return fired;
		}    

	}

	/**
	 * playerNum 0 writes the player 1 flags and any other controller writes the pl2_ flags. A sets
	 * actionButton2, X sets actionButton1, B sets back, and Y sets optionButton for any
	 * controller. The event counts as handled if OuyaController or the base view handled it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The event goes to the OuyaController class first.
		// If PlayerNum is not 0, this is a player 2 controller. 
		
		boolean handled = OuyaController.onKeyDown(keyCode, event);
		int playerNum = OuyaController.getPlayerNumByDeviceId(event.getDeviceId());

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (playerNum == 0)  {
				rightPressed = true;
			} else {
				pl2_rightPressed = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (playerNum == 0)  {
				leftPressed = true;
			} else {
				pl2_leftPressed = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (playerNum == 0)  {
				upPressed = true;
			} else {
				pl2_upPressed = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (playerNum == 0)  {
				downPressed = true;
			} else {
				pl2_downPressed = true;
			}
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			optionButton=true;
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
			if (playerNum == 0)  {
				actionButton2=true;
			} else {
				pl2_actionButton2=true;
			}
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			if (playerNum == 0)  {
				actionButton1=true;
			} else {
				pl2_actionButton1=true;
			}
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			if (playerNum == 0)  {
				backPressed=true;
			} else {
				pl2_backPressed=true;
			}
			break;
		}

		return handled || super.onKeyDown(keyCode, event);
	}

	/**
	 * Mirrors onKeyDown, but clears the Locked partner along with each Pressed flag so the next
	 * press counts again.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The event goes to the OuyaController class first.
		// If PlayerNum is not 0, this is a player 2 controller. 

		boolean handled = OuyaController.onKeyUp(keyCode, event);
		int playerNum = OuyaController.getPlayerNumByDeviceId(event.getDeviceId());

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (playerNum == 0)  {
				rightPressed = false;
				rightLocked=false;
			} else {
				pl2_rightPressed = false;
				pl2_rightLocked=false;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (playerNum == 0)  {
				leftPressed = false;
				leftLocked=false;
			} else {
				pl2_leftPressed = false;
				pl2_leftLocked=false;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (playerNum == 0)  {
				upPressed = false;
				upLocked=false;
			} else {
				pl2_upPressed = false;
				pl2_upLocked=false;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (playerNum == 0)  {
				downPressed = false;
				downLocked=false;
			} else {
				pl2_downPressed = false;
				pl2_downLocked=false;
			}
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			optionButton=false;
			optionButtonLocked=false;
			break;			
		case KeyEvent.KEYCODE_BUTTON_A:
			if (playerNum == 0)  {
				actionButton2=false;
				actionButton2Locked=false;
			} else {
				pl2_actionButton2=false;
				pl2_actionButton2Locked=false;
			}
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			if (playerNum == 0)  {
				actionButton1=false;
				actionButton1Locked=false;
			} else {
				pl2_actionButton1=false;
				pl2_actionButton1Locked=false;
			}
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			if (playerNum == 0)  {
				backPressed=false;
				backLocked=false;
			} else {
				pl2_backPressed=false;
				pl2_backLocked=false;
			}
			break;
		}

		return handled || super.onKeyUp(keyCode, event);
	}

	/**
	 * Left stick axes are scaled by 128 and zeroed inside the dead zone: 0.2 gives 25.6, which
	 * becomes 0, and a Y of 0.5 gives 64, which is stored as -64. X is not inverted. isAnalog is
	 * raised by any motion event, and the event is left to the base view.
	 */
	public boolean onGenericMotionEvent(MotionEvent event) {

		// If PlayerNum is not 0, this is a player 2 controller. 

		int playerNum = OuyaController.getPlayerNumByDeviceId(event.getDeviceId());

		// left stick scaled to -128..128 with a dead zone of 32, y inverted
		if (playerNum == 0)  {
			isAnalog=true;
			pl1_stickX = event.getAxisValue(OuyaController.AXIS_LS_X) * 128;
			if (pl1_stickX>-32 && pl1_stickX<32) { pl1_stickX=0f; }

			pl1_stickY = event.getAxisValue(OuyaController.AXIS_LS_Y) * 128;
			if (pl1_stickY>-32 && pl1_stickY<32) { pl1_stickY=0f; }

			pl1_stickY=-pl1_stickY;
		} else {

			//controls

			isAnalog=true;
			pl2_stickX = event.getAxisValue(OuyaController.AXIS_LS_X) * 128;
			if (pl2_stickX>-32 && pl2_stickX<32) { pl2_stickX=0f; }

			pl2_stickY = event.getAxisValue(OuyaController.AXIS_LS_Y) * 128;
			if (pl2_stickY>-32 && pl2_stickY<32) { pl2_stickY=0f; }

			pl2_stickY=-pl2_stickY;
		}
		return super.onGenericMotionEvent(event);
	}

	public void setParentActivity(Activity a) {
		// The cast requires a Startup activity; this reference must be set before init, the store
		// requests or the orientation helpers are used.
		mainActivity=(Startup)a;
	} 

	public Activity getParentActivity() {
		return mainActivity;
	} 

	/**
	 * Assets come from the parent activity, so this fails until setParentActivity has run.
	 */
	public AssetManager getAssets() {
		return mainActivity.getAssets();
	}

	public void init() {
		initOuya();
	}

	public static boolean isController = true;

	/**
	 * Shuts down the facade built in the constructor.
	 */
	public void onDestroy() {
		ouyaFacade.shutdown();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public static boolean isGreenThrottle = false;

	// Ouya in-app purchase additional code
	public OuyaFacade ouyaFacade;
	/**
	 * Null if the key bytes could not be parsed in the constructor.
	 */
	public PublicKey mPublicKey;
	private List<Product> mProductList;
	private List<Receipt> mReceiptList;

	private CancelIgnoringOuyaResponseListener<GamerInfo> m_requestGamerInfoListener = null;
	private CancelIgnoringOuyaResponseListener<List<Product>> m_requestProductsListener = null;
	private OuyaResponseListener<PurchaseResult> m_requestPurchaseListener = null;
	private OuyaResponseListener<Collection<Receipt>> m_requestReceiptsListener = null;

	/**
	 * Reports RESULT_OK to the caller and finishes the parent activity.
	 */
	public void quit() {
		mainActivity.setResult(Activity.RESULT_OK);
		mainActivity.finish();
	}

	/**
	 * Starts the asynchronous receipt and product requests, whose results arrive through the
	 * listeners, then sets isController from the detected hardware and keeps the screen on for
	 * Xiaomi devices.
	 */
	public final void initOuya() {

		requestReceipts();
		requestProducts();

		OuyaFacade.DeviceHardware hardware = ouyaFacade.getDeviceHardware();

		if (hardware.deviceEnum() == OuyaFacade.DeviceEnum.OUYA) {
			isController=true;
		} else {
			// We're not on an ouya device - we're probably inside the SDK
			// or possibly some Android device
			isController=false;
		}

		if (hardware.deviceEnum() == OuyaFacade.DeviceEnum.XIAOMI) {
			// keep the screen on
			setKeepScreenOn(true);
		}		

	}

	// Start Ouya Purchase
	public boolean processActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns whatever the facade reports for the activity result; processOuyaActivity does
		// the same with a null check and drops the result.
		return ouyaFacade.processActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each guard logs and returns without sending the request, so calling this before
	 * setParentActivity silently leaves isDemo at its current value.
	 */
	private void requestReceipts() {


		if(mainActivity == null) {
			Log.e(TAG, "myActivity is null");
			return;
		}

		if(ouyaFacade == null) {
			Log.e(TAG, "ouyaFacade is null");
			return;
		}

		if(m_requestReceiptsListener == null) {
			Log.e(TAG, "m_requestReceiptsListener is null");
			return;
		}

		ouyaFacade.requestReceipts(mainActivity, m_requestReceiptsListener);

	}

	private void requestProducts() {
		if (mainActivity == null) {
			Log.e(TAG, "myActivity is null");
			return;
		}

		if (ouyaFacade == null) {
			Log.e(TAG, "ouyaFacade is null");
			return;
		}

		if (m_requestProductsListener == null) {
			Log.e(TAG, "m_requestProductsListener is null");
			return;
		}

		ouyaFacade.requestProductList(mainActivity, PRODUCT_IDENTIFIER_LIST, m_requestProductsListener);
	}

	/**
	 * Any exception from the purchase request is swallowed; the outcome arrives only through the
	 * purchase listener.
	 */
	public void buyGame() {
		try {
			this.requestPurchase(PRODUCT_IDENTIFIER);
		} catch(Exception e) {
		}

	}

	// The actual purchase code
	public void requestPurchase(String productIdentifier) throws GeneralSecurityException, UnsupportedEncodingException , JSONException {
		// Sends a purchase for the given id with the shared purchase listener; without that
		// listener it only logs.
		if (m_requestPurchaseListener != null) {
			Purchasable purchasable = new Purchasable(productIdentifier);
			ouyaFacade.requestPurchase(mainActivity, purchasable, m_requestPurchaseListener);
		} else {
			Log.e(TAG, "m_requestPurchaseListener is null");
		}
	}



	//process an activity result (and pass it through to Ouya)
	public final void processOuyaActivity(int request, int response, Intent data) {

		// Ignored when the facade is null; the facade's result is not returned.
		if (ouyaFacade != null) {
			ouyaFacade.processActivityResult(request, response, data);
		}
	}

	//***************
	// Amazon glutz
	//***************
	
	public void amazonSubmitScore(String leaderBoardID, int score) {
		
	}
	
	/**
	 * The leaderboard, achievement and GameCircle calls are empty and do nothing.
	 */
	public void amazonUnlockAchievement(String achievementID, float percentComplete) {
		
	}
	
	public void amazonShowGameCircle() {
			
	}

}
