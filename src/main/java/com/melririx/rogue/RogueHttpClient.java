/*
 * Runs one HTTP request on a shared pool of four threads and keeps its outcome in fields read
 * after completion. Perform copies the request settings into fields, marks the client connecting
 * and hands off to ExecuteRequest, which opens an HttpURLConnection, sends headers and any body,
 * records the HTTP status, response headers and body, and reports a final status through a
 * callback that Perform uses to set m_nStatus. Exceptions are mapped to the SFetchUrlError codes
 * by handleException. Shutdown sets the abort flag, which the read loop checks between chunks, and
 * waits briefly for a final status.
 */
package com.melririx.rogue;

import android.net.http.HttpResponseCache;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public class RogueHttpClient {

    private static final String TAG = "RogueHttpClient";

    // Executor for managing HTTP requests asynchronously
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    private String m_strUrl = "";
    private String m_strMethod = "";
    private String m_strFilePath = "";
    private boolean m_bSaveData = false;
    private byte[] m_pPostDataBytes = null;
    private String m_strRequestHeaders = "";
    private String m_strContentType;
    private String m_strUserAgent;

    /**
     * Volatile because the pool thread writes it while Shutdown reads it on another thread.
     */
    private volatile int m_nStatus = STATUS_IDLE;
    private int m_nHttpStatus = 0;
    /**
     * Stays -1 until handleException sees an IOException while a file path is set, which makes it
     * 0.
     */
    private int m_nFileStatus = -1;
    /**
     * Taken from Content-Length, so -1 when the server sends none.
     */
    private int m_nTotalSize = 0;
    /**
     * Starts as SFetchUrlError_Other, so any failure path that does not assign it reports that.
     */
    private int m_nError = SFetchUrlError_Other;
    private String m_strError = "";
    private String m_strHeaders = "";
    private byte[] m_pData = null;
    /**
     * Bytes read so far, updated after every chunk, including when the body is not kept in memory.
     */
    private int m_nDataLen = 0;

    private volatile boolean m_bAbort = false;

    // Error codes
    public static final int SFetchUrlError_Success = 0;
    public static final int SFetchUrlError_BadCertDate = 1;
    public static final int SFetchUrlError_BadCertOther = 2;
    public static final int SFetchUrlError_CantConnect = 3;
    public static final int SFetchUrlError_Other = 4;

    // Client status codes
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_RCV_HEADERS = 2;
    public static final int STATUS_RCV_DATA = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_SUCCESSFUL = 5;

    public RogueHttpClient(String strUrl) {
    }

    // Callback interface for handling asynchronous responses
    public interface RequestCallback {
        void onComplete(int status);
    }

    // Main method to perform the HTTP request
    public void ExecuteRequest(RequestCallback callback) {
        executor.execute(() -> {
            // Every path below replaces this with STATUS_SUCCESSFUL or STATUS_ERROR before the
            // callback runs.
            int status = STATUS_CONNECTING;

            try {
                URL url = new URL(m_strUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(m_strMethod);
                conn.setDoInput(true);

                conn.setRequestProperty("User-Agent", m_strUserAgent);

                // Enable caching
                conn.setUseCaches(true);

                // Follow redirects
                conn.setInstanceFollowRedirects(true);

                // Parse and set custom request headers
                if (m_strRequestHeaders != null) {
                    // Headers arrive as a JSON object of names to values, e.g.
                    // {"Accept":"text/plain"} adds one Accept header; an unparsable string,
                    // including an empty one, is logged and the request goes on with any headers
                    // added before the error.
                    try {
                        JSONObject headersJson = new JSONObject(m_strRequestHeaders);
                        Iterator<String> keys = headersJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = headersJson.getString(key);
                            conn.setRequestProperty(key, value);
                            Log.d(TAG, String.format("RogueHttpClient: Added Header: %s", key));
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "[RogueHttpClient] Exception parsing JSONObject", e);
                    }
                }

                // Set request content if method is POST or PUT
                if (("POST".equalsIgnoreCase(m_strMethod) || "PUT".equalsIgnoreCase(m_strMethod)) && m_pPostDataBytes != null) {
                    // A body is sent only for POST or PUT with non-null bytes. Opening the output
                    // stream sends the request line and headers, so every header must be set
                    // before this point.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", m_strContentType);
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(m_pPostDataBytes);
                    }
                }

                conn.connect();

                // Get response code and message
                m_nHttpStatus = conn.getResponseCode();
                // The reason phrase lands in m_strError; the outcome checks below overwrite it for
                // aborts and error codes but keep it on success.
                m_strError = conn.getResponseMessage();

                // Get headers
                StringBuilder headers = new StringBuilder();
                Map<String, List<String>> headerFields = conn.getHeaderFields();
                for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                    // The status line sits in the header map under a null key; skipping it keeps
                    // only named headers, each written as "Name: v1, v2" on its own line.
                    if (entry.getKey() != null) {
                        headers.append(entry.getKey())
                                .append(": ")
                                .append(TextUtils.join(", ", entry.getValue()))
                                .append("\n");
                    }
                }
                m_strHeaders = headers.toString();
                // This intermediate state goes straight into m_nStatus, while the final state
                // arrives only through the callback.
                m_nStatus = STATUS_RCV_DATA;

                // Check if data exists
                InputStream is;
                // getInputStream throws for 4xx and 5xx responses, so the error body is read
                // instead; getErrorStream may return null, and then no body is read.
                try {
                    is = conn.getInputStream();
                } catch (IOException e) {
                    // handling HTTP 4xx and 5xx errors
                    is = conn.getErrorStream();
                }

                if (is != null) {
                    m_nTotalSize = conn.getContentLength();

                    OutputStream fileOutputStream = null;
                    // With no file path the body goes to memory only; with a path it goes to the
                    // file, and to memory as well only when m_bSaveData is set.
                    boolean saveToByteArray = true;

                    try {
                        // Save to file if m_strFilePath is provided
                        if (!m_strFilePath.isEmpty()) {
                            fileOutputStream = new FileOutputStream(m_strFilePath);
                            if (!m_bSaveData) {
                                // Set to false to prevent Java object memory allocation
                                saveToByteArray = false;
                            }
                        }

                        if (saveToByteArray) {
                            processResponseData(is, fileOutputStream, true);
                        } else {
                            // Not saving data in memory; only write to file if applicable
                            processResponseData(is, fileOutputStream, false);
                        }
                    } finally {
                        // Both streams are closed even when reading fails; the exception still
                        // reaches handleException.
                        is.close();
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }
                }

                // An abort outranks any HTTP status, and 200 to 399 counts as success: a 304
                // succeeds, while 404 becomes the error text "HTTP 404".
                if (m_bAbort) {
                    status = STATUS_ERROR;
                    m_nError = SFetchUrlError_Other;
                    m_strError = "Aborted";
                } else if (m_nHttpStatus >= 200 && m_nHttpStatus < 400) {
                    status = STATUS_SUCCESSFUL;
                    m_nError = SFetchUrlError_Success;
                } else {
                    status = STATUS_ERROR;
                    m_nError = SFetchUrlError_Other;
                    m_strError = String.format("HTTP %d", m_nHttpStatus);
                }

                conn.disconnect();
            } catch (Exception e) {
                status = handleException(e);
            }

            // After the operation, return the status using the callback
            callback.onComplete(status);
        });
    }

    // Handle exceptions during the request
    private int handleException(Exception e) {
        // SSLException, SocketException and SocketTimeoutException are all IOExceptions, so they
        // must be tested before the IOException branch or they would be reported as file failures.
        if (e instanceof SSLException) {
            handleSSLException((SSLException) e);
        } else if (e instanceof SocketException || e instanceof SocketTimeoutException) {
            m_nError = SFetchUrlError_CantConnect;
        } else if (e instanceof IOException && !m_strFilePath.isEmpty()) {
            // Any other IOException with a file path set marks the file status failed and leaves
            // m_nError with the value it already held.
            m_nFileStatus = 0;
        } else {
            m_nError = SFetchUrlError_Other;
        }
        m_strError = e.getMessage();
        Log.e(TAG, "[RogueHttpClient] Exception", e);
        return STATUS_ERROR;
    }

    // Handle specific SSL exceptions
    private void handleSSLException(SSLException e) {
        // Starts as a general certificate error and narrows to a date error only when the cause
        // chain runs CertificateException, then CertPathValidatorException, then an expired or
        // not-yet-valid certificate exception.
        m_nError = SFetchUrlError_BadCertOther;

        // Inspect the exception to determine the cause
        Throwable cause = e.getCause();
        if (cause instanceof CertificateException) {
            Throwable innerCause = cause.getCause();
            if (innerCause instanceof CertPathValidatorException) {
                Throwable deepCause = innerCause.getCause();
                if (deepCause instanceof CertificateNotYetValidException
                        || deepCause instanceof CertificateExpiredException) {
                    m_nError = SFetchUrlError_BadCertDate;
                }
            }
        }
    }

    // Log response headers and HttpResponseCache statistics
    private void logCacheStats(HttpURLConnection conn) {
        // Logs each header, the status line included under its null key, then the request, hit and
        // network counts of the installed cache, if there is one.
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            Log.d(TAG, String.format("Header: %s = %s", entry.getKey(), TextUtils.join(", ", entry.getValue())));
        }
        HttpResponseCache installedCache = HttpResponseCache.getInstalled();
        if (installedCache != null) {
            Log.d(TAG, String.format("Cache Stats - Requests: %d, Hits: %d, Network Hits: %d", installedCache.getRequestCount(), installedCache.getHitCount(), installedCache.getNetworkCount()));
        }
    }

    // Process the response data, either saving to memory or file
    private void processResponseData(InputStream is, OutputStream fileOutputStream, boolean saveToByteArray) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        int bytesRead;
        ByteArrayOutputStream byteArrayOutputStream = null;
        int totalBytesRead = 0;

        if (saveToByteArray) {
            byteArrayOutputStream = new ByteArrayOutputStream();
        }

        while ((bytesRead = is.read(buffer)) != -1) {
            // The flag is checked after each read returns, so the chunk just read is dropped and
            // the transfer stops at the next chunk boundary.
            if (m_bAbort)
                break;

            if (saveToByteArray) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            if (fileOutputStream != null) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
            totalBytesRead += bytesRead;
            // For example chunks of 8192, 8192 and 100 bytes leave m_nDataLen at 16484.
            m_nDataLen = totalBytesRead; // Update the data length
        }

        // An aborted transfer leaves m_pData unset, though a file target keeps the bytes written
        // before the abort.
        if (saveToByteArray && !m_bAbort) {
            m_pData = byteArrayOutputStream.toByteArray();
        }
    }

    // Method to start the HTTP request with the given parameters
    public boolean Perform(String strUrl, String strMethod, String strFilePath, String strContentType, boolean bSaveData, byte[] pPostDataBytes, String strRequestHeaders, String strUserAgent) {
        if (pPostDataBytes == null) {
            Log.d(TAG, String.format("[RogueHttpClient] Perform(%s, %s, %s, %s, %s, [0])", strUrl, strMethod, strFilePath, strContentType, bSaveData ? "True" : "False"));
        } else {
            Log.d(TAG, String.format("[RogueHttpClient] Perform(%s, %s, %s, %s, %s, [%d])", strUrl, strMethod, strFilePath, strContentType, bSaveData ? "True" : "False", pPostDataBytes.length));
        }
        m_strUrl = strUrl;
        m_strMethod = strMethod;
        m_strFilePath = strFilePath;
        m_strContentType = strContentType;
        m_bSaveData = bSaveData;
        m_pPostDataBytes = pPostDataBytes;
        m_strRequestHeaders = strRequestHeaders;
        m_strUserAgent = strUserAgent;

        // Set before the task is queued, so the client reads as busy as soon as Perform returns
        // and Shutdown waits for this request.
        m_nStatus = STATUS_CONNECTING;

        // Initiate the HTTP request with status handling
        ExecuteRequest(new RequestCallback() {

            // Runs on the pool thread; the final status reaches m_nStatus only here.
            @Override
            public void onComplete(int status) {
                // Store the final status of the HTTP request
                m_nStatus = status;
                Log.d(TAG, String.format("[RogueHttpClient] onComplete. Status: %d HTTP Status: %d Url: %s", m_nStatus, m_nHttpStatus, m_strUrl));
            }
        });

        // The request is now running asynchronously
        return true;
    }

    // Method to gracefully shutdown the HTTP client
    public void Shutdown() {
        Log.d(TAG, String.format("[RogueHttpClient] Shutdown. Status: %d Url: %s", m_nStatus, m_strUrl));
        m_bAbort = true;
        // The wait polls about once a millisecond and returns after 400 polls even if the request
        // is still running, without cancelling it; a client that never ran Perform stays
        // STATUS_IDLE and waits the full count.
        int timeout = 400;
        while (m_nStatus != STATUS_ERROR && m_nStatus != STATUS_SUCCESSFUL) {
            if (timeout <= 0)
                return;
            Log.d(TAG, "[RogueHttpClient] Shutdown is waiting...");
            timeout--;
            try {
                // An interrupt only cuts one sleep short; the countdown continues.
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }
    }


}
