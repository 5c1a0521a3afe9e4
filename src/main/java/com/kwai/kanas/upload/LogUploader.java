/*
 * Sends one BatchReportEvent to the collector. The batch is serialized to bytes, gzipped, and
 * POSTed to each configured host in order, stopping at the first host that answers HTTP 200 with a
 * JSON result of 1. That host's answer is parsed into an UploadLogResponse for the caller. Every
 * failure surfaces as an IOException. post opens one connection per host and always disconnects
 * it.
 */
package com.kwai.kanas.upload;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.log.nano.ClientLog.BatchReportEvent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.upload.response.UploadLogResponse;
import com.kwai.kanas.utils.CompressUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传一批日志：gzip 压缩后 POST 到配置的 hosts，依次尝试直到一个成功。
 */
public class LogUploader {
  static final String PATH = "/log/collect";

  private final KanasConfig mConfig;

  public LogUploader(KanasConfig config) {
    mConfig = config;
  }

  /**
   * A host without a scheme is reached over https. No cipher is available, so a config that asks
   * for encrypted logs sends none.
   *
   * @throws IOException when no host took the batch, so the caller keeps the logs
   */
  public UploadLogResponse upload(BatchReportEvent batch) throws IOException {
    if (mConfig.encryptLog()) {
      throw new IOException("encrypted upload is not available");
    }
    byte[] body = CompressUtils.gzipCompress(MessageNano.toByteArray(batch));
    // This placeholder is thrown only when the host list is empty; otherwise it is replaced by a
    // real failure.
    IOException failure = new IOException("no hosts");
    for (String host : mConfig.hosts()) {
      try {
        return post((host.contains("://") ? host : "https://" + host) + PATH, body);
      } catch (IOException e) {
        // Keeps only the latest error, so the exception thrown at the end is the one from the last
        // host tried.
        failure = e;
      }
    }
    throw failure;
  }

  private UploadLogResponse post(String url, byte[] body) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    try {
      // Waits up to 10 seconds to connect and 5 seconds for each read.
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(5000);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/octet-stream");
      conn.setRequestProperty("Content-Encoding", "gzip");
      try (OutputStream out = conn.getOutputStream()) {
        out.write(body);
      }
      // A status other than 200 is a failure, and the loop in upload moves on to the next host.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException(url + " answered " + conn.getResponseCode());
      }
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      try (InputStream in = conn.getInputStream()) {
        byte[] buf = new byte[1024];
        // Copies the reply in 1024-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) != -1; ) {
          reply.write(buf, 0, n);
        }
      }
      JSONObject json = new JSONObject(reply.toString("UTF-8"));
      UploadLogResponse response = new UploadLogResponse();
      // optInt gives 0 when "result" is missing, so a reply without it counts as a refusal below.
      response.mResult = json.optInt("result");
      response.mLogPolicy = json.optString("log_policy");
      // The period is optional. Leaving it null tells the caller to keep its current timer.
      if (json.has("next_request_period_in_ms")) {
        response.mNextRequestPeriodInMs = json.getLong("next_request_period_in_ms");
      }
      // The reply is parsed before this check, but a refused batch still throws, so the caller
      // keeps its logs.
      if (response.mResult != 1) {
        throw new IOException(url + " refused the logs: " + reply.toString("UTF-8"));
      }
      return response;
    } catch (JSONException e) {
      throw new IOException(url + " answered no JSON", e);
    } finally {
      // Runs on success and on every failure path, so no connection stays open.
      conn.disconnect();
    }
  }
}
