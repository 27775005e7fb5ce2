/*
 * Drives levels, balls and GameFlow directly, with no running game loop, after the loading stages
 * have filled LoadResources once for the class. The helpers build a Level from ball types, read
 * the level's private ball container and place a ball by its centre. The tests cover killer clicks
 * and scoring, removal on contact, elastic collisions, wall bounces, the gravity window, following
 * the pointer, time slow, morph cloning, and the flow from level to level through to the score
 * screen and back.
 */
package gameScreens;

import collisions.PhysicalCollisions;

import editor.levelInformation.BallType;
import editor.levelInformation.LevelInfo;
import editor.levelInformation.Levels;

import game.Artifact;
import game.GameFlow;
import game.LevelAccess;

import gameObjects.BallCon;
import gameObjects.background.TimeSlow;
import gameObjects.balls.Ball;
import gameObjects.balls.FollowBall;
import gameObjects.balls.GravityBall;
import gameObjects.balls.IgnoreAttractorBall;
import gameObjects.balls.InvisibleBall;
import gameObjects.balls.MorphBall;

import input.Mouse;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.newdawn.slick.Input;

import testsupport.Fixtures;

import vector.Vector2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The levels and the balls as the game moves them, with the art the loading stages load.
 */
public class GameplayTest {

	/**
	 * An empty level shared by balls built outside a level's own container.
	 */
	private static final Level level = levelOf();

	@BeforeClass
	public static void resources() throws Exception {
		Fixtures.loadResources();
	}

	private static Level levelOf(BallType... types) {
		LevelInfo info = new LevelInfo();
		for (BallType type : types) {
			info.getBalls().add(type);
		}
		return new Level(info);
	}

	private static BallCon con(Level level) {
		return Fixtures.field(level, "con");
	}

	private static Ball place(Ball ball, double x, double y) {
		// pos is the top-left corner, so a ball of radius r centred on (300, 300) gets pos (300 -
		// r, 300 - r).
		ball.pos = new Vector2d(x - ball.radius(), y - ball.radius());
		return ball;
	}

	@Test(timeout = 20000)
	public void aClickedBallKillsWhatItHitsThenGoesAndTheLevelIsCleared() throws Exception {
		Level level = levelOf(BallType.IGNORETIMESLOW, BallType.IGNORETIMESLOW);
		Ball killer = place(con(level).getBalls().get(0), 300, 300);
		// The two centres are 30 apart on one row, so the clicked killer reaches the other ball on
		// the next move.
		Ball hit = place(con(level).getBalls().get(1), 330, 300);
		level.click(300, 300);
		assertTrue(killer.isBallKiller());
		level.move();
		assertEquals(1, con(level).getBalls().size());
		// One removed ball has scored its points once.
		assertEquals(IgnoreAttractorBall.POINTS, level.getPoints());
		assertTrue(hit.removed);
		// Moves repeat until the level is cleared; the killer goes too, which doubles the points.
		Fixtures.waitFor(() -> {
			level.move();
			return level.isCleared();
		}, 10);
		assertEquals(2 * IgnoreAttractorBall.POINTS, level.getPoints());
	}

	@Test
	public void aBallThatHitsAKillerIsRemoved() {
		Level level = levelOf(BallType.INVISIBLE, BallType.INVISIBLE);
		Ball killer = place(con(level).getBalls().get(0), 300, 300);
		Ball other = place(con(level).getBalls().get(1), 330, 300);
		// The ball is made a killer directly, without a click; it is the other ball's move that
		// removes the other ball, while the killer stays.
		killer.makeBallKiller();
		other.move();
		assertTrue(other.removed);
		assertFalse(killer.removed);
	}

	@Test
	public void ballsExchangeMomentumAlongTheirCentresAndStopOverlapping() {
		// null in place of a TimeSlow, as passed at 1161, means no time slow.
		BallCon con = new BallCon(0, 0, 900, 600, null);
		Ball light = place(new MorphBall(con, level, new Vector2d(0, 0), new Vector2d(1, 0)), 300, 300);
		Ball heavy = place(new GravityBall(con, level, new Vector2d(0, 0), new Vector2d(0, 0)), 330, 300);
		PhysicalCollisions.elasticCollision(light, heavy);
		double momentum = light.mass * light.mov.x + heavy.mass * heavy.mov.x;
		double energy = light.mass * light.mov.x * light.mov.x + heavy.mass * heavy.mov.x * heavy.mov.x;
		// Before the hit only the light ball moves, at 1 along x, so momentum m * 1 and energy m *
		// 1 * 1 both equal MorphBall.MASS, and both must still hold afterwards.
		assertEquals(MorphBall.MASS, momentum, 1e-9);
		assertEquals(MorphBall.MASS, energy, 1e-9);
		// The light ball bounces back and the heavy one moves on.
		assertTrue(light.mov.x < 0 && heavy.mov.x > 0);
		// After the collision the centres are at least the sum of the radii apart, within 1e-9.
		assertTrue(Vector2d.length(light.center(), heavy.center()) >= light.radius() + heavy.radius() - 1e-9);
	}

	@Test
	public void aBallBouncesOffTheEdgeAndStaysInside() {
		BallCon con = new BallCon(100, 100, 900, 600, null);
		Ball ball = new IgnoreAttractorBall(con, level, new Vector2d(105, 300), new Vector2d(-1.5, 0.5));
		ball.move();
		// The x speed flips sign and the y speed is kept.
		assertEquals(1.5, ball.mov.x, 1e-9);
		assertEquals(0.5, ball.mov.y, 1e-9);
		// The ball is left touching the left edge, with its centre one radius inside it.
		assertEquals(100 + ball.radius(), ball.center().x, 1e-9);
		assertEquals(new Vector2d(100, 300).x, con.closestEdgePoint(new Vector2d(50, 300)).x, 0);
		// The container spans 100 to 700 in y, so a point below it maps to the bottom edge at 100
		// + 600.
		assertEquals(700, con.closestEdgePoint(new Vector2d(500, 690)).y, 0);
	}

	@Test
	public void gravityPullsOnlyInFrames20To70AndWithinRange() {
		BallCon con = new BallCon(0, 0, 900, 600, null);
		GravityBall gravity = new GravityBall(con, level, new Vector2d(400, 300), Vector2d.nullVector());
		// 100 to the left of the gravity ball at (400, 300).
		Vector2d near = new Vector2d(300, 300);
		gravity.img.setFrame(10);
		// Frame 10 is outside frames 20 to 70, so there is no pull.
		assertEquals(0, gravity.gravityContribution(near).length(), 0);
		gravity.img.setFrame(30);
		Vector2d pull = gravity.gravityContribution(near);
		// At frame 30 a point 100 away is pulled only along x, by strength / 2.
		assertEquals(GravityBall.strength / 2, Math.abs(pull.x), 1e-9);
		assertEquals(0, pull.y, 1e-9);
		// A point 300 away is out of range and gets no pull.
		assertEquals(0, gravity.gravityContribution(new Vector2d(100, 300)).length(), 0);
	}

	@Test
	public void aFollowBallAcceleratesTowardsThePointer() {
		Level level = levelOf(BallType.FOLLOW);
		Ball follow = place(con(level).getBalls().get(0), 300, 300);
		follow.mov = Vector2d.nullVector();
		// The pointer is set 200 to the right on the same row, so one move adds ACCELERATION along
		// +x and nothing along y.
		Mouse.moveMouse(500, 300);
		follow.move();
		assertEquals(FollowBall.ACCELERATION, follow.mov.x, 1e-9);
		assertEquals(0, follow.mov.y, 1e-9);
	}

	@Test
	public void aTimeSlowSlowsEveryBallButTheIgnoringOne() {
		// A time slow with factor 0.5 for the whole container.
		BallCon con = new BallCon(0, 0, 900, 600, new TimeSlow(0.5));
		Ball ignoring = new IgnoreAttractorBall(con, level, new Vector2d(200, 200), new Vector2d(1, 0));
		Ball slowed = new InvisibleBall(con, level, new Vector2d(600, 400), new Vector2d(1, 0));
		con.addBall(ignoring);
		con.addBall(slowed);
		double ignoringX = ignoring.pos.x, slowedX = slowed.pos.x;
		con.move();
		// The ignoring ball keeps its full step of 1, while the other ball moves 0.5.
		assertEquals(1, ignoring.pos.x - ignoringX, 1e-9);
		assertEquals(0.5, slowed.pos.x - slowedX, 1e-9);
	}

	@Test(timeout = 20000)
	public void aMorphBallLeftAloneClonesItself() throws Exception {
		BallCon con = new BallCon(0, 0, 900, 600, null);
		con.addBall(new MorphBall(con, level, new Vector2d(450, 300), new Vector2d(0, 0.01)));
		con.move();
		// No clone appears on the first move; the wait keeps moving until a second ball appears.
		assertEquals(1, con.getBalls().size());
		Fixtures.waitFor(() -> {
			con.move();
			return con.getBalls().size() == 2;
		}, 5);
	}

	@Test(timeout = 20000)
	public void theGamePlaysTheLevelsInOrderThenShowsTheScoreScreen() throws Exception {
		// Points the config dir at the temp dir, so anything the flow writes there stays out of
		// the user's settings.
		Artifact.setConfigDir(System.getProperty("java.io.tmpdir") + "/");
		// Two levels with no balls, so each one is cleared as soon as it is moved.
		LevelAccess.levels = new Levels((JSONObject) JSONValue.parse("{\"levels\":[{\"balls\":[]},{\"balls\":[]}]}"));
		GameFlow flow = new GameFlow();
		flow.move();
		assertEquals(0, (int) Fixtures.field(flow, "levelNr"));
		// P toggles the pause: the first press pauses, the second resumes.
		flow.keyPress(null, Input.KEY_P, 'p', null);
		assertTrue(Artifact.isPaused());
		flow.keyPress(null, Input.KEY_P, 'p', null);
		assertFalse(Artifact.isPaused());
		flow.move();
		assertEquals(1, (int) Fixtures.field(flow, "levelNr"));
		assertNull(Fixtures.field(flow, "scoreScreen"));
		// The move after the last level creates the score screen instead of a third level.
		flow.move();
		Object scoreScreen = Fixtures.field(flow, "scoreScreen");
		assertNotNull(scoreScreen);

		// the server does not answer here: once that is known, a name can be typed
		Fixtures.waitFor(() -> Fixtures.<Boolean>field(scoreScreen, "inputAllowed"), 10);
		// Enter with an empty name is ignored and the score screen stays.
		flow.keyPress(null, Input.KEY_ENTER, '\n', null);
		assertNotNull(Fixtures.field(flow, "scoreScreen"));
		flow.keyPress(null, Input.KEY_A, 'a', null);
		// Enter with the name "a" sends the score; the flow then drops the screen and sets levelNr
		// back to -1.
		flow.keyPress(null, Input.KEY_ENTER, '\n', null);
		assertNull(Fixtures.field(flow, "scoreScreen"));
		assertEquals(-1, (int) Fixtures.field(flow, "levelNr"));
	}
}
