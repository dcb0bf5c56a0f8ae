package com.wellabex.jukeBox;

/**
 * Implements functions to explore a file system directory
 * Implements functions to get a list of file objects
 * 
 **/
public class FileExplorer 
{
  public void listDir(String filepath){}

  public void getDir(String filepath){}

  public native String dir();

  public native String[] ldir(String filepath);

  static {
    // Native methods dir and ldir cannot link unless this library has been loaded first.
    System.loadLibrary("MediaPlayer");
  }
}
