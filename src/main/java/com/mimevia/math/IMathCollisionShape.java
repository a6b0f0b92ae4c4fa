package com.mimevia.math;

/**
 * Shape of an entity for hit tests. move and rotate change the shape in place.
 */
public interface IMathCollisionShape
{
   public RayIntersection collides(Ray2d _Ray);

   public boolean inside(Vector2 _v2Check);

   /**
    * Pairs a shape does not know give false.
    */
   public boolean intersects(IMathCollisionShape other);

   public void move(Vector2 _v2Direction);

   public void rotate(float fAngle);
}
