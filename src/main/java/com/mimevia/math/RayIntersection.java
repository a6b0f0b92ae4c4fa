package com.mimevia.math;

/**
 * Result of a ray test. The hit parameter is kept as the fraction m_fRayT / m_fRayTw, so the shape
 * tests can store a numerator and denominator and divide only in getRayT.
 */
public class RayIntersection implements Cloneable
{
   
   public RayIntersection(Ray2d _Ray, RectAA _Rect)
   {
      // intersect must run first, because updateCollisionPoint reads m_bCollides and getRayT.
      intersect(_Ray, _Rect);
      updateCollisionPoint(_Ray);
   }

   public RayIntersection(Ray2d _Ray, Rect _Rect)
   {
      intersect(_Ray, _Rect);
      updateCollisionPoint(_Ray);
   }

   public RayIntersection(Ray2d _Ray, Ray2d _Ray2)
   {
      intersect(_Ray, _Ray2);
      updateCollisionPoint(_Ray);
   }
   
   public RayIntersection(Ray2d _Ray, Capsule _capsule){
      intersect(_Ray, _capsule);
      updateCollisionPoint(_Ray);
   }

   /**
    * No hit. m_fRayT and m_fRayTw stay 0, so getRayT returns 0f/0f = NaN.
    */
   public RayIntersection()
   {
      m_bCollides = false;
   }

   public RayIntersection(Ray2d _Ray, Circle _Circle)
   {
      intersect(_Ray, _Circle);
      updateCollisionPoint(_Ray);
   }

   @Override
   protected RayIntersection clone()
   {
      RayIntersection clone;
      try
      {
         // Object.clone is shallow, so the collision point is copied for the clone.
         clone = (RayIntersection) super.clone();
         clone.m_v2CollisionPoint = m_v2CollisionPoint.clone();
      }
      catch (CloneNotSupportedException e)
      {
         e.printStackTrace();
         clone = null;
      }
      return clone;
   }
   
   /**
    * returns true if the ray collides with its shape and if
    * the collision point lies strictly between ray start and ray end.
    */
   public boolean collidesInRange() {
      float fTest = getRayT();
      // A NaN fTest, from a zero m_fRayTw, fails both comparisons.
      return m_bCollides && fTest > 0f && fTest < 1f;
   }
   
   public Vector2 getCollisionPoint()
   {
      return m_v2CollisionPoint;
   }

   /**
    * The Result between 0 at ray start and 1 at ray end.
    */
   public float getRayT()
   {
      return m_fRayT / m_fRayTw;
   }

   private void intersect(Ray2d _Ray, RectAA _Rect)
   {
      float fLowT = 0f;
      float t;
      boolean bHit = false;
      Vector2 Hitpoint;

      Vector2 Minimum = _Rect.m_v2LowerLeft;
      Vector2 Maximum = _Rect.m_v2UpperRight;

      // ray starts inside the rectangle
      if (_Ray.m_v2Start.x >= Minimum.x && _Ray.m_v2Start.y >= Minimum.y
            && (_Ray.m_v2Start.x < Maximum.x && _Ray.m_v2Start.y < Maximum.y || _Ray.m_v2Start.x < Maximum.x
                  && _Ray.m_v2Start.y == Minimum.y || _Ray.m_v2Start.x == Minimum.x && _Ray.m_v2Start.y < Maximum.y))
      {
         m_bCollides = true;
         m_fRayT = 0f;
         m_fRayTw = 1f;
         return;
      }

      // LEFT RECTANGLE SIDE
      if (_Ray.m_v2Start.x < Minimum.x && _Ray.m_v2Direction.x > 0f)
      {

         t = (Minimum.x - _Ray.m_v2Start.x) / _Ray.m_v2Direction.x;
         // t > 0 excludes the start itself. t is not capped at 1, so hits beyond the ray end still
         // set m_bCollides, and collidesInRange filters them. For example, start (0,0), direction
         // (4,0) and box x from 2 to 3 give t = 0.5 at (2,0).
         if (t > 0f)
         {
            Hitpoint = _Ray.m_v2Start.getAdded(_Ray.m_v2Direction.getScaled(t));
            // Half-open range [min, max): a hit exactly on the upper corner belongs to the other
            // side. The smallest t over all sides wins.
            if (Hitpoint.y >= Minimum.y && Hitpoint.y < Maximum.y)
               if (!bHit || t < fLowT)
               {
                  bHit = true;
                  fLowT = t;
               }
         }

      }

      // RIGHT RECTANGLE SIDE
      if (_Ray.m_v2Start.x > Maximum.x && _Ray.m_v2Direction.x < 0f)
      {

         t = (Maximum.x - _Ray.m_v2Start.x) / _Ray.m_v2Direction.x;
         if (t > 0f)
         {
            Hitpoint = _Ray.m_v2Start.getAdded(_Ray.m_v2Direction.getScaled(t));
            if (Hitpoint.y >= Minimum.y && Hitpoint.y < Maximum.y)
               if (!bHit || t < fLowT)
               {
                  bHit = true;
                  fLowT = t;
               }
         }

      }

      // BOTTOM RECTANGLE SIDE
      if (_Ray.m_v2Start.y < Minimum.y && _Ray.m_v2Direction.y > 0f)
      {

         t = (Minimum.y - _Ray.m_v2Start.y) / _Ray.m_v2Direction.y;
         if (t > 0f)
         {
            Hitpoint = _Ray.m_v2Start.getAdded(_Ray.m_v2Direction.getScaled(t));
            if (Hitpoint.x >= Minimum.x && Hitpoint.x < Maximum.x)
               if (!bHit || t < fLowT)
               {
                  bHit = true;
                  fLowT = t;
               }
         }

      }

      // TOP RECTANGLE SIDE
      if (_Ray.m_v2Start.y > Maximum.y && _Ray.m_v2Direction.y < 0f)
      {

         t = (Maximum.y - _Ray.m_v2Start.y) / _Ray.m_v2Direction.y;
         if (t > 0f)
         {
            Hitpoint = _Ray.m_v2Start.getAdded(_Ray.m_v2Direction.getScaled(t));
            if (Hitpoint.x >= Minimum.x && Hitpoint.x < Maximum.x)
               if (!bHit || t < fLowT)
               {
                  bHit = true;
                  fLowT = t;
               }
         }

      }

      m_bCollides = bHit;
      m_fRayT = fLowT;
      m_fRayTw = 1f;
   }

   private void intersect(Ray2d _Ray1, Ray2d _Ray2)
   {
      intersect(_Ray1, _Ray2.m_v2Start, _Ray2.m_v2Direction);
   }

   private void intersect(Ray2d _Ray1, Vector2 v2Origin, Vector2 v2Direction)
   {
      // FIXME
      float m1, m2, c1, c2;
      float det_inv;
      // compute slope of the lines
      // m1 = (y2 - y1) / (x2 - x1);
      if (_Ray1.m_v2Direction.x != 0f)
         m1 = _Ray1.m_v2Direction.y / _Ray1.m_v2Direction.x;
      else
         m1 = 1E10f; // close enough to infinity
      // m2 = (y4 - y3) / (x4 - x3);
      if (v2Direction.x != 0f)
         m2 = v2Direction.y / v2Direction.x;
      else
         m2 = 1E10f; // close enough to infinity

      // compute constant term
      c1 = _Ray1.m_v2Start.y - m1 * _Ray1.m_v2Start.x;
      // A direction with x = 0 uses slope 1E10 in place of infinity. Equal slopes make the
      // determinant zero.
      c2 = v2Origin.y - m2 * v2Origin.x;

      // compute the inverse of the determinate
      det_inv = 1 / (-1 * m1 - (-1 * m2));

      // use Kramers rule to compute xi and yi
      float fInterX = (-1 * c2 - (-1 * c1)) * det_inv;
      float fInterY = (m2 * c1 - m1 * c2) * det_inv;

      float fdx = _Ray1.m_v2Start.x - fInterX;
      float fdy = _Ray1.m_v2Start.y - fInterY;

      // The stored distance, weighted by the ray length, makes getRayT the fraction of _Ray1's
      // length; it is negative where the lines cross behind the start. Only _Ray1 is bounded; the
      // second line is unbounded.
      m_fRayT = Math.copySign(Util.fastSqrt(fdx * fdx + fdy * fdy),
            -(fdx * _Ray1.m_v2Direction.x + fdy * _Ray1.m_v2Direction.y));
      m_fRayTw = _Ray1.m_v2Direction.length();

      m_bCollides = m_fRayT >= 0f && m_fRayT < m_fRayTw;
   }

   /**
    * Scratch vector shared by every instance. Its contents are valid only until the next intersect
    * call.
    */
   static Vector2 v2Temp = new Vector2();

   private void intersect(Ray2d ray, Rect _Rect)
   {

      float fLowT = 0f;
      boolean bHit = false;

      // Tests the line of each edge, from corner i to corner i+1. A hit counts only between the
      // two corners, and the smallest t over all edges wins.
      for (int i = 0; i < 4; i++)
      {
         v2Temp.set(_Rect.m_v2Positions[(i + 1) % 4]);
         v2Temp.sub(_Rect.m_v2Positions[i]);

         intersect(ray, _Rect.m_v2Positions[i], v2Temp);
         float t = getRayT();
         // Offset of the hit from corner i along the edge, in units of the edge's squared length.
         float fAlong = (ray.m_v2Start.x + ray.m_v2Direction.x * t - _Rect.m_v2Positions[i].x) * v2Temp.x
               + (ray.m_v2Start.y + ray.m_v2Direction.y * t - _Rect.m_v2Positions[i].y) * v2Temp.y;
         if (m_bCollides && fAlong >= 0f && fAlong <= v2Temp.lengthSquared() && (!bHit || t < fLowT))
         {
            bHit = true;
            fLowT = t;
         }
      }

      m_bCollides = bHit;
      m_fRayT = fLowT;
      m_fRayTw = 1f;
   }

   private void intersect(Ray2d _Ray, Capsule _capsule)
   {
      // FIXME
      m_bCollides = false;
   }

   private void intersect(Ray2d _Ray, Circle _Circle)
   {
      v2Temp.set(_Ray.m_v2Start);
      v2Temp.sub(_Circle.m_v2Center);

      float fRadiusSq = _Circle.m_fRadius * _Circle.m_fRadius;

      // Solves a*t^2 + b*t + c = 0, with t in units of the direction. The smaller root (-b -
      // sqrt(d)) / 2a is kept as numerator and weight.
      float a = _Ray.m_v2Direction.dot(_Ray.m_v2Direction);
      float b = 2f * v2Temp.dot(_Ray.m_v2Direction);
      float c = v2Temp.dot(v2Temp) - fRadiusSq;

      float d = b * b - 4f * a * c;

      if (d < 0f)
      {
         // no intersection
         m_bCollides = false;
         m_fRayT = 0f;
         m_fRayTw = 0f;
      }
      else
      {
         // ray did not totally miss sphere,
         // so there is a solution
         m_fRayT = -b - Util.fastSqrt(d);
         // Start (-3,0), direction (4,0) and a unit circle at the origin give a=16, b=-24, c=8 and
         // d=64. So T = 16/32 = 0.5, at (-1,0).
         m_fRayTw = 2f * a;
         // The weight 2a is positive for a nonzero direction, so this means root <= 1. Roots
         // behind the start also count here.
         m_bCollides = m_fRayT <= m_fRayTw;
      }
   }


   public void updateCollisionPoint(Ray2d _Ray)
   {
      // On a miss the point keeps its previous value.
      if (m_bCollides)
      {
         m_v2CollisionPoint.set(_Ray.m_v2Direction);
         m_v2CollisionPoint.scale(getRayT());
         m_v2CollisionPoint.add(_Ray.m_v2Start);
      }
   }

   public boolean m_bCollides;
   public Vector2 m_v2CollisionPoint = new Vector2();
   public float m_fRayT, m_fRayTw;
}
