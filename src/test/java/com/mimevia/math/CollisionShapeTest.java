package com.mimevia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollisionShapeTest
{
   private static Capsule capsule(float _fX0, float _fY0, float _fX1, float _fY1, float _fRadius)
   {
      return new Capsule(new Vector2(_fX0, _fY0), new Vector2(_fX1, _fY1), _fRadius);
   }

   private static Circle circle(float _fX, float _fY, float _fRadius)
   {
      return new Circle(new Vector2(_fX, _fY), _fRadius);
   }

   @Test
   public void circleAgainstCapsule()
   {
      Capsule tank = capsule(0f, 0f, 4f, 0f, 0.4f);
      // Beside the middle of the segment: 0.8 and 1.0 away, radii sum 0.9.
      assertTrue(circle(2f, 0.8f, 0.5f).intersects(tank));
      assertTrue(tank.intersects(circle(2f, 0.8f, 0.5f)));
      assertFalse(circle(2f, 1f, 0.5f).intersects(tank));
      // On the line but 1.0 past the end.
      assertFalse(circle(5f, 0f, 0.5f).intersects(tank));
   }

   @Test
   public void capsuleAgainstCapsule()
   {
      Capsule tank = capsule(0f, 0f, 4f, 0f, 0.4f);
      // A bomb falling onto the middle of the tank's move, ending 0.5 or 0.7 above it: only the
      // bomb's end point is near, radii sum 0.6.
      Capsule bomb = capsule(2f, 3f, 2f, 0.5f, 0.2f);
      assertTrue(bomb.intersects(tank));
      assertTrue(tank.intersects(bomb));
      assertFalse(capsule(2f, 3f, 2f, 0.7f, 0.2f).intersects(tank));
   }

   @Test
   public void tankAtRestCollidesAsAPoint()
   {
      Capsule tank = capsule(2f, 0f, 2f, 0f, 0.4f);
      assertTrue(circle(2f, 0.8f, 0.5f).intersects(tank));
      assertFalse(circle(2f, 1f, 0.5f).intersects(tank));
      // A projectile before its first update has no length either.
      assertTrue(capsule(2.5f, 0f, 2.5f, 0f, 0.2f).intersects(tank));
      assertFalse(capsule(2.7f, 0f, 2.7f, 0f, 0.2f).intersects(tank));
   }

   @Test
   public void fastProjectileHitsTankBetweenTwoPositions()
   {
      Capsule projectile = capsule(0f, 0f, 0f, 0f, 0.2f);
      Vector2 v2Position = new Vector2(-3f, 0f);
      Vector2 v2Next = new Vector2(3f, 0f);
      // Set up the way LogEntityProjectile.update does it.
      projectile.m_Segment.m_v2Start.set(v2Position);
      projectile.m_Segment.m_v2Direction.set(v2Next);
      projectile.m_Segment.m_v2Direction.sub(v2Position);

      Capsule movingTank = capsule(0f, -1f, 0f, 1f, 0.4f);
      assertFalse(movingTank.inside(v2Position));
      assertFalse(movingTank.inside(v2Next));
      // The segments cross while every end point is 1.0 or more from the other segment.
      assertTrue(projectile.intersects(movingTank));
      assertTrue(projectile.intersects(capsule(0f, 0f, 0f, 0f, 0.4f)));

      // The lines still cross, at y = 2 beyond the tank's segment, 1.0 from its end.
      projectile.m_Segment.m_v2Start.y = 2f;
      assertFalse(projectile.intersects(movingTank));
      assertFalse(movingTank.intersects(projectile));
   }

   @Test
   public void circleAgainstRectangles()
   {
      RectAA rectAA = new RectAA(new Vector2(0f, 0f), new Vector2(2f, 2f));
      assertTrue(circle(3f, 1f, 1.1f).intersects(rectAA));
      assertTrue(rectAA.intersects(circle(3f, 1f, 1.1f)));
      assertFalse(circle(3f, 1f, 0.9f).intersects(rectAA));
      assertFalse(rectAA.intersects(circle(3f, 1f, 0.9f)));
      // Off the corner: within the radius on each axis, but 0.85 away from the corner.
      assertFalse(circle(2.6f, 2.6f, 0.8f).intersects(rectAA));
      assertTrue(circle(2.5f, 2.5f, 0.8f).intersects(rectAA));

      // Corners (0,0), (2,0), (2,4), (0,4).
      Rect rect = new Rect(new Vector2(0f, 0f), new Vector2(0f, 4f), 2f);
      assertTrue(circle(2.5f, 2f, 1f).intersects(rect));
      assertFalse(circle(3.5f, 2f, 1f).intersects(rect));
   }

   @Test
   public void circleAgainstCircle()
   {
      assertTrue(circle(0f, 0f, 1f).intersects(circle(1.9f, 0f, 1f)));
      assertFalse(circle(0f, 0f, 1f).intersects(circle(2.1f, 0f, 1f)));
   }

   @Test
   public void movedCircleFollowsItsCenter()
   {
      Vector2 v2Position = new Vector2(0f, 0f);
      Circle plane = new Circle(v2Position, 0.5f);
      plane.move(new Vector2(3f, 0f));
      assertTrue(plane.inside(new Vector2(3.4f, 0f)));
      assertFalse(plane.inside(new Vector2(0f, 0f)));
      assertTrue(plane.intersects(capsule(3f, 1f, 3f, 1f, 0.6f)));
      // The entity's own position is moved by setPosition, not through the circle.
      assertEquals(0f, v2Position.x, 0f);
   }

   private static Ray2d ray(float _fX, float _fY, float _fDx, float _fDy)
   {
      return new Ray2d(new Vector2(_fX, _fY), new Vector2(_fDx, _fDy));
   }

   @Test
   public void rayDistanceTreatsBothRaysAsSegments()
   {
      // Nearest at both start points, which lie 1 and 0.5 apart.
      assertEquals(1.118f, ray(0f, 0f, 2f, 0f).getDistance(ray(-1f, 0.5f, 0f, 2f)), 0.08f);
      // A ray of length 4 against one ending 1 above it.
      assertEquals(1f, ray(0f, 0f, 4f, 0f).getDistance(ray(1f, 1f, 1f, 1f)), 0.08f);
      // Parallel, nearest between (0,0) and the other's end (-1,1).
      assertEquals(1.414f, ray(0f, 0f, 3f, 0f).getDistance(ray(-2f, 1f, 1f, 0f)), 0.08f);
   }

   @Test
   public void rayHitsOnlyAheadAndWithinTheRectangle()
   {
      // A line crossing 1 behind the start of a ray of length 2 is no hit; 1 ahead is.
      RayIntersection behind = new RayIntersection(ray(0f, 0f, 2f, 0f), ray(-1f, -1f, 0f, 2f));
      assertFalse(behind.m_bCollides);
      RayIntersection ahead = new RayIntersection(ray(0f, 0f, 2f, 0f), ray(1f, -1f, 0f, 2f));
      assertTrue(ahead.collidesInRange());
      assertEquals(1f, ahead.getCollisionPoint().x, 0.08f);

      // Corners about (0,0), (0.95,-0.95), (2.95,1.05), (2,2).
      Rect rotated = new Rect(new Vector2(0f, 0f), new Vector2(2f, 2f), 1.4142f);
      // Passes above the rectangle, across the line through its edge from (0,0) to (2,2).
      assertFalse(rotated.collides(ray(0f, 3f, 4f, 0f)).collidesInRange());
      // Enters through the edge from (0.95,-0.95) to (2.95,1.05), at (1.5,-0.41).
      RayIntersection hit = rotated.collides(ray(1.5f, -2f, 0f, 2f));
      assertTrue(hit.collidesInRange());
      assertEquals(-0.41f, hit.getCollisionPoint().y, 0.08f);
   }

   @Test
   public void rectanglesOverlapWithoutACornerInside()
   {
      RectAA big = new RectAA(new Vector2(0f, 0f), new Vector2(4f, 4f));
      RectAA small = new RectAA(new Vector2(1f, 1f), new Vector2(2f, 2f));
      assertTrue(small.intersects(big));
      assertTrue(big.intersects(small));
      // Crosswise, as a plus sign.
      RectAA wide = new RectAA(new Vector2(0f, 1f), new Vector2(4f, 2f));
      RectAA tall = new RectAA(new Vector2(1.5f, 0f), new Vector2(2.5f, 3f));
      assertTrue(wide.intersects(tall));
      assertTrue(tall.intersects(wide));
      assertFalse(wide.intersects(new RectAA(new Vector2(5f, 0f), new Vector2(6f, 3f))));

      // Corners (0,1), (4,1), (4,2), (0,2) and (1.5,0), (2.5,0), (2.5,3), (1.5,3).
      Rect wideRect = new Rect(new Vector2(0f, 1f), new Vector2(0f, 1f), 4f);
      Rect tallRect = new Rect(new Vector2(1.5f, 0f), new Vector2(0f, 3f), 1f);
      assertTrue(wideRect.intersects(tallRect));
      assertTrue(tallRect.intersects(wideRect));
      assertFalse(wideRect.intersects(new Rect(new Vector2(5f, 0f), new Vector2(0f, 3f), 1f)));
   }

   @Test
   public void clonedRectangleMovesAlone()
   {
      RectAA rect = new RectAA(new Vector2(0f, 0f), new Vector2(2f, 2f));
      RectAA clone = rect.clone();
      clone.move(new Vector2(5f, 0f));
      clone.setCenter(new Vector2(10f, 10f));
      assertEquals(0f, rect.m_v2LowerLeft.x, 0f);
      assertEquals(2f, rect.m_v2UpperRight.y, 0f);
      assertTrue(clone.inside(new Vector2(10f, 10f)));
   }
}
