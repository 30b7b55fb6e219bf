/*
 * Lists the grid footprints a widget can take, each holding its column and row occupancy and a
 * title such as "2x1" built once in the constructor.
 */
package com.zensatia.widgetweather.widgets.hierarchy;

public enum WidgetSize {

  SIZE_0X0(0, 0),             // 0 empty

  SIZE_1X1(1, 1),             // 1 1x1

  SIZE_2X1(2, 1),            // 2 2x1

  SIZE_2X2(2, 2);             // 3 2x2

  private int m_x = 0;
  private int m_y = 0;
  private String m_titleStr;

  WidgetSize(int x, int y) {
    m_x = x;
    m_y = y;
    m_titleStr = x + "x" + y;
  }

  public String getSizeTitleStr() {
    return m_titleStr;
  }

  public int getXOccupancy() {
    return m_x;
  }

  public int getYOccupancy() {
    return m_y;
  }
}
