/*
 * Runs an XSLT transformation on its own thread. It compiles the stylesheet named by a system
 * identifier with the default TransformerFactory, then transforms the input stream into the output
 * stream. main reads the source document from the URL given as the first argument and applies the
 * stylesheet given as the second. It writes to standard output and joins the thread before closing
 * the input.
 */
package com.att.gs.codip.ograph.imp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

class TransformImp extends Thread implements Runnable {

    InputStream is = null;
    OutputStream os = null;
    String process = null;

    TransformImp( String process, InputStream is, OutputStream os ){
      this.is = is;
      this.os = os;
      this.process = process;
      }

    public void run() {

	//Create transformer instance
	try {
	  Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(process));
	  Thread.yield();
	  transformer.transform(new StreamSource(new BufferedInputStream(is)),
	                               new StreamResult(new BufferedOutputStream(os)));
	  }
	catch (Exception e) {
	  System.err.println(" *** ERROR *** Transform.run():" + (e.getLocalizedMessage()));
	  }
	finally {
	  // The output stream is closed here on success and on failure; run never closes the input, so
	  // the caller must.
	  try {
	    Thread.yield();
	    os.close(); 
	    }
	  catch (Exception e) {
	    }
	  }
	}

  public static void main(String[] args) throws Exception {
    String uri = args[0];
    URL url = new URL(uri);
    String stylesheet = args[1];
    InputStream is = url.openStream();
    try {
      TransformImp t = new TransformImp( stylesheet, is, System.out );
      t.start();
      t.join();
      }
    finally {
      is.close();
      }
    }

  } /** end TransformImp **/
