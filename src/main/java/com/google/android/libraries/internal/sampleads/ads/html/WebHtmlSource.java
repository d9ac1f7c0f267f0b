/*
 * Downloads ad HTML over HTTP from a fixed address and reports it to an HtmlCallback. requestHtml
 * opens a connection through a pluggable opener, treats only status 200 as success, reads the
 * whole body as UTF-8 and then calls onLoaded. Every failure after the URL is built ends in
 * onFailedToLoad with a short message. The AdHttpConnection interfaces sit between this logic and
 * HttpURLConnection, so another opener can be passed in.
 */
package com.google.android.libraries.internal.sampleads.ads.html;

import com.google.common.flogger.GoogleLogger;
import com.google.common.io.ByteStreams;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public class WebHtmlSource implements HtmlSource {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private final AdHttpConnectionOpener httpUrlConnectionOpener;
  /**
   * The direct executor runs the request on whatever thread calls requestHtml, so the network work
   * blocks that thread.
   */
  private final Executor executor = MoreExecutors.directExecutor();

  public WebHtmlSource(AdHttpConnectionOpener httpUrlConnectionOpener) {
    this.httpUrlConnectionOpener = httpUrlConnectionOpener;
  }

  public WebHtmlSource() {
    // The default opener casts the URL's connection to HttpURLConnection and forwards each call to
    // it.
    this(url -> {
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      return new AdHttpConnection() {
        @Override
        public int getResponseCode() throws IOException {
          return connection.getResponseCode();
        }

        @Override
        public String getResponseMessage() throws IOException {
          return connection.getResponseMessage();
        }

        @Override
        public InputStream getInputStream() throws IOException {
          return connection.getInputStream();
        }

        @Override
        public void disconnect() {
          connection.disconnect();
        }
      };
    });
  }

  @Override
  public void requestHtml(HtmlCallback callback) {
    executor.execute(() -> {
      URL url;
      AdHttpConnection connection;
      try {
        url = new URL(AD_URL);
        connection = httpUrlConnectionOpener.openConnection(url);
      } catch (IOException e) {
        logger.atWarning().withCause(e).log("Could not open connection");
        callback.onFailedToLoad("Could not open connection");
        return;
      }
      // An opener may return null, and that case is reported as a failure instead of being
      // dereferenced.
      if (connection == null) {
        logger.atWarning().log("Connection is null");
        callback.onFailedToLoad("Connection is null");
        return;
      }

      try {
        // Any code other than 200 counts as failure, including other 2xx codes such as 204.
        if (!connectionIsSuccessful(connection)) {
          logger.atWarning().log("Connection failed: %s", connection.getResponseMessage());
          callback.onFailedToLoad("Connection failed");
          connection.disconnect();
          return;
        }
        String htmlTemplate = readContent(connection);
        // Disconnect comes before onLoaded and also runs on both failure paths, so the connection
        // is released whichever way this block ends.
        connection.disconnect();
        callback.onLoaded(htmlTemplate);
      } catch (IOException e) {
        logger.atWarning().withCause(e).log("Could not read content from connection");
        callback.onFailedToLoad("Could not read content from connection");
        connection.disconnect();
      }
    });
  }

  private boolean connectionIsSuccessful(AdHttpConnection urlConnection) throws IOException {
    return urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
  }

  /**
   * Reads the stream to its end and closes it before returning.
   */
  private String readContent(AdHttpConnection urlConnection) throws IOException {
    try (InputStream inputStream = urlConnection.getInputStream()) {
      byte[] data = ByteStreams.toByteArray(inputStream);
      return new String(data, StandardCharsets.UTF_8);
    }
  }

  interface AdHttpConnectionOpener {

    AdHttpConnection openConnection(URL url) throws IOException;

  }

  interface AdHttpConnection {

    int getResponseCode() throws IOException;

    String getResponseMessage() throws IOException;

    InputStream getInputStream() throws IOException;

    void disconnect();

  }

  private static final String AD_URL = "https://gad-repo.appspot.com/5379";
}
