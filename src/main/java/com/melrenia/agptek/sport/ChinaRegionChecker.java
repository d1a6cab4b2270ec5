/*
 * Decides whether a point lies in a region made of several include rectangles, minus a second set
 * of exclude rectangles. isInMainlandChina finds an include box that holds the point and then
 * rejects the point if any exclude box also holds it. containsPoint does the edge-inclusive test
 * for each box.
 */
package com.melrenia.agptek.sport;

public class ChinaRegionChecker
{
  public static GeoBounds[] MAINLAND_BOUNDS = { new GeoBounds(49.2204D, 79.4462D, 42.8899D, 96.33D), new GeoBounds(54.1415D, 109.6872D, 39.3742D, 135.0002D), new GeoBounds(42.8899D, 73.1246D, 29.5297D, 124.143255D), new GeoBounds(29.5297D, 82.9684D, 26.7186D, 97.0352D), new GeoBounds(29.5297D, 97.0253D, 20.414096D, 124.367395D), new GeoBounds(20.414096D, 107.975793D, 17.871542D, 111.744104D) };

  public static  GeoBounds[] EXCLUDED_BOUNDS = { new GeoBounds(22.284D, 101.8652D, 20.0988D, 106.665D), new GeoBounds(21.5422D, 106.4525D, 20.4878D, 108.051D), new GeoBounds(55.8175D, 109.0323D, 50.3257D, 119.127D), new GeoBounds(55.8175D, 127.4568D, 49.5574D, 137.0227D), new GeoBounds(44.8922D, 131.2662D, 42.5692D, 137.0227D) };

  /**
   * The exclude check does not depend on which include box matched, so the first match is enough.
   * Example: x 45, y 90 falls in the first include box (x 42.8899–49.2204, y 79.4462–96.33). It
   * lies in no exclude box, so the result is true.
   */
  public static boolean isInMainlandChina(double x, double y) {
    for (int i = 0; i < MAINLAND_BOUNDS.length; i++) {
      if (containsPoint(MAINLAND_BOUNDS[i], x, y)) {
        for (int j = 0; j < EXCLUDED_BOUNDS.length; j++) {
          if (containsPoint(EXCLUDED_BOUNDS[j], x, y)) {
            return false;
          }
        }

        return true;
      }
    }

    return false;
  }

  public static boolean containsPoint(GeoBounds g, double x, double y) {
    return (g.minY <= y) && (g.maxY >= y) && (g.maxX >= x) && (g.minX <= x);
  }
}
