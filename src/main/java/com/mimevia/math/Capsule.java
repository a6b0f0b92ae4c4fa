package com.mimevia.math;

/**
 * All points within m_fRadius of the segment from m_Segment.m_v2Start to start + direction. The
 * segment may have zero length, the capsule is then a circle around its start.
 */
public class Capsule implements IMathCollisionShape
{
   private static final Vector2 v2TempEnd = new Vector2();

   public Ray2d m_Segment;
   public float m_fRadius;

   public Capsule(Vector2 _v2Start, Vector2 _v2End, float _fRadius)
   {
      // Ray2d copies both vectors.
      m_Segment = new Ray2d(_v2Start, _v2End.getSubstracted(_v2Start));
      m_fRadius = _fRadius;
   }

   /**
    * Squared distance from the point to the segment. A zero-length segment gives the squared
    * distance to its start, with no division.
    */
   public float getDistanceSquared(Vector2 _v2Point)
   {
      Vector2 v2Direction = m_Segment.m_v2Direction;
      float fDx = _v2Point.x - m_Segment.m_v2Start.x;
      float fDy = _v2Point.y - m_Segment.m_v2Start.y;
      float fLengthSq = v2Direction.lengthSquared();
      if (fLengthSq > 0f)
      {
         // Offset from the nearest point of the segment, at t clamped to 0..1.
         float fT = Util.clamp((fDx * v2Direction.x + fDy * v2Direction.y) / fLengthSq, 0f, 1f);
         fDx -= v2Direction.x * fT;
         fDy -= v2Direction.y * fT;
      }
      return fDx * fDx + fDy * fDy;
   }

   @Override
   public RayIntersection collides(Ray2d _Ray)
   {
      return new RayIntersection(_Ray, this);
   }

   @Override
   public boolean inside(Vector2 _v2Check)
   {
      return getDistanceSquared(_v2Check) <= m_fRadius * m_fRadius;
   }

   @Override
   public boolean intersects(IMathCollisionShape other)
   {
      if (other instanceof Capsule)
      {
         Capsule otherCapsule = (Capsule) other;
         if (crosses(otherCapsule.m_Segment))
            return true;

         // Segments that do not cross are nearest at an end point of one of them. Ray2d.getDistance
         // is not used: it divides by both lengths and a tank at rest has none.
         float fRadii = m_fRadius + otherCapsule.m_fRadius;
         float fRadiiSq = fRadii * fRadii;
         if (otherCapsule.getDistanceSquared(m_Segment.m_v2Start) <= fRadiiSq)
            return true;
         v2TempEnd.set(m_Segment.m_v2Start);
         v2TempEnd.add(m_Segment.m_v2Direction);
         if (otherCapsule.getDistanceSquared(v2TempEnd) <= fRadiiSq)
            return true;
         if (getDistanceSquared(otherCapsule.m_Segment.m_v2Start) <= fRadiiSq)
            return true;
         v2TempEnd.set(otherCapsule.m_Segment.m_v2Start);
         v2TempEnd.add(otherCapsule.m_Segment.m_v2Direction);
         return getDistanceSquared(v2TempEnd) <= fRadiiSq;
      }
      else if (other instanceof Circle)
      {
         // Test with circle function
         return other.intersects(this);
      }
      return false;
   }

   /**
    * True if both segments share a point away from parallel lines. Parallel or zero-length
    * segments give false; the end point distances in intersects cover them.
    */
   private boolean crosses(Ray2d _Other)
   {
      Vector2 v2Dir0 = m_Segment.m_v2Direction;
      Vector2 v2Dir1 = _Other.m_v2Direction;
      float fDenom = v2Dir0.x * v2Dir1.y - v2Dir0.y * v2Dir1.x;
      if (fDenom == 0f)
         return false;

      // start0 + t0 * dir0 = start1 + t1 * dir1, solved with 2d cross products.
      float fDx = _Other.m_v2Start.x - m_Segment.m_v2Start.x;
      float fDy = _Other.m_v2Start.y - m_Segment.m_v2Start.y;
      float fT0 = (fDx * v2Dir1.y - fDy * v2Dir1.x) / fDenom;
      float fT1 = (fDx * v2Dir0.y - fDy * v2Dir0.x) / fDenom;
      return fT0 >= 0f && fT0 <= 1f && fT1 >= 0f && fT1 <= 1f;
   }

   @Override
   public void move(Vector2 _v2Direction)
   {
      m_Segment.m_v2Start.add(_v2Direction);
   }

   @Override
   public void rotate(float fAngle)
   {
      // Rotates about the start, like Rect about corner 0.
      m_Segment.m_v2Direction.rotate(fAngle);
   }
}
