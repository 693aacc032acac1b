/*
 * Pumps bytes from one stream to another on its own thread, 512 bytes at a time, until the input
 * ends.
 */
package com.att.gs.codip.ograph.imp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies everything read from an input stream to an output stream, then closes the output.
 */
class ReadThreadImp extends Thread implements Runnable {
  
  InputStream input = null;
  OutputStream output = null;
  String process = null;

  /**
   * @param label
   * @param reader
   * @param writer
   */
  ReadThreadImp(String label, InputStream reader, OutputStream writer) {
    input = reader;
    output = writer;
    process = label;
  }
  
  public void run() {
    boolean done;
    final byte data[];
    final int size = 512;
    done = false;
    data = new byte[size];
    try {
      while (!done) {
        int num = -1;
        try {
          final int ret = input.read(data);
          num = ret;
        } catch (IOException e) {
          // PipedInputStream raises this message when its writing thread has died, and it is
          // treated as end of input. Any other read error ends the loop and is printed.
          if ("Write end dead".equals(e.getLocalizedMessage()))
            num = -1;
          else
            throw(e);
        }
        if (num == -1)
          done = true;
        else
          output.write(data, 0, num);
      }
    } catch (final Exception excp) {
      excp.printStackTrace();
    } finally {
      // Runs on every exit, so the output is closed even after an error; a failure to close is
      // ignored.
      try {
        Thread.yield();
        output.close();
      } catch (final Exception e) {
      }
    }
  } 
}
