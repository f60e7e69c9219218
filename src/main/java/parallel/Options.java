/*
 * Keeps the checker switches and the look-ahead beat count as static settings, stored as tag:value
 * lines in options.properties under Kit.HOME. load reads the file over the defaults, or creates
 * the file from the defaults through save when it is missing. getCheckDuration turns checkBeats
 * into a tick span that Parallel5 and Parallel8 use to limit how far ahead they look. The cancel
 * interval tables are not read from or written to the file.
 */
package parallel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

public class Options {
  
  private static final String FILE_NAME = "/options.properties";

  
  private static final String PARALLEL8_TAG = "parallel8";
  private static final String PARALLEL5_TAG = "parallel5";
  private static final String REACH8_TAG = "reach8";
  private static final String REACH5_TAG = "reach5";
  private static final String CHECKBEATS_TAG = "checkBeats";
  private static final String USECANCEL8_TAG = "useCancel8";
  private static final String USECANCEL5_TAG = "useCancel5";

  
  public static boolean parallel8 = true;
  public static boolean parallel5 = true;
  public static boolean reach8 = true;
  public static boolean reach5 = true;

  
  /**
   * Number of beats the parallel checks look ahead; getCheckDuration scales it by the time
   * signature.
   */
  public static int checkBeats = 2;
  
  
  public static boolean useCancel8 = true;
  public static boolean useCancel5 = true;
  
  
  /**
   * When useCancel8 is on, a Parallel8 report is dropped if any pair strictly between the two
   * octave pairs has one of these intervals.
   */
  public static int[] cancel8Intervals = {3, 4, 5, 7, 8, 9};
  /**
   * Plays the same role for Parallel5 while useCancel5 is on.
   */
  public static int[] cancel5Intervals = {3, 4, 5, 8, 9};
  
  
  
  public static void load() {
    File file = new File(Kit.HOME + FILE_NAME);
    // A missing file is written from the current values, so the in-memory settings stay as they
    // are.
    if (!file.exists()) {
      save();
      return;
    }
    
    Properties prop = new Properties();
    
    String value;
    
    try (InputStreamReader in = new InputStreamReader(
        new FileInputStream(file), "UTF-8");) {
      
      // save writes "tag:value" lines, and Properties accepts ':' as a key separator, so those
      // lines read back as key-value pairs.
      prop.load(in);
      
      // A missing key keeps the current value; Boolean.parseBoolean gives false for any text other
      // than "true" in any letter case.
      value = prop.getProperty(PARALLEL8_TAG);
      if (value != null)
        parallel8 = Boolean.parseBoolean(value);
      
      value = prop.getProperty(PARALLEL5_TAG);
      if (value != null)
        parallel5 = Boolean.parseBoolean(value);
      
      value = prop.getProperty(REACH8_TAG);
      if (value != null)
        reach8 = Boolean.parseBoolean(value);
      
      value = prop.getProperty(REACH5_TAG);
      if (value != null)
        reach5 = Boolean.parseBoolean(value);
      
      value = prop.getProperty(CHECKBEATS_TAG);
      // A non-numeric value throws here, and the catch then skips the remaining keys while keeping
      // those already set.
      if (value != null)
        checkBeats = Integer.parseInt(value);
      
      value = prop.getProperty(USECANCEL8_TAG);
      if (value != null)
        useCancel8 = Boolean.parseBoolean(value);
      
      value = prop.getProperty(USECANCEL5_TAG);
      if (value != null)
        useCancel5 = Boolean.parseBoolean(value);
      
      
    } catch (Exception ex) {
      Kit.print(ex.getMessage());
    }
  }
  
  
  public static void save() {
    File file = new File(Kit.HOME + FILE_NAME);
    try (BufferedWriter stream = new BufferedWriter(
        new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));) {
      
      stream.write(PARALLEL8_TAG + ":" + parallel8 + "\n");
      stream.write(PARALLEL5_TAG + ":" + parallel5 + "\n");
      stream.write(REACH8_TAG + ":" + reach8 + "\n");
      stream.write(REACH5_TAG + ":" + reach5 + "\n");
      stream.write(CHECKBEATS_TAG + ":" + checkBeats + "\n");
      stream.write(USECANCEL8_TAG + ":" + useCancel8 + "\n");
      stream.write(USECANCEL5_TAG + ":" + useCancel5 + "\n");
      
    } catch (Exception ex) {
      Kit.print(ex.getMessage());
    }
  }
  
  
  /**
   * Returns checkBeats times the ticks of one beat, tripled for 6 or 9 beats; for example 6/8 with
   * checkBeats 2 gives 2 * 12 * 3 = 72. Beat types other than 2, 4 and 8 use CELL_SIZE per beat
   * and are never tripled.
   */
  public static int getCheckDuration(NoteCreator creator) {
    if (creator.beatType == 2) {
      if (creator.beats == 6 || creator.beats == 9)
        return checkBeats * 48 * 3;
      else
        return checkBeats * 48;
    }
    else if (creator.beatType == 4) {
      if (creator.beats == 6 || creator.beats == 9)
        return checkBeats * Constant.CELL_SIZE * 3;
      else
        return checkBeats * Constant.CELL_SIZE;
    }
    else if (creator.beatType == 8) {
      if (creator.beats == 6 || creator.beats == 9)
        return checkBeats * 12 * 3;
      else
        return checkBeats * 12;
    }
    else
      return checkBeats * Constant.CELL_SIZE;
  }
  
}
