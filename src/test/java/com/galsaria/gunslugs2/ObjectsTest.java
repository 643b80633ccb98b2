/*
 * Checks the objects a player meets in a level, the control center and a shop by walking player 1
 * into them through a stepped game. start enters a level and keep removes every monster whose type
 * is not listed, stops new obstacles and drop ships, and waits for the landing. Test code then
 * drives the player by setting myCanvas's button fields or sending pad keys through Device.
 * enterShop, enterTower and controlCenter put the player in a building or the control center, and
 * exit, find, figure and count read the static monster list. game and p are set by start or
 * controlCenter and must be set before any other helper runs.
 */
package com.galsaria.gunslugs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tv.ouya.console.api.OuyaFacade;

// Crates, cages, pickups, doors, switches, lifts, the extraction, the control center's figures and
// the shop's goods, used as a player uses them: by walking into them (and up where a door asks).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectsTest {
	private final Device device = new Device(1280, 720);
	private myCanvas game;
	private Player p;

	@Before
	public void singlePlay() {
		// isCOOP lives on the static world and may still be on from an earlier test.
		myCanvas.myWorld.isCOOP = false;
	}

	private TileMap w() {
		return myCanvas.myWorld;
	}

	/** The level as a user enters it, player 1 landed; the monsters not kept are taken away. */
	private void start(int world, int level, int... keep) {
		game = device.level(world, level);
		p = myCanvas.myPlayer;
		// setSpeed sets the player's speed again before the level is played.
		p.setSpeed();
		keep(keep);
	}

	/** Takes away the monsters not kept and spawns no more; player 1 lands. */
	private void keep(int... keep) {
		for (Monster m : myCanvas.monsterList) {
			boolean kept = false;
			for (int k : keep) {
				kept |= m.myType == k;
			}
			// The OR keeps already-deleted slots deleted, and with no types given every monster
			// goes.
			m.deleted |= !kept;
		}
		// The spawn counters are pushed far ahead, so no new obstacle or drop ship appears during
		// a test.
		w().nextSmallObstacle = w().nextMediumObstacle = w().nextBigObstacle = w().nextDropShip = 1 << 20;
		assertTrue("lands", device.framesUntil(() -> !p.onChute && p.y == 96, 400));
	}

	private Monster add(int type, int x, int y, int set, int subType) {
		return myCanvas.monsterList[myCanvas.monsterAdd(type, x, y, set, subType)];
	}

	private static Monster find(int type) {
		for (Monster m : myCanvas.monsterList) {
			// The first live monster of the type in slot order, or null.
			if (!m.deleted && !m.died && m.myType == type) {
				return m;
			}
		}
		return null;
	}

	private boolean touching(Monster m) {
		// The player's box is taken as 14 by 16. With strict comparisons, edges that only meet do
		// not count: for m.x 100, p.x 86 gives 86 + 14 = 100, not touching, while p.x 87 touches.
		return p.x < m.x + m.w && p.x + 14 > m.x && p.y < m.y + m.h && p.y + 16 > m.y;
	}

	/** Walks player 1 into m. */
	private void walkInto(Monster m) {
		// The player's centre (p.x + 7) is compared with m's centre to pick the direction.
		boolean right = m.x + (m.w >> 1) > p.x + 7;
		game.rightPressed = right;
		game.leftPressed = !right;
		assertTrue("walks into " + m.myType, device.framesUntil(() -> touching(m), 900));
		game.rightPressed = false;
		game.leftPressed = false;
	}

	private void walk(boolean right, java.util.function.BooleanSupplier until) {
		game.rightPressed = right;
		game.leftPressed = !right;
		assertTrue(device.framesUntil(until, 900));
		game.rightPressed = false;
		game.leftPressed = false;
	}

	private void up() {
		game.upPressed = true;
		device.frames(1);
		game.upPressed = false;
	}

	/** Player 1 walks up to a shop of world 1 level 2 and goes in with up. */
	private int enterShop() {
		// World 1 level 2 with only its shops kept.
		start(1, 2, 33);
		Monster shop = find(33);
		assertNotNull(shop);
		assertEquals("stands on the ground", 112, shop.y + shop.h);
		p.setPlayer(shop.x - 48, 96);
		// The player is placed 48 px left of the shop, and up to 64 frames go by for invincibility
		// to run out; the result is not checked.
		device.framesUntil(() -> p.invincableCounter == 0, 64);
		walkInto(shop);
		device.frames(8);
		assertEquals("its door opens", 3, shop.aiState);
		// The outside position is recorded before going in, to be compared with where the exit
		// puts the player back.
		int x = p.x;
		up();
		device.frames(1);
		assertTrue("in the shop", w().inBuilding && !w().inControlCenter);
		return x;
	}

	@Test
	public void aCrateShotOpenDropsItsContentAndAPlayerWhoWalksOverItGetsIt() {
		start(1, 1);
		Monster drop = null;
		// the crate's roll leaves nothing one time in five in the first worlds
		for (int i = 0; i < 8 && drop == null; i++) {
			// A crate of type 0 four tiles right of the player, then one frame of up and right to
			// leave cover facing it.
			Monster crate = add(0, (p.x >> 4) + 4, 6, 7, 1);
			game.upPressed = true;
			game.rightPressed = true;
			device.frames(1);
			game.upPressed = false;
			game.rightPressed = false;
			game.actionButton1 = true;
			assertTrue("shot open", device.framesUntil(() -> crate.died || crate.deleted, 100));
			game.actionButton1 = false;
			int cx = crate.x;
			device.frames(1);
			for (Monster m : myCanvas.monsterList) {
				// A pickup of type 7 or 26 within 4 px of where the crate stood counts as its
				// content.
				if (!m.deleted && (m.myType == 7 || m.myType == 26) && Math.abs(m.x - cx) < 4) {
					drop = m;
				}
			}
		}
		assertNotNull(drop);
		Monster d = drop;
		// One life short, weapon 2 and one shot of ammo, so a life, an ammo refill or a new gun
		// each shows in the final check.
		p.lives = p.maxLives - 1;
		p.setWeapon(2, false);
		p.ammo = 1;
		walk(true, () -> d.deleted || d.died);
		assertTrue("what it held", p.lives == p.maxLives || p.ammo == p.maxAmmo || p.weapon != 2);
	}

	/** A new start, and fire on the title into the control center (the opening skipped). */
	private void controlCenter() {
		game = device.startStepped();
		p = myCanvas.myPlayer;
		assertTrue(device.framesUntil(() -> game.GameState == myCanvas.INMENU, 2000));
		// One frame of fire on the title, then two more frames to enter.
		game.actionButton1 = true;
		device.frames(1);
		game.actionButton1 = false;
		device.frames(2);
		assertTrue(w().inControlCenter);
	}

	/** Player 1 walks up to the first tower and goes into its building with up on the pad. */
	private int enterTower() {
		Monster tower = null;
		for (Monster m : myCanvas.monsterList) {
			// The tower with the smallest x.
			if (!m.deleted && m.myType == 3 && (tower == null || m.x < tower.x)) {
				tower = m;
			}
		}
		Monster t = tower;
		p.setPlayer(t.x - 48, 96);
		device.framesUntil(() -> p.invincableCounter == 0, 64);
		walk(true, () -> t.aiState == 1);
		device.frames(8);
		int x = p.x;
		// Up is sent as a pad key through the activity rather than by setting upPressed.
		device.key(1, android.view.KeyEvent.KEYCODE_DPAD_UP, true);
		device.frames(4);
		device.key(1, android.view.KeyEvent.KEYCODE_DPAD_UP, false);
		assertTrue("in the tower's building", w().inBuilding && w().buildingID > 0 && !w().inControlCenter);
		return x;
	}

	/** The building's exit. */
	private static Monster exit() {
		for (Monster m : myCanvas.monsterList) {
			if (!m.deleted && m.myType == 7 && m.subType == 4) {
				return m;
			}
		}
		// The helper fails the test when no exit exists.
		throw new AssertionError("no exit");
	}

	private static int count(int type) {
		int n = 0;
		for (Monster m : myCanvas.monsterList) {
			n += (!m.deleted && !m.died && m.myType == type) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aTowerIsEnteredWithUpAndItsBuildingsExitLeadsBackToIt() {
		start(1, 1, 3);
		int towers = count(3);
		int x = enterTower();
		// Standing on the exit must leave the building within 100 frames.
		p.setPlayer(exit().x, exit().y);
		assertTrue(device.framesUntil(() -> !w().inBuilding, 100));
		assertEquals("back at the tower", x, p.x);
		assertEquals(96, p.y);
		assertEquals("the level as it was", towers, count(3));
	}

	@Test
	public void aHostageFreedInATowerOfWorld2Level2UnlocksItsCharacterForTheControlCenter() {
		RuntimeEnvironment.getApplication().getSharedPreferences(myCanvas.PROFILEID, Context.MODE_PRIVATE).edit()
				.putBoolean("skipOpeningScene", true).commit();
		// world 2 level 2 lies past the demo
		start(1, 1);
		// The next purchase is approved before buyGame, so the full game opens past the demo.
		OuyaFacade.approveNextPurchaseForTest();
		game.buyGame();
		device.frames(1);
		w().world = 2;
		w().level = 2;
		game.initWorld();
		// keep(3) leaves only the towers of the new level and waits for the landing there.
		keep(3);
		enterTower();
		Monster cage = null;
		for (Monster m : myCanvas.monsterList) {
			// The cage is taken to be the monster of type 0 with subType -1.
			if (!m.deleted && m.myType == 0 && m.subType == -1) {
				cage = m;
			}
		}
		assertNotNull("the hostage of world 2 level 2", cage);
		// The player's bottom edge is put on the cage's bottom: cage.y + cage.h - 16.
		p.setPlayer(cage.x, cage.y + cage.h - 16);
		device.frames(2);
		assertEquals("the unlock shows", 65, game.GameState);
		assertEquals(0, p.characterID);
		// the pause menu saves the profile; on the next start the control center has its figure
		device.key(1, android.view.KeyEvent.KEYCODE_BUTTON_B, true);
		assertTrue(device.framesUntil(() -> game.GameState == 53, 300));
		controlCenter();
		assertTrue(game.activePlayer.unlockedAvatars[0]);
		// Figures have subType 200 plus the character id, so character 0 stands as figure 200.
		assertNotNull(figure(200));
	}

	@Test
	public void walkingOverAmmoAGunAndABonusFillsTheGunArmsThePlayerAndPaysCoins() {
		start(1, 1);
		int c = p.x >> 4;
		// The ammo and bonus are placed by pixel values ((c + 3) << 4 and 96) while the chest goes
		// by tile (c + 6, row 6).
		Monster ammo = add(7, (c + 3) << 4, 96, 7, 1);
		Monster chest = add(26, c + 6, 6, 7, 3);
		Monster bonus = add(7, (c + 9) << 4, 96, 7, 2);
		p.setWeapon(2, false);
		p.ammo = 1;
		walk(true, () -> ammo.deleted);
		assertEquals(p.maxAmmo, p.ammo);
		walk(true, () -> chest.deleted);
		assertEquals("the chest's gun", 3, p.weapon);
		walk(true, () -> bonus.deleted);
		// Up to 80 frames for the bonus's coins to reach the player.
		assertTrue("its coins come down to the player", device.framesUntil(() -> p.coins >= 3, 80));
	}

	@Test
	public void aShopDoorLeadsInsideAndItsExitBackToTheSamePlaceOutside() {
		int x = enterShop();
		walkInto(exit());
		device.frames(1);
		assertFalse("outside again", w().inBuilding);
		assertEquals(x, p.x);
		assertEquals(96, p.y);
		// The shop must still stand outside after the player leaves it.
		assertNotNull("the shop is still there", find(33));
	}

	@Test
	public void goodsInTheShopAreBoughtWithUpWhenTheCoinsReach() {
		enterShop();
		Monster good = find(26);
		// energy is the price, and subType minus 100 is the weapon bought.
		assertTrue(good.subType > 100 && good.energy > 0);
		walkInto(good);
		// One coin short: the buy must fail with message 5 and the goods stay.
		p.coins = good.energy - 1;
		up();
		device.frames(1);
		assertEquals("not enough coins", 5, myCanvas.generalID);
		assertFalse(good.deleted);
		// Price plus 7, so 7 coins must be left after buying.
		p.coins = good.energy + 7;
		device.frames(48);
		up();
		device.frames(1);
		assertTrue(good.deleted);
		assertEquals(good.subType - 100, p.weapon);
		assertEquals(7, p.coins);
	}

	@Test
	public void aSwitchWalkedIntoOpensItsDoor() {
		start(1, 1);
		int c = p.x >> 4;
		// as the buildings place them: the door from its top row, the switch a room before it
		Monster door = add(10, c + 8, 4, 17, 0);
		Monster lever = add(11, c + 3, 5, 4 << 4, 5 << 4);
		device.frames(1);
		// The door must block both its row 6 and row 4 before the switch is hit.
		assertTrue("shut", w().isSolid(c + 8, 6) && w().isSolid(c + 8, 4));
		walk(true, () -> lever.aiState == 1);
		walk(true, () -> p.x > (c + 9) << 4);
		// The door's tile is open once the switch has been hit and the player has walked past
		// column c + 8.
		assertFalse(w().isSolid(c + 8, 6));
		assertTrue("slides away", device.framesUntil(() -> door.deleted, 100));
	}

	@Test
	public void aLiftCarriesThePlayerStandingOnItUpAndDown() {
		start(1, 1);
		Monster lift = add(12, (p.x >> 4) + 4, 1, 17, 0);
		assertEquals(104, lift.targetY);
		// The player starts 40 px above the lift and must land with its feet on the lift's top.
		p.setPlayer(lift.x + 16, lift.y - 40);
		assertTrue("lands on it", device.framesUntil(() -> p.y + 16 == lift.y, 40));
		int[] lowest = {0};
		// Each frame asserts the player still stands on the lift. The largest y is kept, and the
		// wait ends once the lift has been down to targetY and back at startY.
		assertTrue(device.framesUntil(() -> {
			assertEquals("stands on it all the way", lift.y, p.y + 16);
			lowest[0] = Math.max(lowest[0], lift.y);
			return lowest[0] == lift.targetY && lift.y == lift.startY;
		}, 600));
		// a platform on legs carries the player too
		Monster platform = add(2, (p.x >> 4) + 6, 4, 17, 0);
		assertEquals("legs to the ground", 2, platform.targetY);
		p.setPlayer(platform.x + 8, 0);
		// 48 + 16 = 64 = 4 << 4, the top of tile row 4 where the platform was added. The player
		// must land there and stay for 10 more frames.
		assertTrue(device.framesUntil(() -> p.y == 48, 60));
		device.frames(10);
		assertEquals(48, p.y);
	}

	@Test
	public void theExtractionRefusesWhileTowersStandAndThenStartsTheNextLevel() {
		// Only the extraction (type 14) and the towers are kept.
		start(1, 1, 14, 3);
		Monster chopper = find(14);
		assertEquals(1, chopper.subType);
		p.setPlayer(chopper.x - 40, 96);
		walkInto(chopper);
		// Walking in while towers stand must raise message 1 within 4 frames.
		assertTrue("destroy the towers first", device.framesUntil(() -> myCanvas.generalID == 1, 4));
		for (Monster m : myCanvas.monsterList) {
			if (m.myType == 3) {
				m.deleted = true;
			}
		}
		// With the towers deleted the player boards, and the level must become 2 within 40 frames.
		assertTrue(device.framesUntil(() -> p.inVehicle, 4));
		assertTrue("the next level", device.framesUntil(() -> w().level == 2, 40));
		assertTrue(w().world == 1 && !p.inVehicle);
	}

	@Test
	public void oneUpBetweenTwoFreeCharactersOfTheControlCenterTakesOneAndTheOldOneStandsThere() {
		RuntimeEnvironment.getApplication().getSharedPreferences(myCanvas.PROFILEID, Context.MODE_PRIVATE).edit()
				.putBoolean("skipOpeningScene", true).putBoolean("unlockedAvatars0", true).putBoolean("unlockedAvatars2", true).commit();
		controlCenter();
		// the free figures 200 and 202 stand a tile apart; the player stops where it touches both
		Monster a = figure(200);
		Monster b = figure(202);
		// The figures' tile columns are taken before anyone moves.
		int[] tiles = {a.x >> 4, b.x >> 4};
		walk(false, () -> touching(a) && touching(b));
		int old = p.characterID;
		// 48 frames go by before up is pressed.
		device.frames(48);
		// one press of up on the pad, held for a few frames
		device.key(1, android.view.KeyEvent.KEYCODE_DPAD_UP, true);
		device.frames(6);
		device.key(1, android.view.KeyEvent.KEYCODE_DPAD_UP, false);
		device.frames(1);
		assertEquals(old, p.prevCharacterID);
		assertTrue(p.characterID == 0 || p.characterID == 2);
		// Character 0 maps to index 0 and character 2 to index 1 of tiles.
		int taken = p.characterID >> 1;
		assertNull(figure(200 + p.characterID));
		// 202 - characterID gives the figure not taken: id 0 leaves 202 and id 2 leaves 200.
		assertEquals("the other one stays", tiles[1 - taken], figure(202 - p.characterID).x >> 4);
		assertEquals("the old character waits where the new one stood", tiles[taken], figure(old + 200).x >> 4);
	}

	private static Monster figure(int subType) {
		for (Monster m : myCanvas.monsterList) {
			if (!m.deleted && !m.died && m.myType == 23 && m.subType == subType) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void aDropShipDropsTwoSoldiersOnItsWayAndFliesOnOut() {
		start(1, 1);
		// The drop ship (type 14, subType 0) starts 32 px right of the view and 32 px above the
		// top.
		Monster ship = add(14, w().worldOffsetX + w().displayW + 32, -32, 10, 0);
		int[] soldiers = {0};
		assertTrue(device.framesUntil(() -> {
			soldiers[0] = 0;
			for (Monster m : myCanvas.monsterList) {
				// Soldiers on the ground are counted afresh every frame until exactly two stand
				// there.
				soldiers[0] += (!m.deleted && m.myType == 1 && m.y + m.h == 112) ? 1 : 0;
			}
			return soldiers[0] == 2;
		}, 400));
		assertTrue("gone past the view", device.framesUntil(() -> ship.deleted, 600));
	}

	@Test
	public void reachingTheWayOutOfABossLevelEndsIt() {
		// World 1 level 3 keeping only type 5 monsters; the way out is the one with subType 5.
		start(1, 3, 5);
		Monster out = null;
		for (Monster m : myCanvas.monsterList) {
			if (!m.deleted && m.myType == 5 && m.subType == 5) {
				out = m;
			}
		}
		assertEquals("stands on the ground", 112, out.y + out.h);
		p.setPlayer(out.x - 32, 96);
		walkInto(out);
		// Walking into it must move the level on to 4 within 40 frames.
		assertTrue(device.framesUntil(() -> w().level == 4, 40));
	}
}
