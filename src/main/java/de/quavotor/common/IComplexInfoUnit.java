package de.quavotor.common;

/**
 * An entity that can be turned into an InfoUnit and set back from one.
 */
public interface IComplexInfoUnit
{
  /**
   * set this complex entity from an InfoUnit.
   */
  public void setFromInfoUnit(InfoUnit iu);

  /**
   * represent this entity as an InfoUnit
   */
  public InfoUnit getAsInfoUnit();

}
