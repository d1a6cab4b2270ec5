/*
 * Axis-aligned rectangle stored as a min and max per axis. The constructor takes two opposite
 * corners in either order and sorts each axis.
 */
package com.melrenia.agptek.sport;

public class GeoBounds 
{
  public double minY;
  public double maxX;
  public double maxY;
  public double minX;

  public GeoBounds(double x1, double y1, double x2, double y2) {
    if (y1 < y2)
      this.minY = y1;
    else {
      this.minY = y2;
    }
    if (x1 > x2)
      this.maxX = x1;
    else {
      this.maxX = x2;
    }
    if (y1 > y2)
      this.maxY = y1;
    else {
      this.maxY = y2;
    }
    if (x1 < x2)
      this.minX = x1;
    else
      this.minX = x2;
  }
}
