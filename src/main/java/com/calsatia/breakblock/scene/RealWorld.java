/*
 * Runs the Box2D simulation of a brick-breaking level. resetLifeAndScore and setDifficulty choose
 * the level and the speeds. init parses the level text into the map grid and static brick bodies,
 * and reset rebuilds the ball, paddle and bottom line. onTouchEvent steers the paddle and serves
 * or releases the ball. update advances one fixed 1/60 s step, corrects the ball's speed, and then
 * applies what handleCollision and handleEndContact recorded: lost lives, removed bricks, falling
 * gifts and paddle shape changes. map, brickNumber, stickStatus and the per-frame flags are the
 * state shared between the collision handlers and update, and outcomes leave through
 * EventListener.changeGameStatus.
 */
package com.calsatia.breakblock.scene;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.calsatia.breakblock.GamePreference;
import com.calsatia.breakblock.sound.AudioController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class RealWorld {
	static {
		// Loads the native libgdx library that the Box2D classes call into; as a static
		// initialiser it runs before any World or shape field below is created.
		System.loadLibrary("gdx");
	}

	/**
	 * Grid size of a level: init reads ROW × COL = 234 numbers from the level text.
	 */
	public static final int ROW = 18; // 行
	public static final int COL = 13; // 列
	public static final float BRICK_WIDTH = 0.34f; // 砖块宽
	public static final float BRICK_HEIGHT = 0.21f; // 砖块高

	private static final float PLAYER_RADIUS = 0.11f; // 球半径
	/**
	 * World size in world units; y grows downward, so the paddle sits at 6.7 and the bottom line
	 * at HEIGHT - 0.2 = 7.8.
	 */
	private static final float WIDTH = 4.8f; // 场景宽度
	private static final float HEIGHT = 8f; // 场景高度

	/**
	 * Base horizontal serve speed for normal difficulty; setDifficulty makes the vertical speed
	 * three times this.
	 */
	private static final float COMPUTER_MAX_SPPEED_X = 1.4f;

	private static final float GIFT_SPEED = 0.8f;

	/**
	 * Offset of the brick grid's top-left corner; init adds half a brick to each while placing
	 * bodies and subtracts it again afterwards.
	 */
	public float mPaddingLeft = 0.19f;
	public float mPaddingTop = 1.0f;
	
	int maxLevel;

	/**
	 * Brick codes per cell: 0 is empty, a non-zero last digit is a breakable brick of that type, a
	 * last digit of 0 is a brick the ball cannot remove, breakable codes above 10 can drop a gift,
	 * and 19 needs two hits (it becomes 9 first). Broken cells are set to 0, and update then
	 * destroys the matching body.
	 */
	public int[][] map = new int[ROW][COL];
	private Random mRandom = new Random();
	private Entity[][] mBricks = new Entity[ROW][COL];
	private Body[][] brickBody = new Body[ROW][COL];

	/**
	 * Pool of 12 falling-gift slots: flag[i] marks slot i in use, energeBody[i] holds its body,
	 * and a gift carries idx = slot and idy = -1, which is how handleCollision tells it from a
	 * brick.
	 */
	public Energy[] mEnerge = new Energy[12];
	private Body[] energeBody = new Body[12];
	public boolean[] flag = new boolean[12];
	/**
	 * Grid coordinates of bricks that should drop a gift this frame, filled by dropGift and
	 * consumed by _dropGift; moreGift is the count.
	 */
	private int giftPositionX[] = new int[12];
	private int giftPositionY[] = new int[12];
	private int relEnergeCount = 0;
	private int moreGift = 0;

	/**
	 * Active power-up: -1 none, 1 narrow paddle with score ×1.5, 2 catching paddle, 3 wide paddle,
	 * 5 ball passing through bricks at reduced score.
	 */
	private int stickStatus;

	private World world;

	public Player player;
	private Body playerBody;
	private Fixture playerFixture;

	public Stick stick;
	private Body stickBody;
	Body deadLineBody;

	/**
	 * Scratch references reused by handleCollision and handleEndContact for the two bodies' user
	 * data.
	 */
	Entity entity_a;
	Entity entity_b;
	Entity entity_c;

	/**
	 * Shared definitions reused by reset, init and _dropGift; each caller overwrites only some
	 * fields, so values left by the previous caller carry into any field it does not set.
	 */
	private BodyDef bodydef = new BodyDef();
	private FixtureDef fixturedef = new FixtureDef();
	private PolygonShape polygonshape = new PolygonShape();
	private CircleShape circleshape = new CircleShape();
	private EdgeShape edgeshape = new EdgeShape();

	/**
	 * Paddle outlines as open chains in the paddle's local frame, raised at both tips; update
	 * swaps the chain when the power-up changes. Normal spans ±0.55, short ±0.4, long ±0.7, and
	 * the sticky one is the normal outline shifted about 0.06 upward (more negative y).
	 */
	private Vector2[] stick_normal_size = { new Vector2(-0.55f, 0.12f),
			new Vector2(-0.46f, 0.01f), new Vector2(-0.41f, -0.06f),
			new Vector2(-0.31f,-0.08f), new Vector2(-0.24f, -0.1f),
			new Vector2(-0.1f, -0.11f), new Vector2(0.1f, -0.11f),
			new Vector2(0.24f, -0.1f), new Vector2(0.31f, -0.08f),
			new Vector2(0.41f, -0.06f), new Vector2(0.46f, 0.01f),
			new Vector2(0.55f, 0.12f) };
	private Vector2[] stick_short_size = { new Vector2(-0.4f, 0.12f),
			new Vector2(-0.33f, 0.01f),new Vector2(-0.25f,-0.07f),
			new Vector2(-0.15f, -0.1f), new Vector2(-0.09f, -0.11f),
			new Vector2(0.09f, -0.11f), new Vector2(0.15f, -0.1f),
			new Vector2(0.25f, -0.07f), new Vector2(0.33f, 0.01f),
			new Vector2(0.4f, 0.12f) };
	private Vector2[] stick_long_size = { new Vector2(-0.7f, 0.12f),
			new Vector2(-0.6f, 0.01f),new Vector2(-0.51f, -0.08f),
			new Vector2(-0.38f, -0.1f), new Vector2(-0.18f, -0.11f),
			new Vector2(0.0f, -0.12f), new Vector2(0.18f, -0.11f),
			new Vector2(0.38f, -0.1f), new Vector2(0.51f, -0.08f),
			new Vector2(0.6f, 0.01f), new Vector2(0.7f, 0.12f) };
	private Vector2[] stick_stick_size = { new Vector2(-0.55f, 0.06f),
			new Vector2(-0.46f, -0.05f), new Vector2(-0.41f, -0.12f),
			new Vector2(-0.31f, -0.14f), new Vector2(-0.24f, -0.16f),
			new Vector2(-0.1f, -0.17f), new Vector2(0.1f, -0.17f),
			new Vector2(0.24f, -0.16f), new Vector2(0.31f, -0.14f),
			new Vector2(0.41f, -0.12f), new Vector2(0.46f, -0.04f),
			new Vector2(0.55f, 0.06f) };

	public float brick_alpha = 0;

	/**
	 * Ball's offset from the paddle's left end while caught, stored by handleEndContact and used
	 * by update to carry the ball along.
	 */
	private float puckStickUp;
	/**
	 * Velocity given to a caught ball on release; its y is forced negative so it leaves upward.
	 */
	private Vector2 ballStickVelocity = new Vector2();

	/**
	 * Per-frame flags: update clears them before world.step, handleCollision sets them, and update
	 * acts on them after the step.
	 */
	boolean loseLife = false;
	boolean brickChanged = false;
	boolean stickChanged = false;
	boolean stickHitted = false;

	private Vector2 tempVectory;

	/**
	 * Paddle x the player steers toward; update drives the paddle toward it every frame.
	 */
	public Vector2 targetPosition = new Vector2();

	private Vector2 previous_pos;

	/**
	 * Bounds for the ball's centre: update reverses the x velocity beyond the left or right edge
	 * and pushes the ball back below the top edge.
	 */
	private final float puckLeftEdge = PLAYER_RADIUS + 0.01f;
	private final float puckRightEdge = 4.68f;
	private final float puckTopEdge = 0.73f;

	public int levelStart;
	public int levelNow;
	/**
	 * 1 easy, 3 hard, any other value normal; read in setDifficulty.
	 */
	public int levelDifficulty;

	public int gameStatus;
	public int gameScore;
	public int gameLife;
	/**
	 * Scene index passed to LevelManager together with the level number.
	 */
	int sceneScelect;

	/**
	 * Breakable bricks still standing; fixed bricks are not counted. Reaching 0 after a brick hit
	 * ends the level.
	 */
	public int brickNumber;

	/**
	 * Last gift kind drawn, so _dropGift never picks the same kind twice in a row.
	 */
	private int lastRandom = -1;

	/**
	 * Creates only the world and entity objects; no ball, paddle or brick bodies exist until init
	 * runs.
	 */
	public RealWorld() {
		createWorld();
		createBodies();
	}

	public void createWorld() {
		// Zero gravity, so gifts fall at the constant speed set in _dropGift and the ball keeps
		// its speed apart from update's corrections.
		world = new World(new Vector2(0, 0f), true);
		world.setContactListener(new MyContactListener(this));
	}

	public void createBodies() {
		player = new Player(12, true);
		stick = new Stick(11, true);

		for (int i = 0; i < ROW; i++)
			for (int j = 0; j < COL; j++) {
				mBricks[i][j] = new Entity();
			}

		for (int i = 0; i < 12; i++) {
			mEnerge[i] = new Energy();
			// idy = -1 marks every slot as a gift rather than a brick.
			mEnerge[i].idy = -1;
		}
	}

	/**
	 * Destroys every body with its fixtures, drops the cached references, then disposes the world
	 * and the shared shapes; afterwards world is null and the shapes are released, so the object
	 * cannot be used again.
	 */
	public void destory() {
		if (world != null) {
			Iterator<Body> body_iterator = world.getBodies();
			while (body_iterator.hasNext()) {
				Body body = body_iterator.next();
				if (body != null) {
					ArrayList<Fixture> fixture_list = body.getFixtureList();
					for (int i = 0; i < fixture_list.size(); ++i) {
						Fixture fixture = fixture_list.get(i);
						fixture.setUserData(null);
						body.destroyFixture(fixture);
					}

					body.setUserData(null);
					world.destroyBody(body);
				}
			}

			// References to destroyed bodies are dropped so reset does not try to destroy them a
			// second time.
			if (stickBody != null) {
				stickBody = null;
			}
			if (playerBody != null) {
				playerBody = null;
			}
			if (deadLineBody != null) {
				deadLineBody = null;
			}
			for (int i = 0; i < ROW; i++)
				for (int j = 0; j < COL; j++) {
					if (brickBody[i][j] != null)
						brickBody[i][j] = null;
				}

			for (int i = 0; i < energeBody.length; i++) {
				energeBody[i] = null;
			}

			world.dispose();
			world = null;
		}
		if (polygonshape != null)
			polygonshape.dispose();
		if (circleshape != null)
			circleshape.dispose();
		if (edgeshape != null)
			edgeshape.dispose();
	}

	/**
	 * Starts a new run from saved settings: 3 lives, score 0, the chosen scene and level, and
	 * speeds for the current difficulty. Call it before init, which reads levelNow and
	 * sceneScelect.
	 */
	public void resetLifeAndScore() {
		gameScore = 0;
		gameLife = 3;
		sceneScelect = GamePreference.getSelectScene();
		levelStart = GamePreference.getSelectLevel();
		maxLevel = GamePreference.getMaxLevel();
		levelNow = levelStart;
		setDifficulty();
	}

	/**
	 * Builds a level: clamps levelNow to 1..maxLevel, removes every body, recreates the ball,
	 * paddle and bottom line through reset, then parses the level text into map and brick bodies.
	 */
	public void init() {
		brick_alpha = 0.0f;
 
		if(levelNow>maxLevel) levelNow = maxLevel;

		if (levelNow < 1)
			levelNow = 1;

		// Same full sweep as destory, but the world is kept for reuse.
		Iterator<Body> body_iterator = world.getBodies();
		while (body_iterator.hasNext()) {
			Body body = body_iterator.next();
			if (body != null) {
				ArrayList<Fixture> fixture_list = body.getFixtureList();
				for (int i = 0; i < fixture_list.size(); ++i) {
					Fixture fixture = fixture_list.get(i);
					fixture.setUserData(null);
					body.destroyFixture(fixture);
				}

				body.setUserData(null);
				world.destroyBody(body);
			}
		}

		if (stickBody != null) {
			stickBody = null;
		}
		if (playerBody != null) {
			playerBody = null;
		}
		if (deadLineBody != null) {
			deadLineBody = null;
		}

		for (int i = 0; i < ROW; i++)
			for (int j = 0; j < COL; j++) {
				if (brickBody[i][j] != null)
					brickBody[i][j] = null;
			}

		for (int i = 0; i < energeBody.length; i++) {
			energeBody[i] = null;
		}
		// Runs after the sweep, so its null checks see nulls and it only creates new bodies.
		reset();

		int k = 0;
		// Expected format: at least 234 non-negative integers read row by row, each followed by at
		// least one space, since the parser reads digit characters until the next space. For
		// example "0 12 19 " gives an empty cell, a type-2 brick that can drop a gift, and a
		// two-hit type-9 brick.
		String data = LevelManager.getInstance().loadData(levelNow, sceneScelect);
		if(data.length() == 0){
		}
		BodyDef bodydef = new BodyDef();
		bodydef.type = BodyDef.BodyType.StaticBody;

		// Brick boxes are centred on their body position, which is why the padding is shifted by
		// half a brick below.
		polygonshape.setAsBox(0.5f * BRICK_WIDTH, 0.5f * BRICK_HEIGHT);

		FixtureDef fixturedef = new FixtureDef();
		fixturedef.shape = polygonshape;

		// Turns the grid corner into the first brick's centre: with the defaults, cell (0,0) sits
		// at (0.36, 1.105) and column 12 at x = 0.36 + 12 × 0.34 = 4.44.
		mPaddingLeft = 0.5f * BRICK_WIDTH + mPaddingLeft;
		mPaddingTop = 0.5f * BRICK_HEIGHT + mPaddingTop;

		brickNumber = 0;
		// 读取砖块情况
		for (int i = 0; i < ROW; i++) {
			for (int j = 0; j < COL; j++) {
				if (brickBody[i][j] != null)
					world.destroyBody(brickBody[i][j]);
				mBricks[i][j].setBodyAttached(null);
				brickBody[i][j] = null;
				while (data.charAt(k) == ' ')
					k++;
				int a = 0;
				while (data.charAt(k) != ' ') {
					a *= 10;
					a += (data.charAt(k++) - '0');
				}
				map[i][j] = a;
				if (a != 0) {
					// Breakable brick: category 0x0010, which only the ball's first fixture sees,
					// and idx/idy set to the cell so handleCollision can remove it and score type
					// a % 10.
					if (map[i][j] % 10 != 0) {
						fixturedef.filter.categoryBits = 0x0010;
						;
						fixturedef.filter.maskBits = 0x01;

						bodydef.position.set(mPaddingLeft + j * BRICK_WIDTH, mPaddingTop + i*BRICK_HEIGHT);

						brickBody[i][j] = world.createBody(bodydef);
						brickBody[i][j].createFixture(fixturedef);
						brickBody[i][j].setUserData(mBricks[i][j]);
						mBricks[i][j].setBodyAttached(brickBody[i][j])
								.setBrickId(i, j).setType(a % 10);
						mBricks[i][j].visible = true;
						brickNumber++;
					} else {
						// Last digit 0: category 0x0100, met by the ball's second fixture, which
						// stays solid even when the first becomes a sensor; id (-1, -1) means
						// handleCollision never removes it.
						fixturedef.filter.categoryBits = 0x0100;
						;
						fixturedef.filter.maskBits = 0x01;

						bodydef.position.set(mPaddingLeft + j * BRICK_WIDTH, mPaddingTop + i * BRICK_HEIGHT);

						brickBody[i][j] = world.createBody(bodydef);
						brickBody[i][j].createFixture(fixturedef);
						brickBody[i][j].setUserData(mBricks[i][j]);
						mBricks[i][j].setBodyAttached(brickBody[i][j])
								.setBrickId(-1, -1).setType(10);
						mBricks[i][j].visible = true;
					}
				}
			}
		}
		// Restores the padding so repeated init calls do not keep shifting the grid.
		mPaddingLeft -= 0.5f * BRICK_WIDTH ;
		mPaddingTop -= 0.5f * BRICK_HEIGHT ;
		for (int i = 0; i < 12; i++) {
			flag[i] = false;
		}
		gameStart = false;
	}

	/**
	 * Example for normal: primaryX = 1.4, primaryY = 4.2, lenSpeed = √(1.96 + 17.64) ≈ 4.43; easy
	 * gives primaryX 0.84 and hard 1.96, with the same 1:3 ratio.
	 */
	public void setDifficulty() {
		levelDifficulty = GamePreference.getLevelDifficulty();
		if (levelDifficulty == 1) {//easy
			primaryX = 0.7f*1.2f;
			gift_speed = 0.6f*0.8f;
		} else if (levelDifficulty == 3) {//hard
			primaryX = 1.4f*1.4f;
			gift_speed = 0.8f*1.4f;
		} else {
			primaryX = COMPUTER_MAX_SPPEED_X ;
			gift_speed = GIFT_SPEED;
		}
		primaryY = 3 * primaryX;
		lenSpeed = (float) Math.sqrt(primaryX * primaryX + primaryY
				* primaryY);
	}

	/**
	 * Puts a fresh ball on a fresh paddle: destroys any existing ball, paddle and bottom line,
	 * recreates them, and clears power-up, serve and catch state. update also calls it after a
	 * lost life, so lives, score and bricks are untouched.
	 */
	public void reset() {
		// 销毁球、棍和死亡边界
		if (stickBody != null) {
			world.destroyBody(stickBody);
			stickBody = null;
		}
		if (playerBody != null) {
			world.destroyBody(playerBody);
			playerBody = null;
		}
		if (deadLineBody != null) {
			world.destroyBody(deadLineBody);
			deadLineBody = null;
		}

		fixturedef.density = 0;
		fixturedef.friction = 0;

		bodydef.type = BodyDef.BodyType.DynamicBody;
		// player-ball

		bodydef.type = BodyDef.BodyType.DynamicBody;

		// The ball gets two fixtures with the same circle: one collides with breakable bricks
		// (0x0010), the other with the paddle, bottom line and fixed bricks (0x0100), so update
		// can make only playerFixture a sensor for the pass-through power-up.
		playerBody = world.createBody(bodydef);
		playerBody.setUserData(player);
		player.setBrickId(-1, -1).setBodyAttached(playerBody);

		circleshape.setRadius(PLAYER_RADIUS);// 半径

		fixturedef.shape = circleshape;
		// Restitution 1 with zero friction lets bounces keep their speed.
		fixturedef.restitution = 1f;// 弹性
		fixturedef.filter.categoryBits = 0x0001;
		fixturedef.filter.maskBits = 0x0010;

		playerFixture = playerBody.createFixture(fixturedef);

		fixturedef.filter.categoryBits = 0x0001;
		fixturedef.filter.maskBits = 0x0100;
		playerBody.createFixture(fixturedef);
		// Bullet mode gives the fast ball continuous collision detection against the thin bricks.
		playerBody.setBullet(true);
		// stick
		bodydef.type = BodyDef.BodyType.KinematicBody;
		// The x velocity is set back to 0 right after, so the bottom line, which reuses bodydef,
		// starts still.
		bodydef.linearVelocity.x = 0.1f;
		stickBody = world.createBody(bodydef);
		bodydef.linearVelocity.x = 0;
		stickBody.setUserData(stick);
		stick.setBrickId(-1, -1).setBodyAttached(stickBody);

		ChainShape chainshape = new ChainShape();
		chainshape.createChain(stick_normal_size);
		fixturedef.shape = chainshape;
		// Paddle category 0x0100 with mask 0x1001 collides with the ball (0x0001) and gifts
		// (0x1000).
		fixturedef.filter.categoryBits = 0x0100;
		fixturedef.filter.maskBits = 0x1001;
		stickBody.createFixture(fixturedef);
		// Box2D copies the shape into the fixture, so the temporary chain can be disposed here.
		chainshape.dispose();
		// 死亡边界
		bodydef.position.set(Vector2.tmp(WIDTH / 2, HEIGHT - 0.2f));
		// Horizontal edge across the full width at y = 7.8; bodydef is still kinematic and the
		// fixture keeps the paddle's category 0x0100 and mask 0x1001, so this body also meets the
		// ball and gifts.
		edgeshape.set(new Vector2(-0.5f * WIDTH, 0f), new Vector2(
				0.5f * WIDTH, 0f));

		deadLineBody = world.createBody(bodydef);
		// 传入死亡边界以判定
		Entity tempDeadLine = new Entity(13, true);
		tempDeadLine.setBrickId(-1, -1);
		deadLineBody.setUserData(tempDeadLine);
		fixturedef.filter.maskBits = 0x1001;
		fixturedef.shape = edgeshape;
		deadLineBody.createFixture(fixturedef);

		stick.setStatus(0);
		// The paddle starts at (2.4, 6.7) with the normal chain, and targetPosition matches so it
		// stays put until touched.
		stickBody.setTransform(WIDTH / 2, 6.7f, 0);
		((ChainShape) stickBody.getFixtureList().get(0).getShape())
				.createChain(stick_normal_size);
		targetPosition.set(WIDTH / 2, 6.7f);

		player.setStatus(0);
		playerBody.setLinearVelocity(0, 0);
		// Makes the ball solid against bricks again in case the pass-through power-up was active.
		playerFixture.setSensor(false);

		stickStatus = -1;
		gameStart = false;
		ballStop = false;
	}

	/**
	 * Speeds chosen by setDifficulty; lenSpeed is the ball speed update keeps restoring.
	 */
	private float primaryX;
	private float primaryY;

	private float lenSpeed;

	private float gift_speed;

	/**
	 * Reacts to a contact between two entity bodies: ball and brick scores, removes or downgrades
	 * the brick and queues gifts; paddle and gift applies the power-up; bottom line and gift frees
	 * the slot. It only edits map, flags and visibility, and update removes bodies after the step.
	 */
	public void handleCollision(Body bodya, Body bodyb) {
		if (bodya == null || bodyb == null)
			return;
		entity_a = (Entity) bodya.getUserData();
		entity_b = (Entity) bodyb.getUserData();

		if (entity_a == null || entity_b == null)
			return;

		if (!entity_a.visible || !entity_b.visible)
			return;// 增加一个判断，用于过滤一次碰撞中发生的多次碰撞，因为在第一次发生碰撞的时候，数据其实已经被更改

		int type_a = entity_a.getType();
		int type_b = entity_b.getType();

		// check if collision between ball and brick
		if (type_a == 12) {
			// Scored by the brick's type digit; for a touch on the bottom line (type 13) this is
			// what sets loseLife.
			checkTypeAndAddScore(type_b);
			if ((entity_b.idx != -1) && (entity_b.idy != -1)) {
				entity_b.visible = false;
				brickChanged = true;
				// Pass-through: the brick goes at once, even a 19, with a flat 100 bonus for codes
				// ending in 9 and no gift from a 19.
				if (stickStatus == 5) {
					if (map[entity_b.idx][entity_b.idy] > 10
							&& map[entity_b.idx][entity_b.idy] != 19 
							&& relEnergeCount<3) {
						dropGift(entity_b.idx, entity_b.idy);
					}
					if(map[entity_b.idx][entity_b.idy] % 10 == 9){
						gameScore += 100;
					}
					brickNumber--;
					map[entity_b.idx][entity_b.idy] = 0;
				} else {
					// Otherwise a 19 is only downgraded to 9 and stays visible, and brickNumber
					// drops on the second hit, which adds 200.
					if (map[entity_b.idx][entity_b.idy] == 19) {
						AudioController.getInstance().playSound(17, false);
						map[entity_b.idx][entity_b.idy] = 9;
						entity_b.visible = true;
					} else {
						if (map[entity_b.idx][entity_b.idy] > 10 
								&& relEnergeCount<3) {
							dropGift(entity_b.idx, entity_b.idy);
						}else if(map[entity_b.idx][entity_b.idy] == 9){
							AudioController.getInstance().playSound(17, false);
							gameScore += 200;
						}
						brickNumber--;
						map[entity_b.idx][entity_b.idy] = 0;
					}
				}

			}

		} else if (type_b == 12) {
			// Mirror of the branch above with the ball as body b.
			checkTypeAndAddScore(type_a);
			if ((entity_a.idx != -1) && (entity_a.idy != -1)) {
				entity_a.visible = false;
				brickChanged = true;
				if (stickStatus == 5) {
					if (map[entity_a.idx][entity_a.idy] > 10
							&& map[entity_a.idx][entity_a.idy] != 19
							&& relEnergeCount<3) {
						dropGift(entity_a.idx, entity_a.idy);
					}
					if(map[entity_a.idx][entity_a.idy] % 10 == 9){
						gameScore += 100;
					}
					brickNumber--;
					map[entity_a.idx][entity_a.idy] = 0;
				} else {
					if (map[entity_a.idx][entity_a.idy] == 19) {
						AudioController.getInstance().playSound(17, false);
						map[entity_a.idx][entity_a.idy] = 9;
						entity_a.visible = true;
					} else {
						if (map[entity_a.idx][entity_a.idy] > 10 
								&& relEnergeCount<3) {
							dropGift(entity_a.idx, entity_a.idy);
						}else if(map[entity_a.idx][entity_a.idy] == 9){
							AudioController.getInstance().playSound(17, false);
							gameScore += 200;
						}
						brickNumber--;
						map[entity_a.idx][entity_a.idy] = 0;
					}
				}

			}

		}
		// check if collision between energe and stick
		else if (type_a == 11) {
			// Only gifts match (idy -1). Earlier power-ups are cleared first, so only one is ever
			// active.
			if ((entity_b.idx != -1) && (entity_b.idy == -1)) {
				AudioController.getInstance().playSound(3, false);
				flag[entity_b.idx] = false;
				stickStatus = -1;
				player.setStatus(0);
				stick.setStatus(0);
				stickChanged = true;
				// Gift kinds map to states: 14 → narrow paddle and ×1.5 score (1), 15 → catching
				// paddle (2), 16 → wide paddle (3), 17 → pass-through ball (5); stickChanged makes
				// update swap the paddle chain.
				if (mEnerge[entity_b.idx].type == 14) {
					stick.setStatus(1);
					stickStatus = 1;
				} else if (mEnerge[entity_b.idx].type == 15) {
					stick.setStatus(3);
					stickStatus = 2;
				} else if (mEnerge[entity_b.idx].type == 16) {
					stick.setStatus(2);
					stickStatus = 3;
				} else if (mEnerge[entity_b.idx].type == 17) {
					player.setStatus(1);
					stickStatus = 5;
				}
				entity_b.visible = false;
			}
		} else if (type_b == 11) {
			if ((entity_a.idx != -1) && (entity_a.idy == -1)) {
				AudioController.getInstance().playSound(3, false);
				flag[entity_a.idx] = false;
				stickStatus = -1;
				player.setStatus(0);
				stick.setStatus(0);
				stickChanged = true;
				if (mEnerge[entity_a.idx].type == 14) {
					stick.setStatus(1);
					stickStatus = 1;
				} else if (mEnerge[entity_a.idx].type == 15) {
					stick.setStatus(3);
					stickStatus = 2;
				} else if (mEnerge[entity_a.idx].type == 16) {
					stick.setStatus(2);
					stickStatus = 3;
				} else if (mEnerge[entity_a.idx].type == 17) {
					player.setStatus(1);
					stickStatus = 5;
				}
				entity_a.visible = false;
			}

		}
		// check if collision between energe and deadline
		else if (type_a == 13) {
			// A gift reaching the bottom line frees its slot, and _dropGift then destroys its
			// body.
			if ((entity_b.idx != -1) && (entity_b.idy == -1)) {
				flag[entity_b.idx] = false;
				entity_b.visible = false;
			}
		} else if (type_b == 13) {
			if ((entity_a.idx != -1) && (entity_a.idy == -1)) {
				flag[entity_a.idx] = false;
				entity_a.visible = false;
			}
		}
	}

	/**
	 * With the catching power-up, when the ball leaves the paddle while moving (a speed component
	 * of at least 0.1), the ball is held and its offset and outgoing velocity are stored. Example:
	 * ball at x 2.6, paddle at 2.4, half_width 0.55 gives puckStickUp = 0.75.
	 */
	public void handleEndContact(Body bodya, Body bodyb) {
		if (stickStatus == 2) {
			entity_a = (Entity) bodya.getUserData();
			entity_b = (Entity) bodyb.getUserData();

			if (entity_a.type == 12
					&& entity_b.type == 11) {
				tempVectory = playerBody.getLinearVelocity();
				if (!(Math.abs(tempVectory.x) < 0.1f && Math
						.abs(tempVectory.y) < 0.1f)) {
					AudioController.getInstance().playSound(7, false);
					ballStop = true;
					// 接球
					puckStickUp = playerBody.getPosition().x
							- stickBody.getPosition().x + stick.half_width;
					ballStickVelocity.set(tempVectory);
					if (ballStickVelocity.y > 0)
						ballStickVelocity.y = -ballStickVelocity.y;
				}

			} else if (entity_b.type == 12
					&& entity_a.type == 11) {
				tempVectory = playerBody.getLinearVelocity();
				if (!(Math.abs(tempVectory.x) < 0.1f && Math
						.abs(tempVectory.y) < 0.1f)) {
					AudioController.getInstance().playSound(7, false);
					ballStop = true;
					// 接球
					puckStickUp = playerBody.getPosition().x
							- stickBody.getPosition().x + stick.half_width;
					ballStickVelocity.set(tempVectory);
					if (ballStickVelocity.y > 0)
						ballStickVelocity.y = -ballStickVelocity.y;
				}
			}
		}
	}

	/**
	 * Points per brick type: the base value, ×1.5 with stickStatus 1, or half with no sound under
	 * stickStatus 5; type 1 gives 120, 180 or 60. Types 0 and 10 only play a sound, 13 flags a
	 * lost life, and 9 adds nothing here.
	 */
	public void checkTypeAndAddScore(int type) {
		switch (type) {
		case 0: {
			AudioController.getInstance().playSound(7, false);
			break;
		}
		case 1: {

			if (stickStatus == 5) {
				gameScore += 60;
			} else {
				AudioController.getInstance().playSound(9, false);
				if (stickStatus == 1) {
					gameScore += 180;// *1.5
				} else {
					gameScore += 120;
				}
			}
			break;
		}
		case 2: {
			if (stickStatus == 5) {
				gameScore += 30;
			} else {
				AudioController.getInstance().playSound(10, false);
				if (stickStatus == 1) {
					gameScore += 90;// *1.5
				} else {
					gameScore += 60;
				}
			}
			break;
		}
		case 3: {
			if (stickStatus == 5) {
				gameScore += 55;
			} else {
				AudioController.getInstance().playSound(11, false);
				if (stickStatus == 1) {
					gameScore += 165;// *1.5
				} else {
					gameScore += 110;
				}
			}
			break;
		}
		case 4: {
			if (stickStatus == 5) {
				gameScore += 45;
			} else {
				AudioController.getInstance().playSound(12, false);
				if (stickStatus == 1) {
					gameScore += 135;// *1.5
				} else {
					gameScore += 90;
				}
			}
			break;
		}
		case 5: {
			if (stickStatus == 5) {
				gameScore += 40;
			} else {
				AudioController.getInstance().playSound(13, false);
				if (stickStatus == 1) {
					gameScore += 120;// *1.5
				} else {
					gameScore += 80;
				}
			}
			break;
		}
		case 6: {
			if (stickStatus == 5) {
				gameScore += 50;
			} else {
				AudioController.getInstance().playSound(14, false);
				if (stickStatus == 1) {
					gameScore += 150;// *1.5
				} else {
					gameScore += 100;
				}
			}
			break;
		}
		case 7: {
			if (stickStatus == 5) {
				gameScore += 25;
			} else {
				AudioController.getInstance().playSound(15, false);
				if (stickStatus == 1) {
					gameScore += 75;// *1.5
				} else {
					gameScore += 50;
				}
			}
			break;
		}
		case 8: {
			if (stickStatus == 5) {
				gameScore += 35;
			} else {
				AudioController.getInstance().playSound(16, false);
				if (stickStatus == 1) {
					gameScore += 105;// *1.5
				} else {
					gameScore += 70;
				}
			}
			break;
		}
		case 10: {
			AudioController.getInstance().playSound(18, false);
			break;
		}
		case 13: {
			loseLife = true;
			break;
		}
		default:
			break;
		}
	}

	private boolean gameStart;

	private boolean ballStop;

	/**
	 * Touch coordinates are divided by 100 into world units. Down and move set the target, clamped
	 * to half_width..WIDTH - half_width; up serves on the first release, releases a caught ball
	 * later, and otherwise sets the target. Touches are ignored while brick_alpha, which init
	 * resets to 0, is below 0.75.
	 */
	public boolean onTouchEvent(float x, float y, int action) {
		if (brick_alpha < 0.75f) {
			return true;
		}		
		
		x = x / 100;
		y = y / 100;
		if (action == MotionEvent.ACTION_DOWN) {
			if (x < stick.half_width)
				x = stick.half_width;
			if (x > WIDTH - stick.half_width)
				x = WIDTH - stick.half_width;
			targetPosition.set(x, stickBody.getPosition().y);
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (x < stick.half_width)
				x = stick.half_width;
			if (x > WIDTH - stick.half_width)
				x = WIDTH - stick.half_width;
			targetPosition.set(x, stickBody.getPosition().y);
		} else if (action == MotionEvent.ACTION_UP) {
			// 松开时发球
			if (!gameStart) {
				gameStart = true;
				// Serve goes up and to the right, since negative y is upward.
				playerBody.setLinearVelocity(primaryX, -primaryY);
			} else {
				if (ballStop) {
					playerBody.setLinearVelocity(ballStickVelocity);
					ballStop = false;
				} else {
					if (x < stick.half_width)
						x = stick.half_width;
					if (x > WIDTH - stick.half_width)
						x = WIDTH - stick.half_width;
					targetPosition.set(x, stickBody.getPosition().y);
				}
			}
		}
		return true;
	}
	
	
	/**
	 * One frame: steer the paddle, place or speed-correct the ball, step the world, keep the ball
	 * in bounds, then apply the frame's collision results. event_listener must be set before a
	 * level can be won or lost.
	 */
	public boolean update(long timeSpan) {
		// 未发球或接住球时球不动
		if (!gameStart || ballStop)
			playerBody.setLinearVelocity(0, 0);
		float stickPositionX = stickBody.getPosition().x;
		float stickPositionY = stickBody.getPosition().y;

		// Proportional chase: paddle speed is ten times its distance to the target, so 0.5 units
		// away moves at 5 units/s and slows on arrival.
		float order = targetPosition.x - stickPositionX;
		/* 先用拍子够着目标中心 */
		stickBody.setLinearVelocity(order * 10, 0);
		if (!gameStart) {
			// Before the serve the ball sits centred just above the paddle.
			playerBody.setTransform(stickPositionX, stickPositionY
					- player.half_height - stick.half_height
					- 0.05f, 0);
		} else {
			if (ballStop) {
				// A caught ball rides at its stored offset along the paddle, clamped to x
				// 0.4..4.4.
				float tempX = stickPositionX
						- stick.half_width + puckStickUp;

				if (tempX < 0.4f)
					tempX = 0.4f;
				if (tempX > 4.4f)
					tempX = 4.4f;

				playerBody
						.setTransform(tempX, stickPositionY
								- stick.half_height - player.half_height
								- 0.05f, 0);
			} else {
				

				tempVectory = playerBody.getLinearVelocity();	
				
				// Ratio of current speed to lenSpeed; dividing both components by it restores the
				// difficulty's speed after each bounce.
				float tempSqrt = tempVectory.len()/lenSpeed;
				
				if(tempSqrt>0.001f){
					// Near-horizontal motion (|vy| below primaryX/4, or |vx| over four times |vy|)
					// becomes a 4:1 slope in the same quadrant; 3.06786² + 0.766965² ≈ 10, so the
					// speed still equals lenSpeed = primaryX·√10. Zero components fall to the
					// final branch.
					if (Math.abs(tempVectory.y) < primaryX/4  ||
							Math.abs(tempVectory.x/tempVectory.y)>4) {
						if(tempVectory.x<0 && tempVectory.y<0){
							playerBody.setLinearVelocity(-primaryX*3.06786f, -primaryX*0.766965f);
						}else if(tempVectory.x<0 && tempVectory.y>0){
							playerBody.setLinearVelocity(-primaryX*3.06786f, primaryX*0.766965f);
						}else if(tempVectory.x>0 && tempVectory.y>0){
							playerBody.setLinearVelocity(primaryX*3.06786f, primaryX*0.766965f);
						}else{
							playerBody.setLinearVelocity(primaryX*3.06786f, -primaryX*0.766965f);
						}
					}else if(Math.abs(tempVectory.x) < primaryX/4  ||
							Math.abs(tempVectory.y/tempVectory.x)>4){
						// Near-vertical motion gets the same treatment with the slope turned to
						// 1:4.
						if(tempVectory.x<0 && tempVectory.y<0){
							playerBody.setLinearVelocity(-primaryX*0.766965f, -primaryX*3.06786f);
						}else if(tempVectory.x<0 && tempVectory.y>0){
							playerBody.setLinearVelocity(-primaryX*0.766965f, primaryX*3.06786f);
						}else if(tempVectory.x>0 && tempVectory.y>0){
							playerBody.setLinearVelocity(primaryX*0.766965f, primaryX*3.06786f);
						}else{
							playerBody.setLinearVelocity(primaryX*0.766965f, -primaryX*3.06786f);
						}
					}else {
						playerBody.setLinearVelocity(tempVectory.x / tempSqrt,
								tempVectory.y / tempSqrt);
					}
				}else{
					// A ball that has almost stopped restarts downward-right at base speed.
					playerBody.setLinearVelocity(primaryX, primaryY);
				}

			
			}
		}
		loseLife = false;
		brickChanged = false;
		stickChanged = false;
		stickHitted = false;
		moreGift = 0;
		// Last position, restored if the step yields NaN coordinates.
		previous_pos = playerBody.getPosition().cpy();

		// Fixed 1/60 s step with 10 velocity and 100 position iterations.
		world.step(0.016666668f, 10, 100);
		world.clearForces();

		if (gameStart && !ballStop) {
			// 限制小球在位置允许范围内
			Vector2 pos = playerBody.getPosition();
			if (Float.isNaN(pos.x) || Float.isNaN(pos.y)) {
				playerBody
						.setTransform(previous_pos.x, previous_pos.y, 0.0f);
			}

			Vector2 velocity;
			// The side walls have no bodies: past an edge, the x velocity is turned back inward.
			if (pos.x < puckLeftEdge) {
				velocity = playerBody.getLinearVelocity();
				playerBody.setLinearVelocity(velocity.x < 0 ? -velocity.x
						: velocity.x, velocity.y);
			}
			if (pos.x > puckRightEdge) {
				velocity = playerBody.getLinearVelocity();
				playerBody.setLinearVelocity(velocity.x > 0 ? -velocity.x
						: velocity.x, velocity.y);
			}
			// Above the top edge the ball is moved back down and its y velocity made positive
			// (downward).
			if (pos.y < puckTopEdge) {
				tempVectory = playerBody.getPosition();
				playerBody.setTransform(
						tempVectory.x,
						puckTopEdge
								+ player.half_height + 0.02f,
						0.0f);
				velocity = playerBody.getLinearVelocity();
				playerBody.setLinearVelocity(velocity.x,
						velocity.y > 0 ? velocity.y : -velocity.y);

			}
			// Passing y = 7.8 costs a life even if no contact with the bottom line was reported.
			if (pos.y > HEIGHT - 0.2f) {
				loseLife = true;
			}
		}
		// Out of lives reports status 4; otherwise reset puts a new ball on the paddle and the
		// level continues.
		if(loseLife){
			loseLife = false;
			gameLife--;
			if(gameLife<=0){
				AudioController.getInstance().playSound(4, false);
				event_listener.changeGameStatus(4);
			}else{
				AudioController.getInstance().playSound(8, false);
				reset();
			}
		}else{
			// Gifts spawn before the broken bricks' bodies are destroyed below, because _dropGift
			// reads each gift's start position from that brick's body.
			_dropGift();
			// 这里难以做到像回调函数那样侦听，便检测地图中砖块的数量，如果等于0，则胜利
	
			for(int i =0 ; i<ROW ;i++)
				for(int j=0 ; j<COL; j++){
					// Cells that handleCollision set to 0 lose their bodies here, after the step.
					if(map[i][j] == 0 && brickBody[i][j] != null){
						brickBody[i][j].setUserData(null);
						world.destroyBody(brickBody[i][j]);
						mBricks[i][j].body = null;
						brickBody[i][j] = null;
					}
				}
			//如果是击破方块的消息
			if(brickChanged && brickNumber == 0){
				// Level cleared: status 3 with levelNow advanced (capped at maxLevel) and the
				// saved campaign level raised to match.
				AudioController.getInstance().playSound(5, false);
				levelNow++;
				if(levelNow > maxLevel){
					levelNow = maxLevel;
				}
				if(levelNow>GamePreference.getCampaignLevel())
					GamePreference.setCampaignLevel(levelNow);
				event_listener.changeGameStatus(3);
			}
			
			// Rebuilds the paddle chain in place on its fixture. The ball's brick fixture is solid
			// again unless the pass-through ball is active with the normal paddle.
			if(stickChanged){
				playerFixture.setSensor(false);
				if(stick.getStatus() == 0 && player.getStatus() == 1){
					((ChainShape) stickBody.getFixtureList().get(0)
							.getShape()).createChain(stick_normal_size);
					playerFixture.setSensor(true);
				}else if(stick.getStatus() == 3){
					((ChainShape) stickBody.getFixtureList().get(0)
							.getShape()).createChain(stick_stick_size);
				}else if(stick.getStatus() == 1){
					((ChainShape) stickBody.getFixtureList().get(0)
							.getShape()).createChain(stick_short_size);
				}else if(stick.getStatus() == 2){
					((ChainShape) stickBody.getFixtureList().get(0)
							.getShape()).createChain(stick_long_size);
				}
				
			}
		}

		return true;
	}

	/**
	 * Queues the brick at (tempX, tempY) for a gift, created by _dropGift after the step.
	 */
	private void dropGift(int tempX, int tempY) {
		giftPositionX[moreGift] = tempX;
		giftPositionY[moreGift] = tempY;
		moreGift++;
	}

	/**
	 * Destroys bodies of slots freed by a catch or by the bottom line, fills free slots in order
	 * with queued gifts, then empties the queue; queued gifts beyond the free slots are discarded.
	 */
	private void _dropGift() {
		int i, j;
		for (i = 0; i < 12; i++) {
			if (flag[i] == false) {
				if(energeBody[i] != null){
					energeBody[i].setUserData(null);
					world.destroyBody(energeBody[i]);
					mEnerge[i].body = null;
					energeBody[i] = null;
				}
			}
		}

		j = 0;
		for (i = 0; j < moreGift && i < 12; i++) {
			if (flag[i] == false) {
				bodydef.type = BodyDef.BodyType.DynamicBody;
				bodydef.position.set(brickBody[giftPositionX[j]][giftPositionY[j]]
						.getPosition());
				energeBody[i] = world.createBody(bodydef);
				fixturedef.shape = polygonshape;
				// Category 0x1000 with mask 0x0100 lets a gift touch only the paddle and bottom
				// line; fixed bricks share 0x0100, but their mask 0x01 excludes gifts.
				fixturedef.filter.categoryBits = 0x1000;
				fixturedef.filter.maskBits = 0x0100;
				// The kind is random but never repeats: drawing the previous number moves it on by
				// one, e.g. last 3 and draw 3 gives 0.
				int num = mRandom.nextInt(4);
				if(num == lastRandom)
					num = (num+1)%4;
				lastRandom = num;
				// polygonshape is shared with init's brick boxes; init resets it to brick size
				// before placing bricks.
				if (num==0) {
					polygonshape.setAsBox(0.2f, 0.23f);
					mEnerge[i].setType(14);
				} else if (num == 1) {
					polygonshape.setAsBox(0.22f, 0.39f);
					mEnerge[i].setType(15);
				} else if (num == 2) {
					polygonshape.setAsBox(0.11f, 0.3f);
					mEnerge[i].setType(16);
				} else if (num == 3) {
					polygonshape.setAsBox(0.16f, 0.3f);
					mEnerge[i].setType(17);
				} 
				
				energeBody[i].createFixture(fixturedef);
				energeBody[i].setUserData(mEnerge[i]);
				// Falls straight down at gift_speed, and with zero gravity that speed stays
				// constant.
				energeBody[i].setLinearVelocity(0,gift_speed);

				mEnerge[i].body = energeBody[i];
				mEnerge[i].setBrickId(i, -1);
				mEnerge[i].visible = true;
				flag[i] = true;
				j++;
			}
		}
		moreGift = 0;
	}

	/**
	 * Receives status changes from update: 3 when a level is cleared, 4 when the last life is
	 * lost.
	 */
	public interface EventListener {
		public void changeGameStatus(int status);
	}

	private EventListener event_listener;

	public void setEventListener(EventListener listener) {
		event_listener = listener;
	}

}
