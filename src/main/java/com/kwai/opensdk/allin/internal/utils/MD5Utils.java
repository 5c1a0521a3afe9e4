/*
 * Computes MD5 digests of strings, of whole files and of a byte range within a file, returning raw
 * bytes or a lowercase hex string. Strings are hashed as UTF-8 through getBytes. The file methods
 * read in 4096-byte chunks and feed each chunk to one MessageDigest. The whole-file methods pass
 * I/O errors to the caller, while the string and range methods turn failures into a null or
 * fallback return value.
 */
package com.kwai.opensdk.allin.internal.utils;

import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5相关操作
 *
 */

public class MD5Utils
{
    /**
     * 获取字符串的MD5
     *
     * @param value 需要传入一个字符串
     * @return MD5串的字节数组, 过程中出错会返回null
     */
    public static byte[] getMd5ByteDigest(String value)
    {
        byte[] result = null;
        // Returns null for null input and also when the MD5 algorithm is unavailable.
        if (value != null)
        {
            try
            {
                final MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(getBytes(value));
                result = md.digest();
            }
            catch (NoSuchAlgorithmException e)
            {
            }
        }
        return result;
    }


    /**
     * 获取字符串的MD5
     * @param value 需要加密的字符串
     * @return MD5串, 传入null返回null, 过程中出错会返回原字符串
     */
    public static String getMd5Digest(String value)
    {
        // Starts as the input, so a missing algorithm returns the original text unhashed.
        String result = value;
        if (value != null)
        {
            try
            {
                final MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(getBytes(value));
                // BigInteger(1, …) treats the digest as unsigned, and %032X pads with leading
                // zeros. A digest whose first byte is 0x00 still yields 32 hex characters before
                // lowercasing.
                result = String.format("%1$032X", new BigInteger(1, md.digest())).toLowerCase();
            }
            catch (NoSuchAlgorithmException e)
            {
            }
        }
        return result;
    }

    /**
     * 返回文件的md5 digest
     *
     * @param file 文件对象
     * @return 文件md5字节数组
     * @throws IOException io异常
     * @throws NoSuchAlgorithmException 无该算法异常
     */
    public static byte[] getFileMD5Digest(File file) throws IOException, NoSuchAlgorithmException
    {
        // A null file gives null. A missing or unreadable file throws from the FileInputStream
        // constructor.
        if (file != null)
        {
            final MessageDigest md = MessageDigest.getInstance("MD5");

            final FileInputStream in = new FileInputStream(file);
            final byte[] buffer = new byte[4096];
            int readLen;
            try
            {
                // read returns -1 only at EOF. Each chunk is hashed only up to readLen bytes, so
                // stale buffer bytes are never included.
                while (-1 != (readLen = in.read(buffer)))
                {
                    md.update(buffer, 0, readLen);
                }
            }
            finally
            {
                IOUtil.closeQuietly(in);
            }

            return md.digest();
        }

        return null;
    }

    /**
     * 根据文件路径返回md5值
     *
     * @param filePath 文件路径
     * @return 文件md5字节数组
     * @throws IOException io异常
     * @throws NoSuchAlgorithmException 无该算法异常
     */
    public static byte[] getFileMD5Digest(String filePath) throws IOException, NoSuchAlgorithmException
    {
        return getFileMD5Digest(new File(filePath));
    }

    /**
     * 返回文件某个区间的md5 digest
     *
     * @param file 文件路径
     * @return MD5字节数组
     */
    public static byte[] getPartOfFileMD5Digest(String file, long start, long boundary)
    {
        final int maxBufferSize = 4096;
        long position = 0;
        long totalFileLength = 0;

        final File nfile = new File(file);
        // A missing or empty file has length 0, and the method returns null without opening it.
        totalFileLength = nfile.length();
        if (totalFileLength > 0)
        {
            RandomAccessFile raf = null;
            try
            {
                raf = new RandomAccessFile(nfile, "r");
                position = start;
                // 检查位置是否合法
                if (position < 0 || position >= totalFileLength)
                {
                    // An out-of-range start falls back to the beginning of the file instead of
                    // failing.
                    position = 0;
                }
                raf.seek(position);
                final byte[] buffer = new byte[maxBufferSize];
                int readLen = 0;

                final MessageDigest md = MessageDigest.getInstance("MD5");
                // Hashes at most boundary bytes from position, or fewer at EOF. A boundary of 0 or
                // less yields the digest of no data.
                while (readLen < boundary)
                {
                    final int readByteLen = raf.read(buffer);
                    if (readByteLen == -1)
                    {
                        break;
                    }
                    if (readByteLen > 0 && (readLen + readByteLen) > boundary)
                    {
                        // The final chunk is trimmed to what is still needed. With boundary 5000,
                        // reads of 4096 and 4096 hash 4096 and then 904 bytes, and readLen reaches
                        // 5000, ending the loop.
                        final int needByteLen = (int) (boundary - readLen);
                        md.update(buffer, 0, needByteLen);
                        readLen += needByteLen;
                        continue;
                    }
                    md.update(buffer, 0, readByteLen);
                    readLen += readByteLen;
                }
                if (raf != null)
                {

                    raf.close();
                }
                return md.digest();
            }
            catch (final Exception ex)
            {
                // Any I/O or algorithm error is logged, the file is closed and the method returns
                // null.
                Flog.e("MD5", ex.getMessage());
                IOUtil.closeQuietly(raf);

            }
        }
        return null;
    }

    /**
     * 取字符串的字节流
     *
     * @param value 字符串
     * @return 字符串的字节流
     */
    public static byte[] getBytes(String value)
    {
        byte[] retVal;
        try
        {
            // Falls back to the platform default charset if UTF-8 is reported unsupported, so the
            // bytes hashed could then differ.
            retVal = value.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException ex1)
        {
            retVal = value.getBytes();
        }
        return retVal;
    }

}
