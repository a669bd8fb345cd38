package com.veltefen.idocr.card;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractBinaryEncodable implements BinaryEncodable {
  
  public static final Logger LOGGER = Logger.getLogger("org.jmrtd");

  /*
   * Writes the content to a memory stream and returns its bytes, or null on failure.
   */
  public byte[] toBytes() {
    // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after close.
    ByteArrayOutputStream out = null;
    try {
      out = new ByteArrayOutputStream();
      writeTo(out);
      out.flush();
      out.close();
      return out.toByteArray();
    } catch (IOException ioe) {
      LOGGER.log(Level.WARNING, "Exception", ioe);
      // Returns null on an IOException, so callers must check for null.
      return null;
    }
  }

  /**
   * The signature declares no IOException, so the catch above only handles unchecked paths
   * indirectly.
   */
  public abstract void writeTo(OutputStream out);

}
