/*
 * Sends a multipart/form-data POST over a raw socket and returns the response line that carries
 * the result. It first sums the byte sizes of every part it will write to get Content-Length. It
 * then opens a plain or TLS socket, writes the request line, headers, text fields and each file
 * part, reporting progress as file bytes go out. Finally it reads the response line by line. The
 * result is the first line after the fifth whose trimmed text contains code past its first
 * character, or null when none is found or any step throws.
 */
package com.alvatro.business.upload;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import java.util.Map;
import java.util.Set;

public class MultipartUploader {
    /**
     * Each part opens with two dashes and this value, and the body closes with the same plus two
     * trailing dashes.
     */
    private static final String BOUNDARY = "---------------------------7da2137580612";

    public static String post(String actionUrl, Map<String,String> params, UploadFile[] files, UploadCallback callback) {
        String msg = null;
        try {

            // Content-Length must equal the bytes written below, so this pass builds the same
            // header strings that the writing pass sends.
            int length = -1;
            int lenghttmp = 0;
            for (UploadFile file : files) {
                StringBuilder buffer = new StringBuilder();
                buffer.append("--").append(BOUNDARY).append("\r\n");
                buffer.append("Content-Disposition: form-data;name=\"" + file.getFormName() + "\";filename=\""
                        + file.getFileName() + "\"\r\n");
                buffer.append("Content-Type: " + file.getContentType() + "\r\n\r\n");
                // Counts the CRLF written after each file's data.
                buffer.append("\r\n");
                lenghttmp += buffer.toString().getBytes().length;
                // openStream here only checks that the file opens; the writing pass calls it
                // again, which closes this stream and opens a new one.
                if (file.openStream() != null) {
                    if(file.getFile()!=null){
                        // A file-backed part is sized by the file's length on disk, taken before
                        // it is streamed.
                        lenghttmp += file.getFile().length();
                    }else{
                        lenghttmp += file.getLength();
                    }
                } else {
                    lenghttmp += file.getData().length;
                }
            }

            StringBuilder sbBuilder = new StringBuilder();
            Set<String> headers = params.keySet();
            Iterator<String> headerIterator = headers.iterator();
            while (headerIterator.hasNext()) {
                String key = headerIterator.next();
                sbBuilder.append("--").append(BOUNDARY).append( "\r\n");
                sbBuilder.append( "Content-Disposition: form-data; name=\"" + key+ "\"\r\n\r\n");
                sbBuilder.append( params.get(key));
                sbBuilder.append( "\r\n");
            }

            String strBufBegin = sbBuilder.toString();
            // Text fields are counted as one block because they are written as this single string.
            lenghttmp += strBufBegin.getBytes().length;

            String strBufEnd = "--" + BOUNDARY + "--\r\n";
            lenghttmp += strBufEnd.getBytes().length;

            length = lenghttmp;

            URL url = new URL(actionUrl);
            boolean secure = "https".equalsIgnoreCase(url.getProtocol());
            int port = url.getPort() == -1 ? (secure ? 443 : 80) : url.getPort();
            Socket client;
            if (secure) {
                SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(url.getHost(), port);
                // The handshake runs first so that a session exists to check against the URL host.
                sslSocket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(url.getHost(), sslSocket.getSession())) {
                    sslSocket.close();
                    throw new SSLPeerUnverifiedException("Hostname " + url.getHost() + " not verified");
                }
                client = sslSocket;
            } else {
                InetAddress address = InetAddress.getByName(url.getHost());
                client = new Socket(address, port);
            }

            Log.i("hbgz","socket connected is "+client.isConnected());
            if (client.isConnected()) {
                OutputStream outStream = client.getOutputStream();
                // Only the path is sent as the request target, so any query string in actionUrl is
                // dropped; an empty path is sent as "/".
                String path = url.getPath().isEmpty() ? "/" : url.getPath();

                outStream.write(("POST " + path + " HTTP/1.1\r\n").getBytes());
                outStream.write("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n".getBytes());
                outStream.write("Accept-Language: zh-CN\r\n".getBytes());
                outStream.write(("Content-Type: multipart/form-data; boundary=" + MultipartUploader.BOUNDARY + "\r\n").getBytes());
                outStream.write(("Content-Length: " + length + "\r\n").getBytes());
                outStream.write("Connection: close\r\n".getBytes());
                // The port is always included, even when it is the default.
                outStream.write(("Host: " + url.getHost() + ":" + port + "\r\n").getBytes());
                outStream.write("platform: 1\r\n".getBytes());
                outStream.write("\r\n".getBytes());
                // Text fields go before any file part, in the same order they were counted.
                outStream.write(strBufBegin.getBytes());

                // Running count of file bytes streamed across all files; unlike length it leaves
                // out headers and boundaries, and onProgress reports it against the full body
                // size.
                int totalLength = 0;

                for (UploadFile file : files) {
                    String fileDescribe = "Content-Disposition: form-data;name=\"" + file.getFormName() + "\";filename=\""
                            + file.getFileName() + "\"\r\n";
                    // form property
                    String requestBody = "--" + BOUNDARY + "\r\n";
                    outStream.write((requestBody + fileDescribe).getBytes());
                    outStream.write(("Content-Type: " + file.getContentType() + "\r\n\r\n").getBytes());

                    InputStream dataStream = file.openStream();
                    if (dataStream != null) {

                        // Streams in 200 KB chunks so a large file is not held in memory at once.
                        int bufsize = 200 * 1024;
                        byte[] buffer = new byte[bufsize];
                        int size = 0;
                        while ((size = dataStream.read(buffer, 0, bufsize)) != -1) {
                            outStream.write(buffer, 0, size);
                            totalLength += size;
                            callback.onProgress(length, totalLength);
                        }
                        dataStream.close();

                    } else {
                        // A part without a stream sends its in-memory bytes instead.
                        outStream.write(file.getData(), 0, file.getData().length);
                    }
                    // This is the CRLF counted for each file in the length pass.
                    outStream.write("\r\n".getBytes());
                }

                // The closing boundary ends the body, where Content-Length was sized to end.
                outStream.write(strBufEnd.getBytes());

                BufferedReader reader = new BufferedReader(new InputStreamReader(client
                        .getInputStream()));
                String str;
                int line = 1;
                boolean is200 = false;
                boolean containsKey = false;
                while ((str = reader.readLine()) != null) {
                    System.out.println("reader:" + str);
                    // is200 comes from the status line, for example HTTP/1.1 200 OK has 200 at
                    // index 9; either way, the line chosen below is the same.
                    if (line == 1 && str.indexOf("200") > 0) {
                        is200 = true;
                    }
                    // Only lines after the fifth are searched; a body line like
                    // {"code":0,"msg":"ok"} has code at index 2 and is returned trimmed.
                    if (line > 5 && str.trim().indexOf("code") > 0) {
                        containsKey = true;
                    }
                    if (is200 && containsKey) {
                        msg = str.trim();
                        break;
                    } else if (line > 5 && str.trim().indexOf("code") > 0) {
                        msg = str.trim();
                        break;
                    }
                    line++;
                }

                // Connection: close was sent, so the socket is shut down and closed after this one
                // exchange.
                outStream.flush();
                if (client != null && client.isConnected()) {
                    client.shutdownInput();
                    client.shutdownOutput();
                }
                outStream.close();
                reader.close();
                client.close();
                return msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg = null;
        }
        // Null here means an exception was caught or the socket reported that it was not
        // connected.
        return msg;
    }
}
