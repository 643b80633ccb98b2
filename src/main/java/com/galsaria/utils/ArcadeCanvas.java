/*
 * Runs a fixed-scale pixel game on top of the libGDX application lifecycle. create detects the
 * platform, sizes a low-resolution virtual screen and installs keyboard and touch handling, while
 * initControllers classifies attached gamepads and wires their events into two shared Gamepad
 * state objects. Each render call draws the scene into an off-screen buffer through the
 * overridable GameLoop or LogicLoop, can build a light map, adds an overlay buffer, and stretches
 * all three onto the real display. resize rebuilds those buffers whenever the window changes, so
 * it must have run before the first render. After a size or mode change the controller count is
 * zeroed, and render then rescans gamepads within about a second.
 */
package com.galsaria.utils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector3;
import com.galsaria.adverts.Advertising;
import com.galsaria.controller.ControllerMapping;
import com.galsaria.controller.GSGamePadAndroid;
import com.galsaria.controller.Gamepad;
import com.galsaria.controller.MFIController;
import com.galsaria.controller.PS3;
import com.galsaria.controller.PS4;
import com.galsaria.controller.XBox;
import com.galsaria.controller.XBoxLinux;
import com.galsaria.controller.XBoxLinuxAlt;
import com.galsaria.controller.XBoxOSX;
import com.galsaria.gunslugs2.Audio;
import com.galsaria.gunslugs2.Render;
import com.galsaria.social.Social;

import java.util.Random;

/**
 * Subclasses override GameLoop, LogicLoop and renderPostLights. Most state is public or static, so
 * game code reads input flags, display size and lights directly from here.
 */
public class ArcadeCanvas implements ApplicationListener  {
    /**
     * Read once at class load from the JVM's os.name, independently of the libGDX application type
     * that create uses for isDesktop, isAndroid and isIOS. Within this class only IS_MAC and
     * IS_LINUX are consulted, and only to choose a gamepad mapping in initControllers.
     */
    static public final boolean IS_MAC = System.getProperty("os.name").toLowerCase().contains("mac");
    static public final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");
    static public final boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");
    /**
     * create resets these flags and sets them again from Gdx.app.getType() each time it runs.
     */
    static public boolean isDesktop = false;
    static public boolean isAndroid = false;
    static public boolean isIOS = false;
    static public boolean isAndroidTV = false;
    /**
     * Pool of 256 light slots shared through a static field. renderLight dereferences every slot
     * on each light pass, so each slot must hold an object before isLightRendering is turned on.
     * Only slots whose isActive returns true are drawn.
     */
    static public FakeLight[] myFakeLights = new FakeLight[256];


    /**
     * State codes stored in GameState. render only tells INGAME, which runs GameLoop, apart from
     * every other value, which runs LogicLoop.
     */
    static public final int ININIT = 40;
    static public final int INSPLASH = 41;
    static public final int INMENU = 42;
    static public final int INGAME = 43;
    static public final int INLOADER = 44;

    /**
     * Holds 0, which matches no state constant, until create assigns ININIT.
     */
    static public int GameState = 0;
    /**
     * Real window size in pixels, written by create and resize. The final composite in render
     * stretches every buffer to exactly this size.
     */
    static public int displayW = 0;
    static public int displayH = 0;
    /**
     * Incremented at the start of each render and reset to 0 once it would pass 1000, so the loops
     * see values from 0 to 1000.
     */
    public int worldTicks = 0;

    /**
     * argument_forceWindowed makes setDisplayMode turn every fullscreen request into a windowed
     * one.
     */
    public boolean argument_forceWindowed = false;
    public boolean argument_noController = false;

    /**
     * setDisplayMode sets this to the mode it was asked for. Alt+Enter in render toggles by
     * requesting the opposite of this value.
     */
    public boolean isFullScreen = false;
    public boolean isGooglePlayLicence = false;


    /**
     * Touch state fed by the input processor in create. touchX and touchY hold the last touched or
     * dragged point, and mTouchX and mTouchY hold per-pointer positions, with -1 marking a lifted
     * pointer. Only pointers 0 to 4 are ever written, so the sixth array slot keeps its initial 0.
     */
    public boolean touchReleased = true;
    public float touchX = -1;
    public float touchY = -1;
    public int mTouchX[] = new int[6];
    public int mTouchY[] = new int[6];


    public boolean paused;
    public boolean keyBoardOut;
    /**
     * render sets secondPassed once more than 1000 ms have passed since the last mark. Nothing in
     * this class clears it.
     */
    public boolean secondPassed;


    /**
     * Clear colour of the light buffer, and therefore the light level of any pixel that no light
     * reaches. The light pass multiplies the scene by it, so (0.3, 0.3, 0.3, 1) leaves unlit areas
     * at 30 percent brightness. The default Color is all zeros, which turns unlit areas black when
     * lighting is on.
     */
    public Color ambientColor = new Color();

    /**
     * When set, dispose calls disposeSocial on it and render calls processInfo on it every frame.
     * Both calls are skipped while it is null.
     */
    public Social mySocial = null;
    public Advertising myAds = null;

    public MFIController myMFIController = null;



    /**
     * Index into modes of the last fallback candidate seen by setDisplayMode. It is copied into
     * currentModeID only when no better mode qualified.
     */
    private int fallbackModeID;
    /**
     * Index into modes of the mode setDisplayMode chose for fullscreen, or -1 until one is chosen.
     * Windowed switches leave it unchanged.
     */
    public int currentModeID = -1;



    /**
     * When true, controllers whose names match no known family still get the generic
     * ControllerMapping. When false, those controllers are skipped and not counted.
     */
    public boolean controllersAllowUnknown = true;
    /**
     * Number of gamepads registered by the last scan. render rescans once a second while it is 0,
     * and resize and setDisplayMode zero it to force a rescan.
     */
    public int controllersFound = 0;
    /**
     * Input state for players one and two. Keyboard and touch always write into controller1.
     * Gamepad listeners pick a slot by comparing the device hash code with each slot's stored
     * hashcode, and on Android the two objects can be swapped at runtime. Code should therefore
     * read these fields fresh each time rather than keep references to them.
     */
    public Gamepad controller1 = new Gamepad();
    public Gamepad controller2 = new Gamepad();


    /**
     * Display modes last listed by setDisplayMode. currentModeID and fallbackModeID index into
     * this array.
     */
    public Graphics.DisplayMode[] modes;




    /**
     * Switches the light pass in render on or off. When on, renderLight runs after the scene
     * buffer closes, and its result multiplies the scene on screen.
     */
    public boolean isLightRendering;

    /**
     * Off-screen buffers that resize rebuilds, each sized to the next power of two at or above the
     * virtual resolution. m_fbo holds the opaque scene, m_fboTop holds a transparent overlay drawn
     * above the lighting, and lightBuffer holds the light map. Each region covers only the
     * Render.width by Render.height part that is stretched to the display.
     */
    FrameBuffer m_fbo;
    TextureRegion m_fboRegion = null;
    FrameBuffer m_fboTop;
    TextureRegion m_fboTopRegion = null;

    FrameBuffer lightBuffer;
    TextureRegion lightBufferRegion;

    /**
     * create allocates this with 32 empty slots. renderLight draws its light shapes from slot 1,
     * so that slot must hold a texture before lighting is turned on.
     */
    public static Texture sprites[];

    /**
     * pad is scratch space for initControllers and is reset for each device. firstdevice stays -1
     * until an event arrives from controller1's device or a swap happens. After that, the Android
     * slot swap never runs again.
     */
    ControllerMapping pad = null;
    int firstdevice = -1;

    /**
     * Created fresh in create, so it is null before then.
     */
    public static Random randomGenerator;

    /**
     * Millisecond timestamps. loopPause marks the start of the current one-second window, and
     * loopEnd holds the end of the previous frame. render compares the two to raise secondPassed.
     */
    long loopStart, loopEnd, loopPause;
    int fpsSleep;

    /**
     * Per-frame hooks for subclasses, empty here. render calls GameLoop while GameState is INGAME
     * and LogicLoop otherwise, in both cases while m_fbo is bound and cleared to black.
     */
    public void GameLoop() {}
    public void LogicLoop() {}


    /**
     * Runs once at start-up, before any render. It records the window size, initialises audio and
     * rendering, computes the virtual resolution, installs the keyboard and touch processor, and
     * scans gamepads. It builds no frame buffers, so render depends on resize having run first.
     */
    @Override
    public void create()  {

       float appWidth = Gdx.graphics.getWidth();
       float appHeight = Gdx.graphics.getHeight();


       isDesktop = false;
       isAndroid = false;
       isIOS = false;

        // The application type, not os.name, decides these flags. Android and iOS also mark player
        // one as touch-driven through isTouchscreen, and every other type counts as desktop.
        switch (Gdx.app.getType()) {
            case Android: isAndroid = true; controller1.isTouchscreen(); break;
            case iOS: isIOS = true; controller1.isTouchscreen(); break;
            default: isDesktop = true; break;
        }


       displayW = (int)appWidth;
       displayH = (int)appHeight;

       // Render.initRender runs before Render.height and Render.width are assigned below, so it
       // sees their earlier values.
       Audio.initSounds();
       Render.initRender();




        // The virtual height is the screen height divided by the largest whole scale that still
        // keeps at least 160 rows. displayH / 160 is integer division, so for 1080 the scale is 6
        // and the height is 1080 / 6 = 180.
        Render.height = (int)(displayH / (Math.floor(displayH / 160)));
        // The inner expression rebuilds the same scale, 1080 / (1080 / 6.0) = 6, and the width is
        // displayW divided by it, so 1920 / 6 = 320 and both axes share one scale. At 800 by 600
        // the scale is 3, giving a height of 200 and a width of 266 after truncation.
        Render.width = (int)(displayW / (displayH/(displayH / Math.floor(displayH / 160))));

       sprites = new Texture[32];

       randomGenerator = new Random();


        // Starts the first one-second window that render measures for secondPassed and for the
        // controller rescan.
        loopPause = System.currentTimeMillis();




       // All keyboard and touch input goes to controller1 through this processor. Its key handlers
       // return true only for keys they map, and every touch and mouse handler returns false.
       Gdx.app.getInput().setInputProcessor(new InputProcessor() {

           @Override
           public boolean keyDown(int keyCode) {
               boolean keyProcessed = true;  // we assume we will process the key
               // Any key press, mapped or not, switches player one to keyboard mode.
               controller1.isKeyboard();

               // Arrow keys and WASD set the same direction flags. O and Z both act as button A,
               // and X and Space both act as button X. keyDown never sets the locked flags.
               switch (keyCode) {
                   case com.badlogic.gdx.Input.Keys.LEFT:
                       controller1.leftPressed = true;
                       break;
                   case com.badlogic.gdx.Input.Keys.RIGHT:
                       controller1.rightPressed = true;
                       break;
                   case com.badlogic.gdx.Input.Keys.UP:
                       controller1.upPressed = true;
                       break;
                   case com.badlogic.gdx.Input.Keys.DOWN:
                       controller1.downPressed = true;
                       break;

                   // Escape serves as the back action.
                   case com.badlogic.gdx.Input.Keys.ESCAPE:
                       controller1.backPressed = true;
                       break;


                   case com.badlogic.gdx.Input.Keys.A:
                       controller1.leftPressed = true;
                       break;
                   case com.badlogic.gdx.Input.Keys.D:
                       controller1.rightPressed = true;
                       break;
                   case com.badlogic.gdx.Input.Keys.W:
                       controller1.upPressed = true;
                       break;
                   case com.badlogic.gdx.Input.Keys.S:
                       controller1.downPressed = true;
                       break;


                   case com.badlogic.gdx.Input.Keys.O:
                   case com.badlogic.gdx.Input.Keys.Z:
                       controller1.BUTTON_A = true;
                       break;

                   case com.badlogic.gdx.Input.Keys.X:
                   case com.badlogic.gdx.Input.Keys.SPACE:
                       controller1.BUTTON_X = true;
                       break;



                   // Unmapped keys leave every flag untouched.
                   default:
                       keyProcessed = false;
               }
               return keyProcessed;
           }


           // Each release clears the pressed flag together with its locked companion. In the
           // keyboard path, this is the only place that resets locked flags.
           @Override
           public boolean keyUp(int keyCode) {
               boolean keyProcessed = true;  // we assume we will process the key
               switch (keyCode) {
                   case com.badlogic.gdx.Input.Keys.LEFT:
                       controller1.leftPressed = false;
                       controller1.leftLocked = false;
                       break;
                   case com.badlogic.gdx.Input.Keys.RIGHT:
                       controller1.rightPressed = false;
                       controller1.rightLocked = false;
                       break;
                   case com.badlogic.gdx.Input.Keys.UP:
                       controller1.upPressed = false;
                       controller1.upLocked = false;
                       break;
                   case com.badlogic.gdx.Input.Keys.DOWN:
                       controller1.downPressed = false;
                       controller1.downLocked = false;
                       break;


                   case com.badlogic.gdx.Input.Keys.ESCAPE:
                       controller1.backPressed = false;
                       controller1.backLocked = false;
                       break;


                   case com.badlogic.gdx.Input.Keys.A:
                       controller1.leftPressed = false;
                       controller1.leftLocked = false;
                       break;
                   case com.badlogic.gdx.Input.Keys.D:
                       controller1.rightPressed = false;
                       controller1.rightLocked = false;
                       break;
                   case com.badlogic.gdx.Input.Keys.W:
                       controller1.upPressed = false;
                       controller1.upLocked = false;
                       break;
                   case com.badlogic.gdx.Input.Keys.S:
                       controller1.downPressed = false;
                       controller1.downLocked = false;
                       break;



                   case com.badlogic.gdx.Input.Keys.O:
                   case com.badlogic.gdx.Input.Keys.Z:
                       controller1.BUTTON_A = false;
                       controller1.BUTTON_Alocked = false;
                       break;

                   case com.badlogic.gdx.Input.Keys.X:
                   case com.badlogic.gdx.Input.Keys.SPACE:
                       controller1.BUTTON_X = false;
                       controller1.BUTTON_Xlocked = false;
                       break;



                   default:
                       keyProcessed = false;
               }
               return keyProcessed;
           }

           @Override
           public boolean keyTyped(char character) {
               return false;
           }


           // Every touch marks player one as touch-driven. Only pointers 0 to 4 are stored, so a
           // sixth finger changes neither the arrays nor touchX and touchY.
           @Override
           public boolean touchDown(int x, int y, int pointer, int button) {
               controller1.isTouchscreen = true;

               if (pointer < 5) {
                   mTouchX[pointer] = x;
                   mTouchY[pointer] = y;

                   touchX = x;
                   touchY = y;
               }
               return false;
           }

           // A lifted pointer's slot is set to -1 and touchReleased is raised. touchX and touchY
           // keep the last position, and touchReleased is never lowered in this processor.
           @Override
           public boolean touchUp(int x, int y, int pointer, int button) {
               if (pointer < 5) {
                   mTouchX[pointer] = -1;
                   mTouchY[pointer] = -1;
                   touchReleased = true;
               }
               return false;
           }

           // Dragging updates the same per-pointer and last-point fields as touchDown, so touchX
           // and touchY follow whichever finger moved last.
           @Override
           public boolean touchDragged(int screenX, int screenY, int pointer) {
               controller1.isTouchscreen = true;

               if (pointer < 5) {
                   mTouchX[pointer] = screenX;
                   mTouchY[pointer] = screenY;
                   touchX = screenX;
                   touchY = screenY;
               }
               return false;
           }

           @Override
           public boolean mouseMoved (int screenX, int screenY) {
               // show the cursor again for a while
               Gdx.input.setCursorCatched(false);
               // render decrements hideMouse once per frame and captures the cursor again when it
               // reaches 0. At 60 frames a second, 48 frames is 0.8 s.
               hideMouse = 48;

               return false;
           }

           @Override
           public boolean scrolled(int amount) {
               return false;
           }

       });

        // Gamepads are scanned once here. If none are found, render retries once a second.
        initControllers();

        // Because render runs GameLoop only for INGAME, the first frame runs LogicLoop.
        GameState = ININIT;
    }


    /**
     * Releases the social service, the shared sprite batch, and whichever of the three frame
     * buffers resize has created. The null checks cover a dispose that arrives before any resize.
     */
    @Override
    public void dispose() {
        if (mySocial != null) mySocial.disposeSocial();
        Render.batch.dispose();
        if (m_fbo != null) m_fbo.dispose();
        if (m_fboTop != null) m_fboTop.dispose();
        if (lightBuffer != null) lightBuffer.dispose();
    }



    /**
     * Walks every controller that libGDX reports and picks a button mapping from its name and
     * platform. The first registered device fills controller1, any later device fills controller2,
     * and each registered device gets one listener. Resetting controller1.hashcode to -1 lets the
     * first match of this scan take slot one again. controller2.hashcode keeps its old value until
     * a later device overwrites it.
     */
    public void initControllers() {
        controllersFound = 0;
        controller1.hashcode = -1;
        firstdevice = -1;

        for (Controller c : Controllers.getControllers()) {
            pad = null;
            // Controllers with empty names are skipped and not counted.
            if (!c.getName().isEmpty()) {
                // On Android every named device gets the same mapping, with no name matching.
                if (isAndroid)  {
                    pad = new GSGamePadAndroid();


                }

                else {


                    // These name tests are case-insensitive, and they run before the PlayStation
                    // tests, so a name containing both "xbox" and "playstation" takes this branch.
                    // The platform then picks the variant: a Linux device whose name contains
                    // "wireless receiver" gets XBoxLinuxAlt, and any system that is neither Mac
                    // nor Linux gets XBox.
                    if (c.getName().toLowerCase().contains("xbox") || c.getName().toLowerCase().contains("x-box") || c.getName().toLowerCase().contains("gamepad f") ) {

                        if (IS_MAC) {
                            pad = new XBoxOSX();
                        } else {
                            if (IS_LINUX) {
                                if (c.getName().toLowerCase().contains("wireless receiver")) {
                                    pad = new XBoxLinuxAlt();
                                } else
                                    pad = new XBoxLinux();
                            } else
                                pad = new XBox();
                        }
                    } else {
                        if (c.getName().toLowerCase().contains("playstation")) {
                            pad = new PS3();
                        } else {
                            // Unlike the other name tests, this one is case-sensitive and needs
                            // the exact phrase.
                            if (c.getName().contains("Wireless Controller")) {
                                pad = new PS4();
                            } else
                                if (c.getName().toLowerCase().contains("flight")) {
                                // obvious flight controller, ignore
                            } else {
                                // unknown controller, use the generic mapping if allowed
                                Gdx.app.log("opdebug", "Unknown controller: " + c.getName() + " hash:" + c.hashCode());
                                // Unknown names are logged with their hash code in either case.
                                // With controllersAllowUnknown off, pad stays null and the device
                                // is left unregistered.
                                if (controllersAllowUnknown) {
                                    pad = new ControllerMapping();

                                }
                            }

                        }
                    }
                }
            }

            // pad is reset for each controller, so only a mapping chosen above registers it.
            if (pad != null) {
                // The first registered device takes slot one and every later device writes slot
                // two. With three pads, the third replaces the second, while controllersFound
                // still counts all three.
                if (controller1.hashcode < 0) {
                    controller1.hashcode = c.hashCode();
                    controller1.mapping = pad;
                    controller1.name = c.getName();

                } else {
                    controller2.hashcode = c.hashCode();
                    controller2.mapping = pad;
                    controller2.name = c.getName();
                }
                controllersFound++;

                // Each registered device gets its own listener. Every listener routes by the
                // event's controller hash code rather than by the device it was added to, so
                // events go to whichever slot currently holds that hash.
                c.addListener(new ControllerListener() {

                    // Maps a pressed button index to flags on the matching slot. The mapping's
                    // indexes are tested in a fixed order and the first match returns, so if a
                    // mapping gives two actions the same index, only the earlier one fires.
                    // Direction buttons set both the generic direction flag and the DPAD flag, and
                    // B also raises back.
                    @Override
                    public boolean buttonDown (Controller controller, int buttonIndex) {
                        if (controller == null || controller1 == null) return false;
                        // Player one is switched to gamepad mode even when the event belongs to
                        // slot two.
                        controller1.isGamepad();
                        if (controller.hashCode() == controller1.hashcode && controller1.mapping != null) {

                            // Any event from slot one's device fixes the slot order, which turns
                            // off the Android swap below.
                            if (firstdevice < 0) firstdevice = 1;

                            if (buttonIndex == controller1.mapping.BUTTON_X) {
                                controller1.BUTTON_X = true;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_A) {
                                controller1.BUTTON_A = true;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_B) {
                                controller1.BUTTON_B = true;
                                controller1.backPressed = true;
                                return true;
                            }
                            // Start is reported as BUTTON_SPECIAL2.
                            if (buttonIndex == controller1.mapping.BUTTON_START) {
                                controller1.BUTTON_SPECIAL2 = true;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_Y) {
                                controller1.BUTTON_Y = true;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_LB) {
                                controller1.BUTTON_LB = true;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_RB) {
                                controller1.BUTTON_RB = true;
                                return true;
                            }

                            if (buttonIndex == controller1.mapping.BUTTON_DPAD_UP) {
                                controller1.upPressed = true;
                                controller1.BUTTON_DPADUp = true;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_DPAD_DOWN) {
                                controller1.downPressed = true;
                                controller1.BUTTON_DPADDown = true;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_DPAD_RIGHT) {
                                controller1.rightPressed = true;
                                controller1.BUTTON_DPADRight = true;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_DPAD_LEFT) {
                                controller1.leftPressed = true;
                                controller1.BUTTON_DPADLeft = true;
                                return true;
                            }


                        } else if (controller2 != null && (controller.hashCode() == controller2.hashcode) && controller2.mapping != null) {
                            if (buttonIndex == controller2.mapping.BUTTON_X) {
                                controller2.BUTTON_X = true;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_A) {
                                controller2.BUTTON_A = true;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_B) {
                                controller2.BUTTON_B = true;
                                controller2.backPressed = true;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_Y) {
                                controller2.BUTTON_Y = true;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_LB) {
                                controller2.BUTTON_LB = true;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_RB) {
                                controller2.BUTTON_RB = true;
                                return true;
                            }

                            if (buttonIndex == controller2.mapping.BUTTON_DPAD_UP) {
                                controller2.upPressed = true;
                                controller2.BUTTON_DPADUp = true;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_DPAD_DOWN) {
                                controller2.downPressed = true;
                                controller2.BUTTON_DPADDown = true;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_DPAD_RIGHT) {
                                controller2.rightPressed = true;
                                controller2.BUTTON_DPADRight = true;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_DPAD_LEFT) {
                                controller2.leftPressed = true;
                                controller2.BUTTON_DPADLeft = true;
                                return true;
                            }

                            // Reached only when slot two's device presses a button that matches
                            // none of its mapped indexes. On Android, if slot one has produced no
                            // event yet, the two Gamepad objects trade places so this device
                            // becomes controller1, and firstdevice then blocks further swaps.
                            if (firstdevice < 0 && isAndroid) {
                                Gamepad tmp = controller1;
                                controller1 = controller2;
                                controller2 = tmp;
                                firstdevice = 1;
                            }
                        }
                        return false;
                    }

                    // Mirror of buttonDown that clears each flag together with its locked
                    // companion. Unlike buttonDown, it does not call isGamepad.
                    @Override
                    public boolean buttonUp (Controller controller, int buttonIndex) {
                        if (controller == null || controller1 == null) return false;
                        if (controller.hashCode() == controller1.hashcode && controller1.mapping != null) {

                            if (firstdevice < 0) firstdevice = 1;

                            if (buttonIndex == controller1.mapping.BUTTON_X) {
                                controller1.BUTTON_X = false;
                                controller1.BUTTON_Xlocked = false;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_A) {
                                controller1.BUTTON_A = false;
                                controller1.BUTTON_Alocked = false;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_B) {
                                controller1.BUTTON_B = false;
                                controller1.BUTTON_Blocked = false;
                                controller1.backPressed = false;
                                controller1.backLocked = false;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_Y) {
                                controller1.BUTTON_Y = false;
                                controller1.BUTTON_Ylocked = false;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_LB) {
                                controller1.BUTTON_LB = false;
                                controller1.BUTTON_LBlocked = false;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_RB) {
                                controller1.BUTTON_RB = false;
                                controller1.BUTTON_RBlocked = false;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_START) {
                                controller1.BUTTON_SPECIAL2 = false;
                                controller1.BUTTON_SPECIAL2locked = false;
                                return true;
                            }

                            if (buttonIndex == controller1.mapping.BUTTON_DPAD_UP) {
                                controller1.upPressed = false;
                                controller1.upLocked = false;
                                controller1.BUTTON_DPADUp = false;
                                controller1.BUTTON_DPADUpLocked = false;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_DPAD_DOWN) {
                                controller1.downPressed = false;
                                controller1.downLocked = false;
                                controller1.BUTTON_DPADDown = false;
                                controller1.BUTTON_DPADDownLocked = false;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_DPAD_RIGHT) {
                                controller1.rightPressed = false;
                                controller1.rightLocked = false;
                                controller1.BUTTON_DPADRight = false;
                                controller1.BUTTON_DPADRightLocked = false;
                                return true;
                            }
                            if (buttonIndex == controller1.mapping.BUTTON_DPAD_LEFT) {
                                controller1.leftPressed = false;
                                controller1.leftLocked = false;
                                controller1.BUTTON_DPADLeft = false;
                                controller1.BUTTON_DPADLeftLocked = false;
                                return true;
                            }
                        } else if (controller2 != null && (controller.hashCode() == controller2.hashcode) && controller2.mapping != null) {
                            if (buttonIndex == controller2.mapping.BUTTON_X) {
                                controller2.BUTTON_X = false;
                                controller2.BUTTON_Xlocked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_A) {
                                controller2.BUTTON_A = false;
                                controller2.BUTTON_Alocked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_START) {
                                controller2.BUTTON_SPECIAL2 = false;
                                controller2.BUTTON_SPECIAL2locked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_Y) {
                                controller2.BUTTON_Y = false;
                                controller2.BUTTON_Ylocked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_B) {
                                controller2.BUTTON_B = false;
                                controller2.BUTTON_Blocked = false;
                                controller2.backPressed = false;
                                controller2.backLocked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_LB) {
                                controller2.BUTTON_LB = false;
                                controller2.BUTTON_LBlocked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_RB) {
                                controller2.BUTTON_RB = false;
                                controller2.BUTTON_RBlocked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_DPAD_UP) {
                                controller2.upPressed = false;
                                controller2.upLocked = false;
                                controller2.BUTTON_DPADUp = false;
                                controller2.BUTTON_DPADUpLocked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_DPAD_DOWN) {
                                controller2.downPressed = false;
                                controller2.downLocked = false;
                                controller2.BUTTON_DPADDown = false;
                                controller2.BUTTON_DPADDownLocked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_DPAD_RIGHT) {
                                controller2.rightPressed = false;
                                controller2.rightLocked = false;
                                controller2.BUTTON_DPADRight = false;
                                controller2.BUTTON_DPADRightLocked = false;
                                return true;
                            }
                            if (buttonIndex == controller2.mapping.BUTTON_DPAD_LEFT) {
                                controller2.leftPressed = false;
                                controller2.leftLocked = false;
                                controller2.BUTTON_DPADLeft = false;
                                controller2.BUTTON_DPADLeftLocked = false;
                                return true;
                            }

                            // The same swap rule as in buttonDown: only a release that matches
                            // none of slot two's mapped indexes reaches it.
                            if (firstdevice < 0 && isAndroid) {
                                Gamepad tmp = controller1;
                                controller1 = controller2;
                                controller2 = tmp;
                                firstdevice = 1;
                            }
                        }

                        return false;
                    }


                    // Axis values arrive in the range -1 to 1 and are scaled by 128. A dead zone
                    // of ±25 snaps small readings to 0, and the rest are truncated to int. For
                    // example, 0.15 becomes 19.2 and reads 0, while 0.6 becomes 76.8 and reads 76.
                    @Override
                    public boolean axisMoved (Controller controller, int axisIndex, float value) {
                        if (controller == null || controller1 == null) return false;

                        controller1.isGamepad();
                        value = value * 128f;
                        if (controller.hashCode() == controller1.hashcode && controller1.mapping != null) {

                            if (firstdevice < 0) firstdevice = 1;

                            // The left stick also drives the digital direction flags, with a
                            // threshold of 64, which is half deflection. 76.8 sets rightPressed,
                            // while anything from -64 to 64 clears both left and right along with
                            // their locks.
                            if (axisIndex == controller1.mapping.AXIS_LX) {

                                if (value > -25 && value < 25) {
                                    controller1.AXIS_LX = 0;
                                } else {
                                    controller1.AXIS_LX = (int) (value );
                                }

                                // Reversal negates only the stored axis value. The pressed flags
                                // just below still test the unreversed value.
                                if (controller1.mapping.reverseXAxis) controller1.AXIS_LX = -controller1.AXIS_LX;

                                if (value < -64) {
                                    controller1.leftPressed = true;
                                } else {
                                    controller1.leftPressed = false;
                                    controller1.leftLocked = false;
                                }

                                if (value > 64) {
                                    controller1.rightPressed = true;
                                } else {
                                    controller1.rightPressed = false;
                                    controller1.rightLocked = false;
                                }
                                return true;

                            } else if (axisIndex == controller1.mapping.AXIS_LY) {
                                if (value > -25 && value < 25) {
                                    controller1.AXIS_LY = 0;
                                } else {
                                    controller1.AXIS_LY = (int) (value);
                                }

                                if (controller1.mapping.reverseYAxis) controller1.AXIS_LY = -controller1.AXIS_LY;

                                if (value < -64) {
                                    controller1.upPressed = true;
                                } else {
                                    controller1.upPressed = false;
                                    controller1.upLocked = false;
                                }
                                if (value > 64) {
                                    controller1.downPressed = true;
                                } else {
                                    controller1.downPressed = false;
                                    controller1.downLocked = false;
                                }
                                return true;

                            } else if (axisIndex == controller1.mapping.AXIS_RX) {
                                // right joystick horizontal
                                if (value > -25 && value < 25) {
                                    // The right stick axes only store the dead-zoned value and set
                                    // no direction flags.
                                    controller1.AXIS_RX = 0;
                                } else {
                                    controller1.AXIS_RX = (int) (value);
                                }

                                if (controller1.mapping.reverseXAxis) controller1.AXIS_RX = -controller1.AXIS_RX;
                                return true;

                            } else if (axisIndex == controller1.mapping.AXIS_RY) {
                                // right joystick vertical
                                if (value > -25 && value < 25) {
                                    controller1.AXIS_RY = 0;
                                } else {
                                    controller1.AXIS_RY = (int) (value);
                                }
                                if (controller1.mapping.reverseYAxis) controller1.AXIS_RY = -controller1.AXIS_RY;
                                return true;
                            }

                        } else if (controller2 != null && (controller.hashCode() == controller2.hashcode) && controller2.mapping != null) {

                            // Slot two uses the same scaling, dead zone and thresholds as slot
                            // one.
                            if (axisIndex == controller2.mapping.AXIS_LX) {
                                if (value > -25 && value < 25) {
                                    controller2.AXIS_LX = 0;
                                } else {
                                    controller2.AXIS_LX = (int) (value);
                                }

                                if (controller2.mapping.reverseXAxis)
                                    controller2.AXIS_LX = -controller2.AXIS_LX;

                                if (value < -64) {
                                    controller2.leftPressed = true;
                                } else {
                                    controller2.leftPressed = false;
                                    controller2.leftLocked = false;
                                }

                                if (value > 64) {
                                    controller2.rightPressed = true;
                                } else {
                                    controller2.rightPressed = false;
                                    controller2.rightLocked = false;
                                }
                                return true;

                            } else if (axisIndex == controller2.mapping.AXIS_LY) {
                                if (value > -25 && value < 25) {
                                    controller2.AXIS_LY = 0;
                                } else {
                                    controller2.AXIS_LY = (int) (value);
                                }
                                if (controller2.mapping.reverseYAxis)
                                    controller2.AXIS_LY = -controller2.AXIS_LY;

                                if (value < -64) {
                                    controller2.upPressed = true;
                                } else {
                                    controller2.upPressed = false;
                                    controller2.upLocked = false;
                                }
                                if (value > 64) {
                                    controller2.downPressed = true;
                                } else {
                                    controller2.downPressed = false;
                                    controller2.downLocked = false;
                                }
                                return true;

                            } else if (axisIndex == controller2.mapping.AXIS_RX) {
                                // right joystick horizontal
                                if (value > -25 && value < 25) {
                                    controller2.AXIS_RX = 0;
                                } else {
                                    controller2.AXIS_RX = (int) (value);
                                }

                                if (controller2.mapping.reverseXAxis)
                                    controller2.AXIS_RX = -controller2.AXIS_RX;
                                return true;

                            } else if (axisIndex == controller2.mapping.AXIS_RY) {
                                // right joystick vertical
                                if (value > -25 && value < 25) {
                                    controller2.AXIS_RY = 0;
                                } else {
                                    controller2.AXIS_RY = (int) (value);
                                }
                                if (controller2.mapping.reverseYAxis)
                                    controller2.AXIS_RY = -controller2.AXIS_RY;
                                return true;
                            }

                            // Reached only for a slot-two axis that matches none of its four
                            // mapped axes. The same Android swap as in buttonDown then applies.
                            if (firstdevice < 0 && isAndroid) {

                                Gamepad tmp = controller1;
                                controller1 = controller2;
                                controller2 = tmp;
                                firstdevice = 1;
                            }
                        }
                        return false;
                    }



                    // Treats the hat as four independent directions. Each direction is set when
                    // the value equals its mapped PovDirection, and cleared with its locks only if
                    // it was set before. A value that matches none of the four, such as the centre
                    // position, therefore releases every held direction. The method always returns
                    // false.
                    @Override
                    public boolean povMoved (Controller controller, int powIndex, PovDirection value) {

                        if (controller == null || controller1 == null) return false;
                        if (controller.hashCode() == controller1.hashcode && controller1.mapping != null) {

                            if (firstdevice<0) firstdevice = 1;

                            // Moving from up to right clears up and sets right in the same call,
                            // because each direction is tested separately.
                            if (value == controller1.mapping.DPAD_UP) {
                                controller1.upPressed = true;
                                controller1.DPAD_UP = true;
                                controller1.BUTTON_DPADUp = true;

                            } else if (controller1.DPAD_UP) {
                                controller1.DPAD_UP = false;
                                controller1.upPressed = false;
                                controller1.upLocked = false;
                                controller1.BUTTON_DPADUp = false;
                                controller1.BUTTON_DPADUpLocked = false;
                            }

                            if (value == controller1.mapping.DPAD_DOWN) {
                                controller1.DPAD_DOWN = true;
                                controller1.downPressed = true;
                                controller1.BUTTON_DPADDown = true;
                            } else if (controller1.DPAD_DOWN) {
                                controller1.DPAD_DOWN = false;
                                controller1.downPressed = false;
                                controller1.downLocked = false;
                                controller1.BUTTON_DPADDown = false;
                                controller1.BUTTON_DPADDownLocked = false;
                            }

                            if (value == controller1.mapping.DPAD_RIGHT) {
                                controller1.DPAD_RIGHT = true;
                                controller1.rightPressed = true;
                                controller1.BUTTON_DPADRight = true;
                            } else if (controller1.DPAD_RIGHT) {
                                controller1.DPAD_RIGHT = false;
                                controller1.rightPressed = false;
                                controller1.rightLocked = false;
                                controller1.BUTTON_DPADRight = false;
                                controller1.BUTTON_DPADRightLocked = false;
                            }

                            if (value == controller1.mapping.DPAD_LEFT) {
                                controller1.DPAD_LEFT = true;
                                controller1.leftPressed = true;
                                controller1.BUTTON_DPADLeft = true;
                            } else if (controller1.DPAD_LEFT) {
                                controller1.DPAD_LEFT = false;
                                controller1.leftPressed = false;
                                controller1.leftLocked = false;
                                controller1.BUTTON_DPADLeft = false;
                                controller1.BUTTON_DPADLeftLocked = false;
                            }


                        }

                        // This test is not chained with else to slot one's test, so a hash equal
                        // to both stored hashcodes updates both slots.
                        if (controller2 != null && controller.hashCode() == controller2.hashcode && controller2.mapping != null) {
                            if (value == controller2.mapping.DPAD_UP) {
                                controller2.upPressed = true;
                                controller2.DPAD_UP = true;
                                controller2.BUTTON_DPADUp = true;
                            } else if (controller2.DPAD_UP) {
                                controller2.DPAD_UP = false;
                                controller2.upPressed = false;
                                controller2.upLocked = false;
                                controller2.BUTTON_DPADUp = false;
                                controller2.BUTTON_DPADUpLocked = false;
                            }

                            if (value == controller2.mapping.DPAD_DOWN) {
                                controller2.DPAD_DOWN = true;
                                controller2.downPressed = true;
                                controller2.BUTTON_DPADDown = true;
                            } else if (controller2.DPAD_DOWN) {
                                controller2.DPAD_DOWN = false;
                                controller2.downPressed = false;
                                controller2.downLocked = false;
                                controller2.BUTTON_DPADDown = false;
                                controller2.BUTTON_DPADDownLocked = false;
                            }

                            if (value == controller2.mapping.DPAD_RIGHT) {
                                controller2.DPAD_RIGHT = true;
                                controller2.rightPressed = true;
                                controller2.BUTTON_DPADRight = true;
                            } else if (controller2.DPAD_RIGHT) {
                                controller2.DPAD_RIGHT = false;
                                controller2.rightPressed = false;
                                controller2.rightLocked = false;
                                controller2.BUTTON_DPADRight = false;
                                controller2.BUTTON_DPADRightLocked = false;
                            }

                            if (value == controller2.mapping.DPAD_LEFT) {
                                controller2.DPAD_LEFT = true;
                                controller2.leftPressed = true;
                                controller2.BUTTON_DPADLeft = true;
                            } else if (controller2.DPAD_LEFT) {
                                controller2.DPAD_LEFT = false;
                                controller2.leftPressed = false;
                                controller2.leftLocked = false;
                                controller2.BUTTON_DPADLeft = false;
                                controller2.BUTTON_DPADLeftLocked = false;
                            }

                            // Unlike in the button and axis handlers, every slot-two hat event
                            // reaches this swap. On Android, the first hat movement on that device
                            // makes it controller1 if slot one has been silent.
                            if (firstdevice < 0 && isAndroid) {
                                Gamepad tmp = controller1;
                                controller1 = controller2;
                                controller2 = tmp;
                                firstdevice = 1;
                            }

                        }

                        return false;
                    }



                    // Hot-plug callbacks do nothing here. New devices are picked up only by the
                    // rescan that render runs while controllersFound is 0.
                    @Override
                    public void connected (Controller controller) {
                    }
                    @Override
                    public void disconnected (Controller controller) {
                    }
                    @Override
                    public boolean accelerometerMoved (Controller controller, int accelerometerIndex, Vector3 value) {
                        return false;
                    }

                    @Override
                    public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
                        return false;
                    }

                    @Override
                    public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
                        return false;
                    }


                });

            }

        }
    }




    @Override
    public void pause() {

    }

    /**
     * Draws one frame in a fixed order. It handles Alt+Enter, draws the scene into m_fbo, builds
     * the light map, draws the overlay into m_fboTop, composites all three onto the screen, and
     * then updates the timers. m_fbo, m_fboTop and lightBuffer must already exist, which resize
     * ensures.
     */
    @Override
    public void render() {


        // Alt+Enter toggles fullscreen once per press, because switchFullScreenLocked stays set
        // while the keys are held. The window size requested is 720 by 480. A fullscreen request
        // replaces that size with the desktop size.
        if (Gdx.input.isKeyPressed(Input.Keys.ENTER) &&
            (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT)) ) {
            if (!switchFullScreenLocked) {
                switchFullScreen = true;
                setDisplayMode(720,480,!isFullScreen);
                switchFullScreenLocked = true;
            }


        } else {
            switchFullScreen = false;
            switchFullScreenLocked = false;
        }


        loopStart = System.currentTimeMillis();


        worldTicks++;
        if (worldTicks > 1000) worldTicks = 0;


            // The scene buffer is cleared to opaque black, and the camera is set to the whole
            // buffer's size with y pointing down, for example 512 by 256 for a 320 by 180 virtual
            // screen.
            m_fbo.begin();
            Gdx.gl.glClearColor(0,0,0,1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Render.camera.setToOrtho(true, m_fbo.getWidth(), m_fbo.getHeight());


        if (GameState == INGAME) {
            GameLoop();
        } else {
            LogicLoop();
        }

            // A non-null Render.globalTexture means the loop left the shared batch begun. Ending
            // it here flushes its drawing into m_fbo before the buffer is unbound, and the marker
            // is then cleared.
            if (Render.globalTexture != null) {
                Render.batch.end();
                Render.globalTexture = null;
            }



            m_fbo.end();

            // This must run after m_fbo.end(), since renderLight binds its own frame buffer.
            if (isLightRendering) renderLight();


            // The overlay buffer is cleared to fully transparent, so only what renderPostLights
            // draws covers the lit scene.
            m_fboTop.begin();
            Gdx.gl.glClearColor(0,0,0,0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Render.camera.setToOrtho(true, m_fboTop.getWidth(), m_fboTop.getHeight());
            Render.camera.update();


            // Resets the batch to normal alpha blending, replacing the additive mode that
            // renderLight leaves on it.
            Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            renderPostLights();


            if (Render.globalTexture != null) {
                Render.batch.end();
                Render.globalTexture = null;
            }

            m_fboTop.end();







            // transform everything to the screen
            Render.camera.setToOrtho(true, displayW, displayH);
            Render.camera.update();
            // Only this final stage applies the camera to the batch, projecting the display-sized
            // quads.
            Render.batch.setProjectionMatrix(Render.camera.combined);
            Render.batch.begin();
            Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Render.batch.setColor(1, 1, 1, 1);
            // The scene region is stretched over the whole window with nearest filtering: 320 by
            // 180 drawn at 1920 by 1080 gives exactly 6 screen pixels per game pixel. Width
            // truncation in resize can make the horizontal stretch slightly uneven, for example
            // 266 columns drawn across 800.
            Render.batch.draw(m_fboRegion, 0, 0, displayW, displayH);
            Render.batch.end();


            if (isLightRendering) {
                Render.batch.begin();
                // GL_DST_COLOR with a zero destination factor multiplies what is already on screen
                // by the light map. A white light texel keeps the scene colour, and
                // ambient-coloured texels darken it.
                Render.batch.setBlendFunction(GL20.GL_DST_COLOR, 0);
                Render.batch.draw(lightBufferRegion, 0, 0, displayW, displayH);
                Render.batch.end();
            }

            Render.batch.begin();
            Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            Render.batch.setColor(1, 1, 1, 1);
            // The overlay is drawn last with alpha blending, so the light map never darkens it.
            Render.batch.draw(m_fboTopRegion, 0, 0, displayW, displayH);
            Render.batch.end();








            // loopEnd is updated only after this test, so the comparison uses the previous frame's
            // end time. More than 1000 ms since loopPause raises secondPassed and starts a new
            // window. If no gamepad is registered, it also rescans.
            if (loopEnd - loopPause > 1000) {
                secondPassed = true;
                loopPause = loopEnd;
                if (controllersFound == 0) initControllers();
            }
            loopEnd = System.currentTimeMillis();

            // Once the countdown set by mouseMoved runs out, the cursor is captured again on every
            // frame.
            if (hideMouse > 0) {
                hideMouse--;
            } else {
                Gdx.input.setCursorCatched(true);
            }

        // Social processing runs once per frame, after the screen has been composed.
        if (mySocial != null) mySocial.processInfo();
    }

    /**
     * switchFullScreen becomes true when Alt+Enter triggers a toggle and stays true until the keys
     * are released. switchFullScreenLocked keeps a held combination from toggling again.
     */
    public boolean switchFullScreen;
    public boolean switchFullScreenLocked;
    /**
     * Frames left before the cursor is captured again. mouseMoved sets it to 48.
     */
    int hideMouse;

    /**
     * Overlay hook for subclasses, empty here. render calls it with m_fboTop bound and cleared to
     * transparent, the camera set to the buffer size, and alpha blending on the batch.
     */
    public void renderPostLights() {

    }

    /**
     * Builds the light map in lightBuffer. The buffer is cleared to ambientColor, then every
     * active light is drawn additively in its own colour, so overlapping lights add up and clamp
     * at white. Shapes come from 128 by 128 cells of sprites[1], scaled to 1.28 times the light's
     * distance, so a distance of 100 gives a 128-unit square.
     */
    public final void renderLight() {
        // render the lightmap to a lightbuffer
        lightBuffer.begin();
        Gdx.gl.glClearColor(ambientColor.r, ambientColor.g, ambientColor.b, ambientColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Both the raw GL blend state and the batch get additive SRC_ALPHA, ONE blending, and the
        // batch is left in that mode when this method returns.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        Gdx.gl.glEnable(GL20.GL_BLEND);

        Render.batch.begin();
        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

        for (int i=0;i<myFakeLights.length;i++) {
            if (myFakeLights[i].isActive() == true) {

                Render.batch.setColor(myFakeLights[i].getColor());
                float lightX = myFakeLights[i].getX();
                float lightY = myFakeLights[i].getY();
                float lightSize = 1.28f * myFakeLights[i].getDistance();

                // Types 0 to 3 use the cell at (0,128). Type 0 is drawn unrotated, centred
                // horizontally and shifted up by 0.92 times the distance. A light at (200,150)
                // with distance 100 therefore draws at (136,58) with size 128.
                switch (myFakeLights[i].getLightType()) {
                    case 0:
                        lightX = lightX - (1.28f * myFakeLights[i].getDistance() / 2);
                        lightY = lightY - (0.92f * myFakeLights[i].getDistance());
                        Render.batch.draw(sprites[1],lightX,lightY,lightSize,lightSize,0,128,128,128,false,true);

                        break;
                    // Types 1 to 3 rotate the same cell by 90, 180 and 270 degrees. Types 1 and 3
                    // rotate about the quad point (size/2, size), and type 2 rotates about
                    // (size/2, 0). For type 1 with distance 100, the quad starts at (x - 64, y -
                    // 128) and turns about (64,128) within it.
                    case 1:
                        lightX = lightX - (1.28f * myFakeLights[i].getDistance() / 2);
                        lightY = lightY - (1.28f * myFakeLights[i].getDistance());
                        Render.batch.draw(sprites[1],lightX,lightY,(lightSize/2),lightSize,lightSize,lightSize,1,1,90,0,128,128,128,false,true);

                        break;
                    case 2:
                        lightX = lightX - (1.28f * myFakeLights[i].getDistance() / 2);
                        lightY = lightY + (1.28f * myFakeLights[i].getDistance());
                        Render.batch.draw(sprites[1],lightX,lightY,(lightSize/2),0,lightSize,lightSize,1,1,180,0,128,128,128,false,true);

                        break;
                    case 3:
                        lightX = lightX - (1.28f * myFakeLights[i].getDistance() / 2);
                        lightY = lightY - (1.28f * myFakeLights[i].getDistance());
                        Render.batch.draw(sprites[1],lightX,lightY,(lightSize/2),lightSize,lightSize,lightSize,1,1,270,0,128,128,128,false,true);

                        break;

                    // Type 4 draws the cell at (256,0) centred on the light. A distance of 50
                    // gives a 64-unit square starting at (x - 32, y - 32).
                    case 4:
                        lightX = lightX - (lightSize / 2);
                        lightY = lightY - (lightSize / 2);
                        Render.batch.draw(sprites[1],lightX,lightY,lightSize,lightSize,256,0,128,128,false,true);

                        break;

                    // Any other type, including negative ones, draws the cell at (0,0), centred
                    // the same way.
                    default:
                        lightX = lightX - (lightSize / 2);
                        lightY = lightY - (lightSize / 2);
                        Render.batch.draw(sprites[1],lightX,lightY,lightSize,lightSize,0,0,128,128,false,true);
                        break;

                }
            }
        }

        Render.batch.end();
        lightBuffer.end();
    }

    // smallest power of two that is at least val
    public static int PowerOf2(int val) {
        // Doubling from 1 gives 512 for 320 and 256 for 180. Any value of 1 or less returns 1.
        int number = 1;
        while ( number < val )
            number <<= 1;
        return number;
    }

    /**
     * Recomputes the virtual resolution with the same integer-scale rule as create, then discards
     * and recreates all three frame buffers at power-of-two sizes. Anything holding their old
     * textures or regions must fetch them again. Finally it forgets the gamepads, so render
     * rescans within about a second.
     */
    @Override
    public void resize(int width, int height) {

        ArcadeCanvas.displayW = width;
        ArcadeCanvas.displayH = height;

        Render.height = (int)(ArcadeCanvas.displayH / (Math.floor(ArcadeCanvas.displayH / 160)));
        Render.width = (int)(ArcadeCanvas.displayW / (ArcadeCanvas.displayH/(ArcadeCanvas.displayH / Math.floor(ArcadeCanvas.displayH / 160))));

        Gdx.app.log("opdebug","Display:"+displayW+"x"+displayH+"  -  pixels:"+Render.width+"x"+Render.height);

        if (m_fbo != null) m_fbo.dispose();
        // RGB888 gives the scene buffer no alpha channel. It is drawn opaque, and render clears it
        // to opaque black each frame.
        m_fbo = new FrameBuffer(Pixmap.Format.RGB888, PowerOf2(Render.width), PowerOf2(Render.height), false);
        // Nearest filtering keeps each game pixel a sharp block when render stretches the region.
        m_fbo.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        // The region keeps only the used Render.width by Render.height rectangle, starting at y =
        // buffer height minus Render.height. For 180 rows in a 256-row buffer that is 76, so the
        // power-of-two padding is left out of what render draws.
        m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture(), 0, m_fbo.getHeight()-Render.height, Render.width, Render.height);
        m_fboRegion.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        m_fboRegion.flip(false, false);

        if (m_fboTop != null) m_fboTop.dispose();
        m_fboTop = new FrameBuffer(Pixmap.Format.RGBA8888, PowerOf2(Render.width), PowerOf2(Render.height), false);
        m_fboTop.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        m_fboTopRegion = new TextureRegion(m_fboTop.getColorBufferTexture(), 0, m_fboTop.getHeight()-Render.height, Render.width, Render.height);
        m_fboTopRegion.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        m_fboTopRegion.flip(false, false);

        if (lightBuffer != null) lightBuffer.dispose();
        lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, PowerOf2(Render.width), PowerOf2(Render.height), false);
        lightBuffer.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        lightBufferRegion = new TextureRegion(lightBuffer.getColorBufferTexture(), 0, lightBuffer.getHeight()-Render.height, Render.width, Render.height);
        lightBufferRegion.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        lightBufferRegion.flip(false, false);


        // The camera defaults to the virtual size. render sets it to each buffer's size for every
        // pass.
        Render.camera.setToOrtho(true, Render.width,Render.height);





        // Listeners on all controllers are cleared only if some were registered. The count then
        // drops to 0, so the next one-second check in render calls initControllers and attaches
        // fresh listeners.
        if (controllersFound > 0) {
            Controllers.clearListeners();
        }
        controllersFound = 0;
    }

    @Override
    public void resume() {
    }



    /**
     * Switches between a window of the given size and fullscreen. A fullscreen request ignores the
     * passed size and searches the display's modes for one at least as large as the desktop mode,
     * with an aspect ratio at least as wide, preferring the highest refresh rate. If no mode
     * qualifies, it falls back to a mode that matches the desktop's bit depth and refresh rate.
     */
    public void setDisplayMode(int width, int height, boolean fullscreen) {

        // forceWindowed overrides any fullscreen request, so Alt+Enter then only resizes the
        // window.
        if (argument_forceWindowed) fullscreen = false;
        // Returns without any change when the window already has this size and mode, such as a
        // request for a 720 by 480 window while already in one.
        if (Gdx.app.getGraphics().getWidth() == width && Gdx.app.getGraphics().getHeight() == height && Gdx.app.getGraphics().isFullscreen() == fullscreen) return;

        if (fullscreen) {
            // Fullscreen always targets the current desktop mode's size, for example 1920 by 1080.
            width = Gdx.app.getGraphics().getDisplayMode().width;
            height = Gdx.app.getGraphics().getDisplayMode().height;
        }



        Graphics.DisplayMode bestMatch = null;
        Graphics.DisplayMode fallbackMode = null;
        int bestRate = 0;

        //so given width and height, widescreen or not?
        float targetRatio = (float)width / height;


        modes = Gdx.app.getGraphics().getDisplayModes();


        if (fullscreen) {



            for (int i = 0; i < modes.length; i++) {

                Graphics.DisplayMode currentMode = modes[i];
                float currentRatio = (float)currentMode.width / currentMode.height;


                // A mode qualifies when it is at least the target size, is no narrower in aspect,
                // and has a bit depth at least the desktop's. Among qualifying modes, the >= test
                // on refresh rate lets a later mode with an equal rate replace an earlier one.
                // With a 1920 by 1080 target, 2560 by 1440 at 60 Hz qualifies but 1280 by 720 does
                // not.
                if (currentMode.width >= width && currentMode.height >= height && currentRatio >= targetRatio)  {
                    if (currentMode.refreshRate >= bestRate) {
                        if (currentMode.bitsPerPixel >= Gdx.app.getGraphics().getDisplayMode().bitsPerPixel) {
                            bestMatch = currentMode;
                            currentModeID = i;
                            bestRate = bestMatch.refreshRate;
                        }
                    }
                } else {
                    // fallback
                    if (currentMode.bitsPerPixel == Gdx.app.getGraphics().getDisplayMode().bitsPerPixel) {
                        // Fallback candidates are non-qualifying modes with exactly the desktop's
                        // bit depth and refresh rate. The last such mode listed wins.
                        if (currentMode.refreshRate == Gdx.app.getGraphics().getDisplayMode().refreshRate) {
                            fallbackMode = currentMode;
                            fallbackModeID = i;
                        }
                    }
                }

            }



            // A qualifying mode always takes precedence over the fallback. fallbackModeID becomes
            // currentModeID only on the fallback path.
            if (bestMatch != null) {
                Gdx.app.getGraphics().setFullscreenMode(bestMatch);
            } else {
                if (fallbackMode != null) {
                    Gdx.app.getGraphics().setFullscreenMode(fallbackMode);
                    currentModeID = fallbackModeID;
                }
            }

        } else {
            // Windowed mode uses the requested size directly and leaves currentModeID unchanged.
            Gdx.app.getGraphics().setWindowedMode(width, height);
        }

        this.isFullScreen = fullscreen;

        // Both branches centre and capture the cursor. displayW >> 1 halves the stored width, so
        // 1920 gives 960, using the size from the last resize.
        if (this.isFullScreen) {
            Gdx.input.setCursorPosition(displayW >> 1, displayH >> 1);
            Gdx.input.setCursorCatched(true);
        }
        else {
            Gdx.input.setCursorPosition(displayW >> 1, displayH >> 1);
            Gdx.input.setCursorCatched(true);
        }


        // Zeroing the count makes render rescan gamepads within about a second.
        controllersFound = 0;
    }

}
