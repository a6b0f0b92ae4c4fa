/*
 * Represents a 2D segment as a start point plus a direction vector whose length is the segment's
 * length, and computes the shortest distance between two such segments. getDistance rewrites both
 * segments around their midpoints with unit directions and half-length extents. It then places the
 * unconstrained minimum of the squared distance in one of nine regions of the parameter rectangle
 * and clamps it to the nearest edge or corner where needed. Near-parallel segments take a separate
 * projection path. The stream constructor and save handle start then direction, so the two must
 * keep the same order.
 */
package com.mimevia.math;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Ray2d implements Cloneable {
   public Vector2 m_v2Start;
   /**
    * The end point is start plus this vector, so its length is the segment length.
    */
   public Vector2 m_v2Direction;
   
   /** direction is scaled to represent the length of the ray **/
   public Ray2d(Vector2 _v2Start, Vector2 _v2Direction) {
      m_v2Start = _v2Start.clone();
      m_v2Direction = _v2Direction.clone();
   }

   @Override
   protected Ray2d clone() {
      Ray2d clone;
      try
      {
         // Object.clone is shallow, so both vectors are copied for the clone.
         clone = (Ray2d) super.clone();
         clone.m_v2Start = m_v2Start.clone();
         clone.m_v2Direction = m_v2Direction.clone();
      }
      catch (CloneNotSupportedException e)
      {
         // Not reached for this class: Ray2d implements Cloneable, so Object.clone does not throw
         // here.
         e.printStackTrace();
         clone = null;
      }
      return clone;
   }
   
   /**
    * Distance between this ray and the other ray, both treated as segments.
    */
   public float getDistance(Ray2d other) {
      // kDiff, fB0, fB1 and fC set up the squared distance Q(s0,s1) = |kDiff + s0*u0 - s1*u1|^2,
      // where u0 and u1 are the unit directions and s0, s1 are distances from each midpoint.
      Vector2 kDiff = m_v2Start.getAdded(m_v2Direction.getScaled(0.5f)).getSubstracted(
            other.m_v2Start.getAdded(other.m_v2Direction.getScaled(0.5f)));
      // Both directions must be non-zero; a zero length makes the 0.5/fExtent scalings below
      // divide by zero. The extents are half lengths, exact so that u0 and u1 are unit vectors.
      float fExtent0 = 0.5f * (float) Math.sqrt(m_v2Direction.lengthSquared());
      float fExtent1 = 0.5f * (float) Math.sqrt(other.m_v2Direction.lengthSquared());
      // fA01 is minus the cosine of the angle between the unit directions, so it lies in [-1, 1],
      // and 1 - fA01^2 is the squared sine.
      float fA01 = -m_v2Direction.getScaled(0.5f/fExtent0).dot(other.m_v2Direction.getScaled(0.5f/fExtent1));
      float fB0 = kDiff.dot(m_v2Direction.getScaled(0.5f/fExtent0));
      float fB1 = -kDiff.dot(other.m_v2Direction.getScaled(0.5f/fExtent1));
      float fC = kDiff.lengthSquared();
      // Math.abs only guards against rounding pushing the squared sine slightly below zero.
      float fDet = Math.abs(1f - fA01 * fA01);
      float fS0, fS1, fSqrDist;
   
      // A determinant near zero means parallel lines.
      if (fDet >= 1e-6f) {
          // fS0 and fS1 are the crossing parameters of the infinite lines multiplied by fDet;
          // leaving them scaled lets the region tests compare against extent*fDet without dividing
          // first.
          fS0 = fA01 * fB1 - fB0;
          fS1 = fA01 * fB0 - fB1;
          float fExtDet0 = fExtent0 * fDet;
          float fExtDet1 = fExtent1 * fDet;
            
          // The nested tests place the scaled minimum relative to [-fExtent0, fExtent0] x
          // [-fExtent1, fExtent1]: inside both ranges is region 0, outside one range is a side
          // region, outside both is a corner region.
          if (fS0 >= -fExtDet0) {
              if (fS0 <= fExtDet0) {
                  if (fS1 >= -fExtDet1) {
                      if (fS1 <= fExtDet1) {
   // region 0 (interior)
                          float fInvDet = 1 / fDet;
                          fS0 *= fInvDet;
                          fS1 *= fInvDet;
                          // In 2D two non-parallel lines always cross, so when both crossing
                          // parameters lie within the extents the segments touch. Example: this
                          // from (0,0) with direction (2,0), other from (1,-1) with direction
                          // (0,2); both midpoints are (1,0), kDiff is zero, fS0 = fS1 = 0,
                          // distance 0.
                          fSqrDist = 0;
                      } else {
   // region 3 (side)
                          fS1 = fExtent1;
                          // s1 is pinned to its end, and fTmpS0 = -(fA01*s1 + fB0) is where Q is
                          // smallest for that s1; it is then clamped to [-fExtent0, fExtent0].
                          // Unclamped, Q reduces to -s0^2 + s1(2fB1 + s1) + fC; clamped, the s0(s0
                          // - 2fTmpS0) form replaces the first term.
                          float fTmpS0 = -(fA01 * fS1 + fB0);
                          if (fTmpS0 < -fExtent0) {
                              fS0 = -fExtent0;
                              fSqrDist = fS0 * (fS0 - 2 * fTmpS0) + fS1 * (2 * fB1 + fS1) + fC;
                          } else if (fTmpS0 <= fExtent0) {
                              fS0 = fTmpS0;
                              fSqrDist = -fS0 * fS0 + fS1 * (2 * fB1 + fS1) + fC;
                          } else {
                              fS0 = fExtent0;
                              fSqrDist = fS0 * (fS0 - 2 * fTmpS0) + fS1 * (2 * fB1 + fS1) + fC;
                          }
                      }
                  } else {
   
   // region 7 (side)
                      fS1 = -fExtent1;
                      // Example: this from (0,0) with direction (2,0), other from (1,1) with
                      // direction (0,2). kDiff = (0,-2), extents 1, fA01 = 0, fB0 = 0, fB1 = 2, fC
                      // = 4, so fS1 = -2 < -1 lands here. s1 = -1, fTmpS0 = 0 stays, and fSqrDist
                      // = -1*(4 - 1) + 4 = 1.
                      float fTmpS0 = -(fA01 * fS1 + fB0);
                      if (fTmpS0 < -fExtent0) {
                          fS0 = -fExtent0;
                          fSqrDist = fS0 * (fS0 - 2 * fTmpS0) + fS1 * (2 * fB1 + fS1) + fC;
                      } else if (fTmpS0 <= fExtent0) {
                          fS0 = fTmpS0;
                          fSqrDist = -fS0 * fS0 + fS1 * (2 * fB1 + fS1) + fC;
                      } else {
                          fS0 = fExtent0;
                          fSqrDist = fS0 * (fS0 - 2 * fTmpS0) + fS1 * (2 * fB1 + fS1) + fC;
                      }
                  }
              } else {
                  if (fS1 >= -fExtDet1) {
                      if (fS1 <= fExtDet1) {
   // region 1 (side)
                          fS0 = fExtent0;
                          // The roles are swapped from regions 3 and 7: s0 is pinned and the best
                          // s1 for it is clamped, so the Q formulas use fB0.
                          float fTmpS1 = -(fA01 * fS0 + fB1);
                          if (fTmpS1 < -fExtent1) {
                              fS1 = -fExtent1;
                              fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                          } else if (fTmpS1 <= fExtent1) {
                              fS1 = fTmpS1;
                              fSqrDist = -fS1 * fS1 + fS0 * (2 * fB0 + fS0) + fC;
                          } else {
                              fS1 = fExtent1;
                              fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                          }
                      } else {
   // region 2 (corner)
                          fS1 = fExtent1;
                          // First s1 is pinned and the best s0 clamped. Only when that s0 is cut
                          // off on the corner's own side does the minimum move to the s0 =
                          // fExtent0 edge, where s1 is recomputed and clamped instead.
                          float fTmpS0 = -(fA01 * fS1 + fB0);
                          if (fTmpS0 < -fExtent0) {
                              fS0 = -fExtent0;
                              fSqrDist = fS0 * (fS0 - 2 * fTmpS0) + fS1 * (2 * fB1 + fS1) + fC;
                          } else if (fTmpS0 <= fExtent0) {
                              fS0 = fTmpS0;
                              fSqrDist = -fS0 * fS0 + fS1 * (2 * fB1 + fS1) + fC;
                          } else {
                              fS0 = fExtent0;
                              float fTmpS1 = -(fA01 * fS0 + fB1);
                              if (fTmpS1 < -fExtent1) {
                                  fS1 = -fExtent1;
                                  fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                              } else if (fTmpS1 <= fExtent1) {
                                  fS1 = fTmpS1;
                                  fSqrDist = -fS1 * fS1 + fS0 * (2 * fB0 + fS0) + fC;
                              } else {
                                  fS1 = fExtent1;
                                  fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                              }
                          }
                      }
                  } else {
   // region 8 (corner)
                      fS1 = -fExtent1;
                      // The upper bound of fTmpS1 is tested first here, mirroring region 2; the
                      // three outcomes clamp s1 the same way.
                      float fTmpS0 = -(fA01 * fS1 + fB0);
                      if (fTmpS0 < -fExtent0) {
                          fS0 = -fExtent0;
                          fSqrDist = fS0 * (fS0 - 2 * fTmpS0) + fS1 * (2 * fB1 + fS1) + fC;
                      } else if (fTmpS0 <= fExtent0) {
                          fS0 = fTmpS0;
                          fSqrDist = -fS0 * fS0 + fS1 * (2 * fB1 + fS1) + fC;
                      } else {
                          fS0 = fExtent0;
                          float fTmpS1 = -(fA01 * fS0 + fB1);
                          if (fTmpS1 > fExtent1) {
                              fS1 = fExtent1;
                              fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                          } else if (fTmpS1 >= -fExtent1) {
                              fS1 = fTmpS1;
                              fSqrDist = -fS1 * fS1 + fS0 * (2 * fB0 + fS0) + fC;
                          } else {
                              fS1 = -fExtent1;
                              fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                          }
                      }
                  }
              }
          } else {
              if (fS1 >= -fExtDet1) {
                  if (fS1 <= fExtDet1) {
   // region 5 (side)
                      fS0 = -fExtent0;
                      float fTmpS1 = -(fA01 * fS0 + fB1);
                      if (fTmpS1 < -fExtent1) {
                          fS1 = -fExtent1;
                          fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                      } else if (fTmpS1 <= fExtent1) {
                          fS1 = fTmpS1;
                          fSqrDist = -fS1 * fS1 + fS0 * (2 * fB0 + fS0) + fC;
                      } else {
                          fS1 = fExtent1;
                          fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                      }
                  } else {
   // region 4 (corner)
                      fS1 = fExtent1;
                      float fTmpS0 = -(fA01 * fS1 + fB0);
                      if (fTmpS0 > fExtent0) {
                          fS0 = fExtent0;
                          fSqrDist = fS0 * (fS0 - 2 * fTmpS0) + fS1 * (2 * fB1 + fS1) + fC;
                      } else if (fTmpS0 >= -fExtent0) {
                          fS0 = fTmpS0;
                          fSqrDist = -fS0 * fS0 + fS1 * (2 * fB1 + fS1) + fC;
                      } else {
                          fS0 = -fExtent0;
                          float fTmpS1 = -(fA01 * fS0 + fB1);
                          if (fTmpS1 < -fExtent1) {
                              fS1 = -fExtent1;
                              fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                          } else if (fTmpS1 <= fExtent1) {
                              fS1 = fTmpS1;
                              fSqrDist = -fS1 * fS1 + fS0 * (2 * fB0 + fS0) + fC;
                          } else {
                              fS1 = fExtent1;
                              fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                          }
                      }
                  }
              } else {   
   // region 6 (corner)
                  fS1 = -fExtent1;
                  float fTmpS0 = -(fA01 * fS1 + fB0);
                  if (fTmpS0 > fExtent0) {
                      fS0 = fExtent0;
                      fSqrDist = fS0 * (fS0 - 2 * fTmpS0) + fS1 * (2 * fB1 + fS1) + fC;
                  } else if (fTmpS0 >= -fExtent0) {
                      fS0 = fTmpS0;
                      fSqrDist = -fS0 * fS0 + fS1 * (2 * fB1 + fS1) + fC;
                  } else {
                      fS0 = -fExtent0;
                      float fTmpS1 = -(fA01 * fS0 + fB1);
                      if (fTmpS1 < -fExtent1) {
                          fS1 = -fExtent1;
                          fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                      } else if (fTmpS1 <= fExtent1) {
                          fS1 = fTmpS1;
                          fSqrDist = -fS1 * fS1 + fS0 * (2 * fB0 + fS0) + fC;
                      } else {
                          fS1 = fExtent1;
                          fSqrDist = fS1 * (fS1 - 2 * fTmpS1) + fS0 * (2 * fB0 + fS0) + fC;
                      }
                  }
              }
          }
      } else {
         // the lines are parallel
         float fE0pE1 = fExtent0 + fExtent1;
         // fSign flips the other direction when fA01 > 0, meaning the unit directions point
         // opposite ways, so both segments are measured along one common direction.
         float fSign = (fA01 > 0f ? -1f : 1f);
         // fB0Avr averages the two projected midpoint offsets, and -fB0Avr minimises lambda(lambda
         // + 2fB0Avr).
         float fB0Avr = 0.5f * (fB0 - fSign * fB1);
         float fLambda = -fB0Avr;
         // Clamping to the summed half lengths keeps both points on their segments: the split
         // below gives s0 = lambda*fExtent0/fE0pE1 and |s1| = |lambda|*fExtent1/fE0pE1, each
         // within its extent.
         if (fLambda < -fE0pE1) {
             fLambda = -fE0pE1;
         } else if (fLambda > fE0pE1) {
             fLambda = fE0pE1;
         }
   
         fS1 = -fSign * fLambda * fExtent1 / fE0pE1;
         fS0 = fLambda + fSign * fS1;
         // Example: this from (0,0) with direction (2,0), other from (3,0) with direction (2,0).
         // kDiff = (-3,0), fA01 = -1, fB0 = -3, fB1 = 3, fC = 9, fSign = 1, fB0Avr = -3. lambda =
         // 3 clamps to 2, and fSqrDist = 2*(2 - 6) + 9 = 1, the gap between x = 2 and x = 3.
         fSqrDist = fLambda * (fLambda + 2 * fB0Avr) + fC;
      }  
      // Math.abs keeps a slightly negative squared distance, possible after the subtractive
      // formulas above, out of the root.
      return Util.fastSqrt(Math.abs(fSqrDist));//TODO: check if that is ok...
   }
   
   public Ray2d(InputStream _stream) throws IOException {
      m_v2Start = new Vector2(_stream);
      m_v2Direction = new Vector2(_stream);
   }
   
   public void save(OutputStream _stream) throws IOException {
      m_v2Start.save(_stream);
      m_v2Direction.save(_stream);
   }
}
