/*
 * Read-only record of an id, make id and source name, exposed through getters only.
 */
package com.evraro.json;

public class Source {
  private String Id;
  private String MakeId;
  private String Source;

  public String getId() {
    return Id;
  }

  public String getMakeId() {
    return MakeId;
  }

  public String getSource() {
    return Source;
  }
}
