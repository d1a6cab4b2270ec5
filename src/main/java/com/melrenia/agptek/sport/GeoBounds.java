package com.melrenia.agptek.sport;

/**
 * Axis-aligned box. Arguments 1 and 3 set the X range, and arguments 2 and 4 set the Y range.
 */
public class GeoBounds 
{
  public double minY;
  public double maxX;
  public double maxY;
  public double minX;

  /**
   * Within each pair, order does not matter. The smaller value becomes min and the larger becomes
   * max.
   */
  public GeoBounds(double x1, double x2, double y1, double y2) {
    if (x2 < y2)
      this.minY = x2;
    else {
      this.minY = y2;
    }
    if (x1 > y1)
      this.maxX = x1;
    else {
      this.maxX = y1;
    }
    if (x2 > y2)
      this.maxY = x2;
    else {
      this.maxY = y2;
    }
    if (x1 < y1)
      this.minX = x1;
    else
      this.minX = y1;
  }
}
