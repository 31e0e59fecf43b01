package de.miraren.common;

/**
 * One stop of a tour, with the time the tour passes it.
 */
public class Station {

  private String name;
  private String time;

  public void setName(String name) {
    this.name = name;
  }

  public void setTime(String time) {
    this.time = time;
  }
}
