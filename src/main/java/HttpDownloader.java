/*
 * Downloads an HTTP resource into memory with GET or POST, and resumes a cut-off body with
 * byte-range requests. All state is static, so only one transfer can run at a time. download calls
 * openConnection, which parses the URL into host and path, opens the connection and checks the
 * status; readResponse then drains the stream into data, and closeConnection releases everything.
 * Results are integer codes: 0 success, 1 failure, 2 cancelled, 3 unexpected status, 4 incomplete
 * body and 5 refused by security. Callers read the body afterwards through getData.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpDownloader implements MenuLabels {
    /**
     * While true, requests go to the fixed address with the real host in X-Online-Host. Once
     * cleared after a ConnectionNotFoundException, it stays false for every later call.
     */
    private static boolean ALLOW_WAP;
    /**
     * contentLength is the length reported by the last opened response, -1 when none is sent.
     * byteread counts the bytes of the last readResponse call.
     */
    private static int contentLength, byteread;
    /**
     * Body of the last readResponse, or the reassembled whole after a resumed download. It is null
     * before any read and after a cancelled one.
     */
    private static byte[] data;
    private static HttpConnection c;
    private static DataOutputStream os;
    private static DataInputStream is;
    /**
     * Polled by readResponse before each read. openConnection clears it so that a stale cancel
     * does not stop a new transfer.
     */
    public static boolean cancelled;
    public static String host, path;
    public static int progress, maxRetries;

    static {
        HttpDownloader.ALLOW_WAP = true;
        HttpDownloader.contentLength = 0;
        HttpDownloader.byteread = 0;
        HttpDownloader.data = null;
        HttpDownloader.cancelled = false;
        HttpDownloader.progress = 0;
        HttpDownloader.maxRetries = 0;
    }

    public static byte[] getData() {
        return HttpDownloader.data;
    }

    public static void cancel() {
        HttpDownloader.cancelled = true;
    }

    public static String normalizeUrl(final String url) {
        parseUrl(url);
        return new StringBuffer().append(HttpDownloader.host).append(HttpDownloader.path).toString();
    }

    public static void parseUrl(final String url) {
        int i = url.indexOf("://");
        i = ((i >= 0) ? (i + 3) : 0);
        final int j = url.indexOf('/', i);
        HttpDownloader.host = ((j >= 0) ? url.substring(i, j) : url.substring(i));
        HttpDownloader.path = ((j >= 0) ? url.substring(j) : "/");
    }

    /**
     * Closes and nulls the connection and both streams one at a time, swallowing close errors so a
     * failure on one does not leave the others open. With every field null it only runs the
     * collector.
     */
    public static void closeConnection() {
        if (HttpDownloader.c != null) {
            try {
                HttpDownloader.c.close();
            } catch (Exception ex) {
            }
            HttpDownloader.c = null;
        }
        if (HttpDownloader.is != null) {
            try {
                HttpDownloader.is.close();
            } catch (Exception ex2) {
            }
            HttpDownloader.is = null;
        }
        if (HttpDownloader.os != null) {
            try {
                HttpDownloader.os.close();
            } catch (Exception ex3) {
            }
            HttpDownloader.os = null;
        }
        System.gc();
    }

    /**
     * Returns 0 with is and contentLength ready for readResponse, or an error code after closing
     * everything. A pos above 0 asks for the body from that offset on. Non-null data makes the
     * request a POST whose body is written before the status is read.
     */
    public static int openConnection(final String url, final int pos, final byte[] data) {
        HttpDownloader.cancelled = false;
        if (HttpDownloader.c != null) {
            closeConnection();
        }
        parseUrl(url);
        // In WAP mode only the path is appended to the fixed address, so the real host has to
        // travel in the X-Online-Host header set below.
        final String addr = new StringBuffer().append("http://").append(HttpDownloader.ALLOW_WAP ? new StringBuffer().append("10.0.0.172").append(HttpDownloader.path).toString() : new StringBuffer().append(HttpDownloader.host).append(HttpDownloader.path).toString()).toString();
        GameMenu.log(new StringBuffer().append("address=").append(addr).toString());
        GameMenu.statusText = addr;
        try {
            HttpDownloader.c = (HttpConnection)Connector.open(addr, (data == null) ? Connector.READ : Connector.READ_WRITE, true);
        } catch (SecurityException ex) {
            return 5;
        } catch (Exception ex2) {
            return 1;
        }
        try {
            HttpDownloader.c.setRequestMethod((data == null) ? "GET" : "POST");
            if (HttpDownloader.ALLOW_WAP) {
                HttpDownloader.c.setRequestProperty("X-Online-Host", HttpDownloader.host);
            }
            // For pos 600 the header is "bytes=600-", asking for everything from byte 600 on.
            if (pos > 0) {
                HttpDownloader.c.setRequestProperty("Range", new StringBuffer().append("bytes=").append(pos).append("-").toString());
            }
            if (data != null) {
                (HttpDownloader.os = HttpDownloader.c.openDataOutputStream()).write(data);
                GameMenu.log(new StringBuffer().append("posted:").append(new String(data)).toString());
                HttpDownloader.os.close();
            }
            final int rc = HttpDownloader.c.getResponseCode();
            GameMenu.log(new StringBuffer().append("rc=").append(rc).toString());
            // A full request must answer 200 and a range request 206. A 200 for a range request
            // would restart the body at byte 0 and put it at the wrong offset, so it is rejected
            // as code 3.
            if ((pos == 0 && rc != 200) || (pos > 0 && rc != 206)) {
                closeConnection();
                return 3;
            }
            HttpDownloader.is = HttpDownloader.c.openDataInputStream();
            // getLength returns -1 when the server sends no length, which download then treats as
            // nothing to resume.
            HttpDownloader.contentLength = (int)HttpDownloader.c.getLength();
            return 0;
        } catch (ConnectionNotFoundException ex3) {
            closeConnection();
            if (HttpDownloader.ALLOW_WAP) {
                // the WAP gateway is unreachable, retry with a direct connection
                GameMenu.log("try CMNET");
                HttpDownloader.ALLOW_WAP = false;
                // ALLOW_WAP is now false, so this recursion runs at most once.
                return openConnection(url, pos, data);
            }
            return 1;
        } catch (IOException ex4) {
            closeConnection();
            return 1;
        }
    }

    /**
     * Reads the open stream to its end in 512-byte chunks and gathers them in memory. It returns 0
     * at end of stream and 2 on cancel, leaving data null in that case. An I/O error gives 1 if no
     * byte arrived and 4 if some did, keeping the received bytes in data.
     */
    public static int readResponse() {
        if (HttpDownloader.is == null) {
            return 1;
        }
        HttpDownloader.byteread = 0;
        final byte[] buffer = new byte[512];
        HttpDownloader.data = null;
        int rc = 0;
        final ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            int len = 0;
            while (len != -1) {
                if (HttpDownloader.cancelled) {
                    HttpDownloader.cancelled = false;
                    return 2;
                }
                len = HttpDownloader.is.read(buffer, 0, buffer.length);
                yieldThread();
                if (len > 0) {
                    bo.write(buffer, 0, len);
                    HttpDownloader.byteread += len;
                }
                GameMenu.log(new StringBuffer().append("byteread=").append(HttpDownloader.byteread).toString());
            }
        } catch (IOException ex) {
            rc = ((HttpDownloader.byteread > 0) ? 4 : 1);
            GameMenu.log(new StringBuffer().append("rc=").append(rc).toString());
        }
        HttpDownloader.data = bo.toByteArray();
        try {
            bo.close();
        } catch (IOException ex2) {}
        return rc;
    }

    public static int downloadGet(final String url) {
        return download(url, null);
    }

    /**
     * Fetches a whole body, leaves it in data and returns the final code. If the first attempt is
     * short, the rest is fetched with range requests and appended into a buffer of the first
     * reported length.
     */
    public static int download(final String urlDownload, final byte[] postData) {
        int pos = 0;
        GameMenu.log(new StringBuffer().append("accessing ").append(urlDownload).toString());
        int rc = 1;
        try {
            rc = openConnection(urlDownload, pos, postData);
        } catch (Exception ex) {}
        if (rc == 0) {
            yieldThread();
            rc = readResponse();
            // An end of stream that delivered fewer bytes than announced counts as partial. With
            // contentLength -1 this never fires.
            if (rc == 0 && HttpDownloader.byteread < HttpDownloader.contentLength) {
                rc = 4;
            }
            switch (rc) {
                case 4: {
                    // partial download: resume the rest with range requests
                    if (HttpDownloader.byteread <= 0 || HttpDownloader.contentLength <= 0 || HttpDownloader.byteread >= HttpDownloader.contentLength) {
                        break;
                    }
                    // Example: the reported length is 1000 and the first read brings 600 bytes.
                    // They go to dataBak[0..599], pos becomes 600, and the next request asks for
                    // bytes=600-. Any try that brings bytes resets retry. The loop ends after
                    // three tries in a row without progress, on a status of 3, or on a cancel.
                    final int RETRY_COUNT_MAX = 3;
                    int retry = 0;
                    final int contentLength_Org = HttpDownloader.contentLength;
                    final byte[] dataBak = new byte[contentLength_Org];
                    System.arraycopy(HttpDownloader.data, 0, dataBak, pos, HttpDownloader.byteread);
                    pos += HttpDownloader.byteread;
                    while (pos < contentLength_Org && retry < RETRY_COUNT_MAX) {
                        try {
                            rc = openConnection(urlDownload, pos, postData);
                        } catch (Exception ex2) {
                            rc = 1;
                        }
                        if (rc == 3) {
                            break;
                        }
                        if (rc == 0) {
                            rc = readResponse();
                            if (rc == 2) {
                                break;
                            }
                            if ((rc == 0 || rc == 4) && HttpDownloader.byteread > 0) {
                                // Trims a chunk that would run past the first reported length so
                                // the copy stays inside dataBak.
                                if (pos + HttpDownloader.byteread >= contentLength_Org) {
                                    HttpDownloader.byteread = contentLength_Org - pos;
                                }
                                System.arraycopy(HttpDownloader.data, 0, dataBak, pos, HttpDownloader.byteread);
                                pos += HttpDownloader.byteread;
                                retry = 0;
                                continue;
                            }
                        }
                        ++retry;
                    }
                    // Only a completely filled buffer replaces data and turns a 4 into 0.
                    // Otherwise rc keeps the code of the last attempt.
                    if (pos == contentLength_Org) {
                        if (rc == 4) {
                            rc = 0;
                        }
                        HttpDownloader.data = dataBak;
                        break;
                    }
                    break;
                }
            }
        }
        closeConnection();
        GameMenu.log(new StringBuffer().append("downloadrc=").append(rc).toString());
        return rc;
    }

    public static void yieldThread() {
        Thread.yield();
    }

    public HttpDownloader() {
        super();
    }


}
