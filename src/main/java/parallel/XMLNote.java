/*
 * Holds one note's MusicXML fields as strings, with "-1" as the default duration, step and octave.
 */
package parallel;

/**
 * MusicXMLから抽出したノート情報
 */
class XMLNote {
  
  public String voice = "0";
  public String dur = "-1";
  public String step = "-1";
  public String octave = "-1";
  public String alter = "0";
  public boolean isChord = false;
  public boolean isBackup = false;
  
  public XMLNote() {}
  
}
