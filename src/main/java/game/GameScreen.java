/*
 * Game canvas that holds the static game state (stage, camera, kills, player, world) and drives
 * it. Timers 11 to 14 run AI, effect and projectile passes over the player and every enemy.
 * paintGame draws the level, effects, projectiles and player in a fixed order, or else the start,
 * pause or result panels. Key handlers map keys to player actions. On the first GAME paint after
 * restoreRequested is set, a saved game is restored from record store "tzzs". The saved screen
 * fields are read in the order saveState writes them, followed by world, map-offset, actor and
 * player data.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.GameCanvas;
import unnamed.ResourceLoader;
import unnamed.TileSet;

public final class GameScreen extends GameCanvas {
	public static final int START = 0;
	public static final int GAME = 1;
	/**
	 * State values are START 0, GAME 1, PAUSED 2 and OVER 3. MISSION shares value 0 with START, so
	 * setting MISSION shows the start panel.
	 */
	public static int playState = GAME;
	public static final int MISSION = 0;
	public static final int PAUSED = 2;
	public static final int OVER = 3;
	private MenuScreen pauseMenu = null;
	public static boolean bonusOn = false;
	public static int cameraX;
	public static int cameraY;
	/**
	 * Result code: 1 shows the success text on the OVER panel; any other value shows the failure
	 * text.
	 */
	private static short result = 0;
	public static short difficulty = 0;
	public static short kills;
	public static BattleMap world;
	public static Player player;
	private static Image playerImage;
	private static TileSet playerTiles;
	/**
	 * Cleared by the first * or # press and set again when timer 15 fires, so bonusOn is recorded
	 * once per window.
	 */
	private static boolean canTrigger = true;
	/**
	 * Maps stage (1-based) to the number shown on the start panel; stage 3 displays as 1. Entry 0
	 * is also the stage showResult resets to.
	 */
	private static short[] stageNumbers = { 3, 2, 1, 4, 5 };
	/**
	 * Indexes stageNumbers and stageTitles as stage - 1, so it must stay within 1 to 5.
	 */
	public static short stage = 3;   
	private String[] stageTitles = { "沙棘之围", "危河之困",
			"丛林之争", "塔群之战", "突出重围"};

	/**
	 * Shared random source; callers mask the sign bit before taking a remainder so results are
	 * never negative.
	 */
	public static Random random = new Random(System.currentTimeMillis());

	public GameScreen (DXMIDlet dm) {
		super(dm);
	}

	public final void initGame() { 
		pauseMenu = new MenuScreen(this);
		// Saved level 0 becomes difficulty 1.
		difficulty =(short) (super.settingsScreen.savedLevel + 1);
		// world must exist before loadPlayer, which calls world.loadMap.
		world = new BattleMap();
		loadPlayer();
		System.out.println("注册动画人物");
		// Timer ids 11-14 must match the id checks in onTimer; gameOver removes the same four.
		scheduleTimer(null, 11, 100);
		scheduleTimer(null, 12, 50);
		scheduleTimer(null, 13, 100);
		scheduleTimer(null, 14, 50);
	}

	private static void loadPlayer() {
		System.out.println("创建主角");
		Image playerSheet = null;
		// Kept so score and lives can carry over to the newly built player.
		Player previousPlayer = player;
		// Stages 1, 3 and 5 share one 11-tile sheet, while stages 2 and 4 use single-tile sheets.
		// The two sheets not needed are released before the needed one is loaded.
		if (stage == 1 || stage == 3 || stage == 5) {
			ResourceLoader.releaseImage("/res/images/player2.png");
			ResourceLoader.releaseImage("/res/images/player4.png");
			playerSheet = playerImage = ResourceLoader.loadImage("/res/images/player.png");
			playerTiles = new TileSet(playerSheet, 11, 1);
			player = new Player(playerTiles);
		} else if (stage == 2) {
			ResourceLoader.releaseImage("/res/images/player.png");
			ResourceLoader.releaseImage("/res/images/player4.png");
			playerSheet = playerImage = ResourceLoader.loadImage("/res/images/player2.png");
			playerTiles = new TileSet(playerSheet, 1, 1);
			player = new Player(playerTiles);
		} else if (stage == 4) {
			ResourceLoader.releaseImage("/res/images/player.png");
			ResourceLoader.releaseImage("/res/images/player2.png");
			playerSheet = playerImage = ResourceLoader.loadImage("/res/images/player4.png");
			playerTiles = new TileSet(playerSheet, 1, 1);
			player = new Player(playerTiles);
		}
		// Stage 3, shown as the first stage, or a first load starts at score 0 with 5 lives;
		// otherwise both carry over from the previous player.
		if (stage == 3 || previousPlayer == null) {
			player.setScoreLives(0, (short) 5);
		} else {
			player.setScoreLives(previousPlayer.getScore(), previousPlayer.getLives());
		}
		world.loadMap(stage);
		// restoreRequested means a saved game will be restored on the next GAME paint, so the mission
		// screen is skipped.
		if (!GameCanvas.restoreRequested) {
			playState = MISSION;
		}
	}

	private static void unloadPlayer() {
		if (stage == 1 || stage == 3 || stage == 5) {
			ResourceLoader.releaseImage("/res/images/player.png");
		} else if (stage == 2) {
			ResourceLoader.releaseImage("/res/images/player2.png");
		} else if (stage == 4) {
			ResourceLoader.releaseImage("/res/images/player4.png");
		}
		playerImage = null;
		playerTiles = null;
	} 

	private static void unloadMap() {
		if (stage == 1) {
			ResourceLoader.releaseImage("/res/images/map/land.png");
		} else if (stage == 2) {
			ResourceLoader.releaseImage("/res/images/map/river.png");
		} else if (stage == 3) {
			ResourceLoader.releaseImage("/res/images/map/jungle.png");
		} else if (stage == 4) {
			ResourceLoader.releaseImage("/res/images/map/road.png");
		} else if (stage == 5) {
			ResourceLoader.releaseImage("/res/images/map/base.png");
		}
		world.mapImage = null;
		world.mapTiles = null;
	}

	public static void changeStage(short newStage) {
		// Both unload methods choose which images to release from the current stage, so they must
		// run before stage is changed.
		unloadPlayer();
		unloadMap();
		stage = newStage;
		loadPlayer();    
	}

	public final void resetGame() {
		playState = GAME;
		// GAME is overwritten by MISSION unless a restore is pending, so the start panel appears
		// unless a save is about to be loaded.
		if (!GameCanvas.restoreRequested) {
			playState = MISSION;
		}
	}

	public final void onTimer(int id) {
		// START also covers MISSION, so no updates run on the start panel or while paused.
		if (playState == PAUSED || playState == START) {
			return;
		} else {
			// Each id is a separate pass over the player and then every enemy: 11 runs AI, 12
			// steps effects and moves projectiles, 13 ticks, 14 updates projectiles and effects,
			// and 15 re-arms the alt trigger.
			if (id == 11) {
				player.applyAiMode();
				int i = 0;
				do {
					// The list size is re-read on every iteration, so the bound follows any change
					// the called methods make to the list.
					if (i >= world.enemies.size()) {
						break;
					}
					GameActor enemy;
					(enemy = (GameActor) world.enemies
							.elementAt(i)).applyAiMode();
					i++;
				} while (true);
			}
			if (id == 12) {
				player.stepEffects();
				player.moveProjectiles();
				int i = 0;
				do {
					if (i >= world.enemies.size()) {
						break;
					}
					GameActor enemy;
					(enemy = (GameActor) world.enemies
							.elementAt(i)).stepEffects();
					enemy.moveProjectiles();
					i++;
				} while (true);
			}
			if (id == 13) {
				player.tick();
				int i = 0;
				do {
					if (i >= world.enemies.size()) {
						break;
					}
					GameActor enemy;
					(enemy = (GameActor) world.enemies
							.elementAt(i)).tick();
					i++;
				} while (true);
			}
			if (id == 14) {
				player.updateProjectiles();
				player.updateEffects();
				int i = 0;
				do {
					if (i >= world.enemies.size()) {
						break;
					}
					GameActor enemy;
					(enemy = (GameActor) world.enemies
							.elementAt(i)).updateProjectiles();
					enemy.updateEffects();
					i++;
				} while (true);
			} 
			if (id == 15) {
				canTrigger = true;
			}
			return;

		}
	} 
 
	public final void paintGame(Graphics g, int pass) {
		if (playState == GAME) {
			if (GameCanvas.restoreRequested) {
				// restore the saved game
				String recordStoreName = "tzzs";
				RecordStore rs = null;
				try {
					// Passing true creates the store if it is missing; with no records nothing is
					// restored, and record 1 holds the save.
					if ((rs = RecordStore.openRecordStore(recordStoreName, true))
							.getNumRecords() > 0) {
						byte[] record = rs.getRecord(1);
						ByteArrayInputStream stream = new ByteArrayInputStream(
								record);
						DataInputStream dis;
						// The read order must match the writer: screen state, world, two map
						// offsets, actor state, then player. loadState calls changeStage, which
						// rebuilds player and map for the saved stage before the player data is
						// loaded into them.
						loadState(dis = new DataInputStream(stream));
						world.loadState(dis);
						try {
							world.mapLayer.offsetX = dis.readInt();
							world.mapLayer.offsetY = dis.readInt();
						} catch (IOException e) {
							e.printStackTrace();
						}
						GameActor.loadState(dis);
						player.load(dis);
						dis.close();
						stream.close();
					}
					rs.closeRecordStore();
				} catch (Exception e) {
					try {
						if (rs != null) {
							rs.closeRecordStore();
						}
					} catch (Exception ex) {
					}
				}
				GameCanvas.restoreRequested = false;
			}
			// Draw order sets the layering: level, props, enemies, enemy effects, player effects,
			// enemy projectiles, player projectiles, and the player on top.
			world.renderLevel(g, pass);
			world.renderProps(g, pass);
			world.renderEnemies(g, pass);
			int i = 0;
			do {
				if (i >= world.enemies.size()) {
					break;
				}
				GameActor enemy;
				(enemy = (GameActor) world.enemies
						.elementAt(i)).drawEffects(g, pass);

				i++;
			} while (true);
			player.drawEffects(g, pass);
			i = 0;
			do {
				if (i >= world.enemies.size()) {
					break;
				}
				GameActor enemy;
				(enemy = (GameActor) world.enemies
						.elementAt(i)).drawProjectiles(g, pass);
				i++;
			} while (true);
			player.drawProjectiles(g, pass);
			player.paint(g, pass);
		} else if (playState == PAUSED) {
			pauseMenu.paint(g, pass);
		} else if (playState == START) {
			world.renderLevel(g, pass);
			g.drawImage(world.panelImage,
					(screenWidth - world.panelImage.getWidth()) / 2,
					(screenHeight - world.panelImage.getHeight()) / 2, 0);
			g.setColor(39168);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			// For example, stage 1 shows stageNumbers[0] = 3 with stageTitles[0].
			String stageText = new StringBuffer().append("第").append(stageNumbers[stage - 1])
					.append( "关:  ").append(stageTitles[stage - 1]).toString();
			// Stage 3 shows only the title and prompt at different offsets, without kills or
			// score.
			if (stage != 3) {
				g.drawString(new StringBuffer().append("杀敌:").append(kills).toString(),
					(screenWidth - world.panelImage.getWidth()) / 2 + 30,
					(screenHeight - world.panelImage.getHeight()) / 2 + 10, 0);
				g.drawString(new StringBuffer().append("分值:").append(player.getScore()).toString(),
					(screenWidth - world.panelImage.getWidth()) / 2 + world.panelImage.getWidth() / 2 - 10,
					(screenHeight - world.panelImage.getHeight()) / 2 + 10, 0);
				g.drawString(stageText,(screenWidth - world.panelImage.getWidth()) / 2 + 30,
					(screenHeight - world.panelImage.getHeight()) / 2 + 10 + 18,0);
				g.drawString("按“左软键”开始游戏...",(screenWidth - world.panelImage.getWidth()) / 2 + 30,
					(screenHeight - world.panelImage.getHeight()) / 2 + 10 + 18 + 18,0);
				return;
			}
			g.drawString(stageText,(screenWidth - world.panelImage.getWidth()) / 2 + 40,
				(screenHeight - world.panelImage.getHeight()) / 2 + 15, 0);
			g.drawString("按“左软键”开始游戏...",(screenWidth - world.panelImage.getWidth()) / 2 + 30,
				(screenHeight - world.panelImage.getHeight()) / 2 + 20 + 20, 0);

		} else if (playState == OVER) {
			g.drawImage(world.panelImage,
					(screenWidth - world.panelImage.getWidth()) / 2,
					(screenHeight - world.panelImage.getHeight()) / 2, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			g.setColor(39168);
			g.drawString(new StringBuffer()
					.append("      ")
					.append( result == 1 ? "突围成功" : "突围失败")
							.toString(),
					(screenWidth - world.panelImage.getWidth()) / 2 + 50,
					(screenHeight - world.panelImage.getHeight()) / 2 + 11, 0);
			g.drawString(new StringBuffer().append("杀敌:").append(kills).toString(),
					(screenWidth - world.panelImage.getWidth()) / 2 + 20,
					(screenHeight - world.panelImage.getHeight()) / 2 + 11 + 18, 0);
			g.drawString(new StringBuffer().append("分值:").append(player.getScore()).toString(),
					(screenWidth - world.panelImage.getWidth()) / 2
							+ world.panelImage.getWidth() / 2 + 10,
							(screenHeight - world.panelImage.getHeight()) / 2 + 11 + 18, 0);
			g.drawString("按“左软键”返回主菜单",
					(screenWidth - world.panelImage.getWidth()) / 2 + 20,
					(screenHeight - world.panelImage.getHeight()) / 2 + 11 + 18 + 18, 0);
		}
	}

	public static void showResult(short a) {
		result = a;
		playState = OVER;
		// Resets the stage to stageNumbers[0], stage 3, for the next game. Kills are cleared only
		// when result is 0.
		stage = stageNumbers[0];
		if (result== 0) {
			kills = 0;
		}
	}

	public final void onKeyAction(int key) {
		if (playState == OVER) {
			// Key code -6 is the one the start, game and result states all check; here it ends the
			// game. There is no return, so the later state checks still run, and none of them
			// match OVER.
			if (key == -6) {
				gameOver();
			}
		}
		if (playState == START) {
			if (key == -6) {
				playState = GAME;
			}
			return;
		} else if (playState == GAME) {
			// Pausing clears player input so held movement stops, then loads the pause menu's
			// images and tiles and centres the menu from the rows image size.
			if (key == -6) {
				playState = PAUSED;
				player.clearInput();
				MenuScreen m = pauseMenu;
				m.okImage = ResourceLoader
						.loadImage("/res/tBAA/ok.png");
				m.cancelImage = ResourceLoader
						.loadImage("/res/tBAA/back.png");
				m.rowsImage = ResourceLoader
						.loadImage("/res/tBAA/secmenu.png");
				
				m.soundMenuImage = ResourceLoader
						.loadImage("/res/tBAA/set11.png");
				m.highlightImage = ResourceLoader
						.loadImage("/res/tBAA/secmenua.png");
				m.soundHighlightImage = ResourceLoader
						.loadImage("/res/tBAA/set11a.png");
				
				m.highlightTiles = new TileSet(m.highlightImage, 1, 5);
				m.rowTiles = new TileSet(m.rowsImage, 1, 5);
				m.soundHighlightTiles = new TileSet(m.soundHighlightImage, 1, 2);
				m.posX = (screenWidth - m.rowsImage
						.getWidth()) / 2;
				m.posY = (screenHeight - m.rowsImage
						.getHeight()) / 2;
				m.selectedIndex = 0;
				m.visible = true;
				// The sound row highlight is 0 when sound is on and 1 when off.
				m.soundSelectedIndex = m.gameScreen.soundOn ? 0
						: 1;
				return;
			} else if (keyState == 0) {
				return;
			} else {
				// Two switches run in turn: one on the raw key code for number, * and # keys, then
				// one on the game action for directions and fire. A single key can therefore
				// trigger both.
				switch (key) {
					default:
						break;
	
					case KEY_NUM0:
						player.stopAttack();
						break;
	
					case KEY_NUM7:
						player.startLeftDown();
						break;
	
					case KEY_NUM1:
						player.startLeftUp();
						break;
	
					case KEY_NUM9:
						player.startRightDown();
						break;
	
					case KEY_NUM3:
						player.startRightUp();
						break;
	
					case KEY_STAR:
						// * and # act the same. With ammo left, the first press while canTrigger
						// holds records as bonusOn whether a normal attack was running, and
						// schedules timer 15 with period 400. Every press with ammo then switches
						// from normal to alt attack.
						if (player.ammo > 0) {
							if (canTrigger) {
								canTrigger = false;
								if (player.attacking) {
									bonusOn = true;
								} else {
									bonusOn = false;
								}
								super.scheduleFixedTimer(null, 15, 400);
							}
							player.stopAttack();
							player.startAttackAlt();
						}
						break;
	
					case KEY_POUND:
						if (player.ammo > 0) {
							if (canTrigger) {
								canTrigger = false;
								if (player.attacking) {
									bonusOn = true;
								} else {
									bonusOn = false;
								}
								super.scheduleFixedTimer(null, 15, 400);
							}
							player.stopAttack();
							player.startAttackAlt();
						}
						break;
				}
				switch (getGameAction(key)) {
					default:
						return;
	
					case UP:
						player.startMoveUp();
						return;
	
					case DOWN:
						player.startMoveDown();
						return;
	
					case LEFT:
						player.startMoveLeft();
						return;
	
					case RIGHT:
						player.startMoveRight(); 
						return;
	
					case FIRE:
						player.startAttack();
						return;
				}
			}
		} else if (playState == PAUSED) {
			pauseMenu.handleKey(key);
		}
	}

	public final void onKeyRelease(int keyCode) {
		// Releases are handled only in GAME, mirroring the press switches: game actions stop
		// movement, and raw codes stop diagonals and the alt attack.
		if (playState == GAME) { 
			switch (getGameAction(keyCode)) {
				default:
					break;
	
				case UP:
					player.stopMoveUp();
					break;
	
				case DOWN:
					player.stopMoveDown();
					break;
	
				case LEFT:
					player.stopMoveLeft(); 
					break;
	
				case RIGHT:
					player.stopMoveRight(); 
					break;
			}
			switch (keyCode) {
				default:
					break;
	
				case KEY_NUM7:
					player.stopLeftDown();
					break;
	
				case KEY_NUM1:
					player.stopLeftUp();
					break;
	
				case KEY_NUM9:
					player.stopRightDown();
					break;
	
				case KEY_NUM3:
					player.stopRightUp();
					break;
	
				case KEY_STAR:
					player.stopAttackAlt();
					break;
	
				case KEY_POUND:
					player.stopAttackAlt();
					break;
			}
		} 
	}
 
	public final void onActionKey() {
		// Both entry points free the menu images and switch to state 3, which loads them again.
		super.menu.unload();
		setState(3);
	}

	public final void returnToMenu() {
		super.menu.unload();
		setState(3);
	}

	private void gameOver() {
		// Cancels the same ids initGame scheduled before player and world are set to null, because
		// onTimer dereferences both.
		super.cancelTimer(null, 11);
		super.cancelTimer(null, 12);
		super.cancelTimer(null, 13);
		super.cancelTimer(null, 14);
		world.unloadImages(); 
		unloadPlayer();
		// unloadMap writes to world, so it must run before world is set to null.
		unloadMap();
		player = null;
		world = null;
		System.gc();
		System.out.println( "gameOver!!!!!");
		kills = 0;
		setState(5);
		super.menu.unload();
	}

	public final void handleMenuKey(int action) {
		if (action == 0) {
			return;
		}
		// Action 4 ends the game and shows the failure result; 0 and any other value do nothing
		// here.
		if (action == 4) {
			gameOver();
			showResult((short) 0);
		}
	}

	public final void hideNotify() {
		super.hideNotify();
		// player is null after gameOver, so clearInput is skipped then.
		if (player != null) {
			player.clearInput();
		}
	}

	public static void saveState(DataOutputStream dos) {
		try {
			// The stage is written first because loadState uses it to reload the stage before
			// reading the rest. An IOException is printed and the remaining fields are not
			// written.
			dos.writeShort(stage);
			dos.writeShort(difficulty);
			dos.writeInt(cameraX);
			dos.writeInt(cameraY);
			dos.writeShort(result);
			dos.writeShort(kills);
			dos.writeBoolean(canTrigger);
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadState(DataInputStream dis) {
		try {
			// Changing the stage rebuilds the player and reloads the map. playState is left alone
			// because restoreRequested is still set during a restore.
			changeStage(dis.readShort());
			difficulty = dis.readShort();
			cameraX = dis.readInt();
			cameraY = dis.readInt();
			result = dis.readShort();
			kills = dis.readShort();
			canTrigger = dis.readBoolean();
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
