package com.fenreren.linker.map;

/**
 * 
 * Command line entry point of the map file interpreter.
 */
public class MapFileInterpretorBatch {

  public static void main (String[] args) {
    interpretor.runCommandLine(args);
  }

  /**
   * Returns the interpretor shared by this class.
   */
  public static IMapFileInterpretor getIMapFileInterpretor() {
    return interpretor;
  }
  
  private static MapFileInterpretor interpretor = new MapFileInterpretor();
}
