/*
 * Gzips a byte array entirely in memory and returns the compressed bytes.
 */
package com.kwai.kanas.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class CompressUtils {
  public static byte[] gzipCompress(byte[] data) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = null;
    try {
      byteArrayOutputStream = new ByteArrayOutputStream(data.length);
      GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
      gzipOutputStream.write(data);
      // finishes the deflater and writes the gzip trailer
      gzipOutputStream.close();
    } catch (Throwable throwable) {
      // Any failure, including a null input, is rethrown unchecked, so callers see a
      // RuntimeException rather than an IOException.
      throw new RuntimeException(throwable);
    } finally {
      if (byteArrayOutputStream != null) {
        byteArrayOutputStream.close();
      }
    }
    // Reading after close works because closing a ByteArrayOutputStream keeps its buffer intact.
    return byteArrayOutputStream.toByteArray();
  }
}
