package com.mimevia.math;

public class Circle implements IMathCollisionShape
{
   public Vector2 m_v2Center;
   public float m_fRadius;

   public Circle(Vector2 _v2Center, float _fRadius)
   {
      // Copy, so moving the circle does not move the caller's vector.
      m_v2Center = _v2Center.clone();
      m_fRadius = _fRadius;
   }

   public void set(Vector2 _v2Center, float _fRadius)
   {
      m_v2Center.set(_v2Center);
      m_fRadius = _fRadius;
   }

   @Override
   public RayIntersection collides(Ray2d _Ray)
   {
      return new RayIntersection(_Ray, this);
   }

   @Override
   public boolean inside(Vector2 _v2Check)
   {
      float fDx = _v2Check.x - m_v2Center.x;
      float fDy = _v2Check.y - m_v2Center.y;
      // Squared distances avoid the approximate fastSqrt; the rim counts as inside.
      return fDx * fDx + fDy * fDy <= m_fRadius * m_fRadius;
   }

   @Override
   public boolean intersects(IMathCollisionShape other)
   {
      if (other instanceof Circle)
      {
         Circle otherCircle = (Circle) other;
         float fDx = otherCircle.m_v2Center.x - m_v2Center.x;
         float fDy = otherCircle.m_v2Center.y - m_v2Center.y;
         float fRadii = m_fRadius + otherCircle.m_fRadius;
         return fDx * fDx + fDy * fDy <= fRadii * fRadii;
      }
      else if (other instanceof Capsule)
      {
         Capsule otherCapsule = (Capsule) other;
         float fRadii = m_fRadius + otherCapsule.m_fRadius;
         return otherCapsule.getDistanceSquared(m_v2Center) <= fRadii * fRadii;
      }
      else if (other instanceof RectAA)
      {
         // RectAA hands its circle test back here, so it must be answered without calling the
         // rectangle. The nearest point of the box is the centre clamped to it.
         RectAA otherRect = (RectAA) other;
         float fDx = m_v2Center.x - Util.clamp(m_v2Center.x, otherRect.m_v2LowerLeft.x, otherRect.m_v2UpperRight.x);
         float fDy = m_v2Center.y - Util.clamp(m_v2Center.y, otherRect.m_v2LowerLeft.y, otherRect.m_v2UpperRight.y);
         return fDx * fDx + fDy * fDy <= m_fRadius * m_fRadius;
      }
      else if (other instanceof Rect)
      {
         // Rect tests circles itself and does not call back.
         return other.intersects(this);
      }
      return false;
   }

   @Override
   public void move(Vector2 _v2Direction)
   {
      m_v2Center.add(_v2Direction);
   }

   @Override
   public void rotate(float fAngle)
   {
      // A circle looks the same at every angle
   }
}
