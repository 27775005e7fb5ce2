package collisions;

import gameObjects.balls.Ball;

import vector.Vector2d;

public class PhysicalCollisions {

	/**
	 * Two balls that approach each other exchange their velocities along the line of their
	 * centres, weighed by their masses; then their overlap is undone, the lighter ball moving the
	 * more.
	 */
	public static void elasticCollision(Ball a, Ball b) {
		Vector2d normal = Vector2d.sub(b.center(), a.center());
		double distance = normal.length();
		normal.makeUnit();
		double total = a.mass + b.mass;
		double va = Vector2d.dotProduct(a.mov, normal);
		double vb = Vector2d.dotProduct(b.mov, normal);
		if (va > vb) {
			double newVa = (va * (a.mass - b.mass) + 2 * b.mass * vb) / total;
			double newVb = (vb * (b.mass - a.mass) + 2 * a.mass * va) / total;
			a.mov.add(Vector2d.multiply(normal, newVa - va));
			b.mov.add(Vector2d.multiply(normal, newVb - vb));
		}
		double overlap = a.radius() + b.radius() - distance;
		if (overlap > 0) {
			a.pos.add(Vector2d.multiply(normal, -overlap * b.mass / total));
			b.pos.add(Vector2d.multiply(normal, overlap * a.mass / total));
		}
	}

	/**
	 * Bounces a ball off the edge of its container at edgePoint: a ball moving towards the edge
	 * is mirrored, and the ball is set back inside, touching the edge.
	 */
	public static void infiniteMassElasticCollision(Ball ball, Vector2d edgePoint) {
		Vector2d normal = Vector2d.sub(ball.center(), edgePoint);
		if (!ball.con.containsPoint(ball.center())) {
			normal.invert();
		}
		normal.makeUnit();
		double v = Vector2d.dotProduct(ball.mov, normal);
		if (v < 0) {
			ball.mov.add(Vector2d.multiply(normal, -2 * v));
		}
		Vector2d center = edgePoint.makeClone();
		center.add(Vector2d.multiply(normal, ball.radius()));
		ball.pos.add(Vector2d.sub(center, ball.center()));
	}
}
