/*
 * Models a rectangle built from corner 0, a side vector for its length and a width, and tests it
 * against rays, points, circles and other rectangles. updatePositions derives the other corners
 * from those values; the constructor, rotate and setPosition call it after changing corner 0 or
 * the side vector, while move shifts every stored corner directly. inside accepts a point only on
 * the non-negative side of every edge in corner order, so it depends on the winding
 * updatePositions produces.
 */
package com.mimevia.math;

public class Rect implements IMathCollisionShape
{
   public Rect(Vector2 _v2Position, Vector2 _v2Axis, float _fWidth)
   {
      m_v2Positions[0] = _v2Position.clone();
      m_v2Direction = _v2Axis.clone();
      m_fWidth = _fWidth;
      updatePositions();
   }

   @Override
   public RayIntersection collides(Ray2d _Ray)
   {
      return new RayIntersection(_Ray, this);
   }

   @Override
   public boolean inside(Vector2 _v2CheckPos)
   {
      if (m_v2Direction.lengthSquared() != 0f)
         for (int i = 0; i < 4; i++)
         {
            int iT2 = (i + 1) % 4;
            // a is half the signed area of the triangle (check point, corner i, corner i+1):
            // positive for a counterclockwise turn and zero on the edge line, so points on an edge
            // count as inside.
            float a = 0.5f
                  * (_v2CheckPos.x * m_v2Positions[i].y + _v2CheckPos.y * m_v2Positions[iT2].x + m_v2Positions[i].x
                        * m_v2Positions[iT2].y - m_v2Positions[i].y * m_v2Positions[iT2].x - _v2CheckPos.x
                        * m_v2Positions[iT2].y - _v2CheckPos.y * m_v2Positions[i].x);
            if (a < 0f)
               return false;
         }
      else
      {
         // With a zero-length side vector only a point equal to corner 0 counts as inside.
         return m_v2Positions[0].equals(_v2CheckPos);
      }
      return true;
   }

   @Override
   public boolean intersects(IMathCollisionShape other)
   {
      boolean bCollides = false;
      if (other instanceof Circle)
      {
         Circle otherCircle = (Circle) other;
         // The midpoint of edge 0–1 starts the centre axis, and fWidth becomes half of that edge's
         // length.
         Vector2 v2CenterBottom = m_v2Positions[1].getSubstracted(m_v2Positions[0]);
         v2CenterBottom.scale(0.5f);
         float fWidth = v2CenterBottom.length();
         v2CenterBottom.add(m_v2Positions[0]);

         Vector2 d = otherCircle.m_v2Center.getSubstracted(v2CenterBottom);
         float projectedD = d.dot(m_v2Direction.getNormalized());

         boolean beyondScale;

         float fDist = m_v2Direction.length();
         if (projectedD < 0f || projectedD > fDist)
            beyondScale = true;
         else
            beyondScale = false;

         projectedD = Util.clamp(projectedD, 0f, fDist);

         Vector2 R = v2CenterBottom.getAdded(m_v2Direction.getScaled(projectedD / fDist));

         fDist = R.getDistance(otherCircle.m_v2Center);

         // Within the length span the rectangle is treated as a band of half width around its
         // axis. Beyond the span, the distance to the clamped axis end is compared with the radius
         // alone.
         if (beyondScale)
            bCollides = fDist <= otherCircle.m_fRadius;
         else
            bCollides = fDist <= (otherCircle.m_fRadius + fWidth);
         // TODO: mache nur wenn nicht beyondScale?
      }
      else if (other instanceof Rect)
      {
         Rect otherRect = (Rect) other;
         for (int i = 0; i < 4; i++)
         {
            // True as soon as any corner of either rectangle lies inside the other, or an edge of
            // one crosses an edge of the other, as in a cross-shaped overlap; shapes other than
            // Circle and Rect give false.
            if (inside(otherRect.m_v2Positions[i]) || otherRect.inside(m_v2Positions[i]))
               return true;
            // Each edge is wrapped as a Capsule of radius 0 between consecutive corners.
            Capsule edge = new Capsule(m_v2Positions[i], m_v2Positions[(i + 1) % 4], 0f);
            for (int j = 0; j < 4; j++)
               if (edge.intersects(new Capsule(otherRect.m_v2Positions[j], otherRect.m_v2Positions[(j + 1) % 4], 0f)))
                  return true;
         }
      }
      return bCollides;
   }

   @Override
   public void move(Vector2 v2Direction)
   {
      for (int i = 0; i < 4; i++)
      {
         m_v2Positions[i].add(v2Direction);
      }
   }

   @Override
   public void rotate(float fAngle)
   {
      // Corner 0 is the pivot: only the side vector turns, and the other corners are rebuilt from
      // it.
      m_v2Direction.rotate(fAngle);
      updatePositions();
   }

   public void updatePositions()
   {
      // Corners 1 to 3 are created on first use, since the constructor fills only corner 0.
      for (int i = 1; i < 4; i++)
         if (m_v2Positions[i] == null)
            m_v2Positions[i] = new Vector2();

      Vector2 v2RectWidth = m_v2Direction.getCross();
      // Scaling by -m_fWidth over its own length gives this vector length m_fWidth. Corner 2 is
      // corner 1 plus the side vector and corner 3 is corner 0 plus it, closing the loop 0-1-2-3.
      v2RectWidth.scale(-m_fWidth / v2RectWidth.length());

      m_v2Positions[1].set(m_v2Positions[0]);
      m_v2Positions[1].add(v2RectWidth);

      m_v2Positions[2].set(m_v2Positions[1]);
      m_v2Positions[2].add(m_v2Direction);

      m_v2Positions[3].set(m_v2Positions[0]);
      m_v2Positions[3].add(m_v2Direction);
   }

   public void setPosition(Vector2 _v2Position)
   {
      m_v2Positions[0].set(_v2Position);
      updatePositions();
   }

   public Vector2 m_v2Positions[] = new Vector2[4]; // corners of the rectangle
   public Vector2 m_v2Direction; // side along the rectangle's length
   /**
    * Length of edges 0–1 and 2–3.
    */
   public float m_fWidth;
}
