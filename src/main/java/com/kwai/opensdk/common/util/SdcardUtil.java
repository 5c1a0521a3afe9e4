/*
 * Saves a device id string to a hidden ".deviceid" file inside a directory the caller chooses, and
 * reads it back. Each direction first checks the matching external-storage permission through
 * PermissionUtil. The two methods share only the file name, so callers must pass the same dir to
 * both. I/O errors are logged and not thrown.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SdcardUtil {

  /**
   * Does nothing when write permission is missing. FileWriter is opened without append, so it
   * truncates the file, and each call replaces the stored id instead of adding to it.
   */
  public static void writeDeviceId(Context context, String dir, String deviceId){

    if (PermissionUtil.checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
      BufferedWriter bufferedWriter = null;

      try {
        File dirFile = new File(dir);
        // Missing parent directories are created too; if that fails, opening the writer below
        // throws and the catch logs it.
        if(!dirFile.exists()){
          dirFile.mkdirs();
        }

        File deviceIdFile = new File(dirFile,".deviceid");
        if(!deviceIdFile.exists()){
          deviceIdFile.setWritable(true);
          deviceIdFile.createNewFile();
        }

        FileWriter fileWriter = new FileWriter(deviceIdFile);
        bufferedWriter = new BufferedWriter(fileWriter);
        bufferedWriter.write(deviceId);
      } catch (Exception e){
        LogUtil.e("SdcardUtil", e.toString());
      }finally {
        // The writer exists only if the file was opened. Flushing before close pushes the buffered
        // text to disk; close runs even when the flush fails.
        if (null != bufferedWriter){
          try {
            try {
              bufferedWriter.flush();
            } finally {
              bufferedWriter.close();
            }
          }catch (Exception e){
            LogUtil.e("SdcardUtil", e.toString());
          }
        }

      }
    }
  }

  /**
   * Returns "" without read permission. Returns null when the file is absent or reading throws.
   * Otherwise returns the file's lines joined with no separator.
   */
  public static String readDeviceId(Context context, String dir){

    String deviceId = null;

    if (PermissionUtil.checkPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)){
      BufferedReader bufferedReader = null;
      try {
        File deviceIdFile = new File(dir,".deviceid");
        if(!deviceIdFile.exists()){
          return deviceId;
        }
        StringBuffer stringBuffer = new StringBuffer();
        FileReader fileReader = new FileReader(deviceIdFile);
        bufferedReader = new BufferedReader(fileReader);
        String temp = bufferedReader.readLine();
        // Reading stops at end of file or at the first empty line, so text after a blank line is
        // dropped; for example "ab\ncd\n\nef" yields "abcd".
        while (!TextUtils.isEmpty(temp)){
          stringBuffer.append(temp);
          temp = bufferedReader.readLine();
        }
        deviceId = stringBuffer.toString();
      }catch (Throwable throwable){
        LogUtil.e("SdcardUtil", throwable.toString());
      }finally {
        if(null != bufferedReader){
          try {
            bufferedReader.close();
          } catch (Exception e){
            LogUtil.e("SdcardUtil", e.toString());
          }

        }
      }
      return deviceId;
    }
    return "";
  }
}
