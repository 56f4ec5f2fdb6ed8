/*
 * Uploads one chat attachment as a multipart/form-data POST, written by hand over a raw socket:
 * TLS on port 443 for https, plain TCP otherwise. run opens the socket, writes the request line
 * and headers, then the text fields, then the file part, posting progress to the listener on the
 * SDK handler. Content-Length is computed in advance, so the sizing methods must match the writing
 * methods byte for byte. Once the reply is read, the message is marked sent or failed and a
 * refreshchat broadcast goes out. Removing the path from UploadManager's active list stops the
 * copy loop.
 */
package com.zoho.livechat.android.articles;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.models.Attachment;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.network.messaging.core.exceptions.UploadException;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.utils.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.nio.CharBuffer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class FileUploader extends Thread {

    private String filePath;
    private ChatMessage chatMessage;
    private Attachment attachment;
    private boolean appLogs = false;


    private String userAgent = "LiveDesk/1.1(" + ViewUtils.getPlatformName().trim() + ";" + ViewUtils.getPlatformVersion().trim() + ")";
    /**
     * The boundary is SwA, the current time in milliseconds, then SwA again. contentType stays
     * null until writeRequestHeader fills it, and both computeContentLength and writeFormFields
     * read it, so the header must be written first.
     */
    private String contentType, boundary = "SwA" + Long.toString(System.currentTimeMillis()) + "SwA";
    /**
     * The request line and all headers must fit in 1024 chars; put throws BufferOverflowException
     * past that.
     */
    private CharBuffer headerBuffer = CharBuffer.allocate(1024);
    private FileInputStream fileStream = null;
    private Socket socket = null;
    private InputStream socketInput = null;
    private OutputStream socketOutput = null;
    /**
     * Set by markFailed, which can also run on the handler thread from a progress callback; run
     * checks it before marking the message sent.
     */
    private boolean uploadFailed = false;

    public FileUploader(String filePath, ChatMessage chatMessage, boolean appLogs) {
        this.filePath = filePath;
        this.chatMessage = chatMessage;
        this.appLogs = appLogs;
        attachment = chatMessage.getAttachment();
    }

    private void writeRequestHeader() throws UploadException, UnsupportedEncodingException {
        // clear resets position and limit, so each call builds the header from an empty buffer.
        headerBuffer.clear();
        headerBuffer.put("\r\nPOST /" + ChatUtils.getScreenName() + "/upload.ls HTTP/1.1\r\n");
        writeHeader("Host", ServerConfig.getHost());
        // run() reads the reply until the server closes the connection, so none is kept open.
        writeHeader("Connection", "close");
        File file = new File(filePath);
        // The type is looked up from the file name's extension.
        contentType = HttpsURLConnection.getFileNameMap().getContentTypeFor(file.getName());
        long contentLength = file.length();
        contentLength += computeContentLength();
        // The file size plus the framing around it; for example, a 10,000-byte file with 1,500
        // bytes of parts and boundaries gives Content-Length: 11500. The sum is cast to int.
        writeHeader("Content-Length", String.valueOf((int) contentLength));
        writeHeader("Origin", ServerConfig.getBaseUrl());
        writeHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
        writeHeader("user-agent", userAgent);
        headerBuffer.put("\r\n");
        // flip sets the limit to what was written, so toString returns only the header text.
        headerBuffer.flip();
        writeBytes(headerBuffer.toString().getBytes("UTF-8"));
    }


    private void writeFormFields() throws Exception {
        writeField("sender", chatMessage.getSender(), socketOutput, boundary);
        writeField("chid", chatMessage.getChatId(), socketOutput, boundary);
        writeField("mod", "att", socketOutput, boundary);
        writeField("msgid", chatMessage.getMessageId(), socketOutput, boundary);
        writeField("sid", LiveChatUtil.getSessionId(), socketOutput, boundary);
        if(appLogs)
            writeField("filetype","applogs", socketOutput, boundary);
        writeField("visitorid", ChatUtils.getVisitorId(chatMessage.getChatId()), socketOutput, boundary);
        writeField("dname", chatMessage.getDisplayName(), socketOutput, boundary);
        File file = new File(filePath);
        fileStream = new FileInputStream(file);
        // Spaces become underscores here and in computeContentLength alike, so the written file
        // name and the counted one agree.
        writeFilePart((int)file.length(), attachment.getFileName().replace(' ', '_'), fileStream, socketOutput, boundary, contentType);
    }

    /**
     * Writes the part headers, then hands off to copyFileContent, which sends the file bytes and
     * the closing boundary of the whole body.
     */
    private void writeFilePart(int fileLength, String filename, FileInputStream fis, OutputStream ops, String boundary, String contentType) throws Exception {
        ops.write(("--" + boundary + "\r\n").getBytes());
        ops.write(("content-disposition:form-data;name=\"file1\";filename=\"" + filename + "\"\r\n").getBytes("UTF-8"));
        ops.write("Content-Transfer-Encoding: binary\r\n".getBytes());
        ops.write(("Content-Type:" + contentType + "\r\n").getBytes());
        ops.write("\r\n".getBytes());
        copyFileContent(fileLength, fis, ops);
    }

    private void writeField(String name, String value, OutputStream out, String boundary) throws IOException {
        out.write(("--" + boundary + "\r\n").getBytes());
        out.write(("content-disposition:form-data; name=\"" + name + "\"\r\n").getBytes());
        out.write("Content-Type:text/plain;charset=UTF-8\r\n".getBytes());
        out.write("Content-Transfer-Encoding: 8bit\r\n".getBytes());
        out.write("\r\n".getBytes());
        // getBytes uses the default charset; fieldPartLength counts the value with the same call,
        // so the two lengths match.
        out.write(value.getBytes());
        out.write("\r\n".getBytes());
        out.flush();
    }

    /**
     * Each closed stream is set to null, so a second call skips it; an exception on one close
     * skips the ones after it and is only logged.
     */
    private void closeStreams() {
        try {
            if (socketInput != null) {
                socketInput.close();
                socketInput = null;
            }
            if (fileStream != null) {
                fileStream.close();
                fileStream = null;
            }
            if (socketOutput != null) {
                socketOutput.close();
                socketOutput = null;
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
    }

    // Sends the file and reports progress to the listener in 20 steps
    private void copyFileContent(int fileSize, FileInputStream fis, OutputStream ous) throws Exception {
        // Progress is reported in twentieths of fileSize. With a 100,000-byte file each step is
        // 5,000 bytes. The second 4,096-byte chunk ends at 8,192 and moves the step to 2. The step
        // then rises by at most one per chunk. The first post comes after the sixth chunk, at
        // 24,576 bytes, and reports 5 of 20.
        int bufferSize = 4096;
        boolean progressSent = false;
        int relativeProgress = 1;
        byte[] buf = new byte[bufferSize];
        int bytesRead;
        int progress = 0;
        while ((bytesRead = fis.read(buf)) != -1) {
            // Checked before every write, so cancelling through UploadManager stops the upload
            // within one chunk; run's catch turns the exception into a failure.
            if (!UploadManager.getInstance().isActive(filePath)) {
                throw new Exception("upload cancelled");
            }
            ous.write(buf, 0, bytesRead);
            ous.flush();
            progress += bytesRead;
            // The long cast keeps fileSize times the step from overflowing int for files over
            // about 107 million bytes.
            if (relativeProgress != 1 && progress <= ((long) fileSize * relativeProgress / 20) && !progressSent) {
                if (UploadManager.getInstance().getListener(filePath) != null) {
                    // Copied into an effectively final local so the posted Runnable reports this
                    // step even after the counter moves on.
                    int currentProgress = relativeProgress;
                    LiveChatSdk.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The listener is looked up again on the handler thread because
                                // run may remove it before the post runs; an exception from it
                                // marks the upload failed.
                                if (UploadManager.getInstance().getListener(filePath) != null) {
                                    UploadManager.getInstance().getListener(filePath).onProgress(currentProgress, 20);
                                }
                            } catch (Exception e) {
                                ChatUtils.logException(e);
                                markFailed();
                            }
                        }
                    });
                }
                progressSent = true;
            } else {
                if (progress >= ((long) fileSize * relativeProgress / 20)) {
                    progressSent = false;
                    relativeProgress++;
                }
            }
        }
        // The CRLF and the closing boundary end the multipart body; filePartHeaderLength counts
        // both.
        ous.write("\r\n".getBytes());
        ous.write(("--" + boundary + "--").getBytes());
        ous.flush();
    }

    private void openConnection() throws Exception {
        try {
            String uri = ServerConfig.getBaseUrl() + "/" + ChatUtils.getScreenName() + "/upload.ls";
            URI url = new URI(uri);
            String hostname = url.getHost();
            boolean https = url.getScheme().equalsIgnoreCase("https");
            if (https) {
                SSLContext sc = SSLContext.getInstance("TLS");
                // Passing nulls makes TLS use the platform's default key managers, trust managers
                // and random source.
                sc.init(null, null, null);
                SSLSocketFactory sf = sc.getSocketFactory();
                // An https base URL always connects to port 443; any port in the URI is not used
                // on this branch.
                socket = sf.createSocket(hostname, 443);
                // The certificate must name this host, as HttpsURLConnection checks; getSession
                // runs the handshake.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, ((SSLSocket) socket).getSession())) {
                    throw new SSLPeerUnverifiedException("certificate does not name " + hostname);
                }
            } else {
                // URI reports -1 when no port is given
                int port = url.getPort() == -1 ? 80 : url.getPort();
                socket = new Socket(hostname, port);
            }
            // A small send buffer keeps the writes, and so the progress, in step with the bytes that
            // leave; a large one takes in a file of a few MB at once.
            socket.setSendBufferSize(64 * 1024);
            socketInput = socket.getInputStream();
            socketOutput = socket.getOutputStream();
        } catch (Exception e) {
            // Only the message of the cause is kept; its type and stack trace are not passed on.
            throw new Exception("Exception : " + e.getMessage());
        }
    }

    /**
     * Must equal what writeFilePart and copyFileContent write around the file bytes. The two CRLFs
     * are the blank line after the part headers and the line before the closing boundary; only the
     * total matters, not the order.
     */
    private int filePartHeaderLength(String fileName, String boundary, String contentType) {
        int headerLength = 0;
        headerLength += ("--" + boundary + "\r\n").length();
        try {
            // The file name is counted in UTF-8 bytes, the same encoding writeFilePart uses for
            // that line.
            headerLength += ("content-disposition:form-data;name=\"file1\";filename=\"" + fileName + "\"\r\n").getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            ChatUtils.logException(e);
        }
        headerLength += ("Content-Type:" + contentType + "\r\n").length();
        headerLength += "Content-Transfer-Encoding: binary\r\n".length();
        headerLength += "\r\n".length();
        headerLength += "\r\n".length();
        headerLength += ("--" + boundary + "--").length();
        return headerLength;
    }

    /**
     * Mirrors writeField: boundary line, three header lines, blank line, the value's bytes and a
     * trailing CRLF.
     */
    private int fieldPartLength(String fieldName, String value, String boundary) {
        int fieldLength = 0;
        fieldLength += ("--" + boundary + "\r\n").length();
        fieldLength += ("content-disposition:form-data; name=\"" + fieldName + "\"\r\n").length();
        fieldLength += "Content-Type:text/plain;charset=UTF-8\r\n".length();
        fieldLength += "Content-Transfer-Encoding: 8bit\r\n".length();
        fieldLength += "\r\n".length();
        fieldLength += value.getBytes().length;
        fieldLength += "\r\n".length();
        return fieldLength;
    }

    // Size of the multipart body without the file content itself
    private int computeContentLength() {
        int contentLength = 0;
        contentLength += fieldPartLength("sender", chatMessage.getSender(), boundary);
        contentLength += fieldPartLength("chid", chatMessage.getChatId(), boundary);
        contentLength += fieldPartLength("mod", "att", boundary);
        contentLength += fieldPartLength("msgid", chatMessage.getMessageId(), boundary);
        // The fields are summed in a different order from how writeFormFields writes them, which
        // is fine because only the total is used; the filetype field is counted under the same
        // appLogs condition.
        if(appLogs)
            contentLength += fieldPartLength("filetype","applogs",boundary);
        contentLength += fieldPartLength("sid", LiveChatUtil.getSessionId(), boundary);
        contentLength += fieldPartLength("visitorid", ChatUtils.getVisitorId(chatMessage.getChatId()), boundary);
        contentLength += fieldPartLength("dname", chatMessage.getDisplayName(), boundary);
        contentLength += filePartHeaderLength(attachment.getFileName().replace(' ', '_'), boundary, contentType);
        return contentLength;
    }

    /**
     * A message already DELIVERED or SENT keeps its status, so a late failure does not downgrade
     * it; the refresh broadcast is sent in every case.
     */
    private void markFailed() {
        uploadFailed = true;
        if (chatMessage.getStatus() != MessageStatus.DELIVERED.getCode() &&
                chatMessage.getStatus() != MessageStatus.SENT.getCode()) {
            chatMessage.setStatus(MessageStatus.FAILURE.getCode());

            ArticleDataHandler.INSTANCE.updateMessage(LiveChatSdk.getInstance().getContext().getContentResolver(), chatMessage);
        }

        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", "refreshchat");
        intent.putExtra("chid", chatMessage.getChatId());
        LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * IOException is rethrown as UploadException, which run's catch treats as a failed upload.
     */
    private void writeBytes(byte[] bytes) throws UploadException {
        try {
            socketOutput.write(bytes);
            socketOutput.flush();
        } catch (IOException e) {
            throw new UploadException("IOException on write");
        }
    }

    private void writeHeader(String headerName, String headerValue) {
        headerBuffer.put(headerName);
        headerBuffer.put(": ");
        headerBuffer.put(headerValue);
        headerBuffer.put("\r\n");
    }

    @Override
    public void run() {
        try {
            openConnection();
            writeRequestHeader();
            writeFormFields();

            StringBuffer buf = new StringBuffer();
            int ch;
            // Reads one byte at a time until the server closes the connection, as the Connection:
            // close header asks; each byte becomes one char.
            while ((ch = socketInput.read()) >= 0) {
                buf.append((char) ch);
            }
            // The server has answered (the body may have sat in the socket's buffers until then):
            // from here the same path can be uploaded again through startUpload, and cancelling
            // has no effect. Progress posts still queued find no listener.
            UploadManager.getInstance().removeActive(filePath);

            if (UploadManager.getInstance().getListener(filePath) != null) {
                UploadManager.getInstance().removeListener(filePath);
            }
            if (buf.length() == 0) {
                markFailed();
            }
            // In a status line such as "HTTP/1.1 200 OK", chars 9 to 11 hold the code. A 200 whose
            // body mentions operation_not_allowed or maxfilesize still counts as a failure.
            if (!buf.substring(9, 12).equals("200") ||
                    buf.substring(9, 12).equals("200") && (buf.toString().contains("fileupload.operation_not_allowed") || buf.toString().contains("maxfilesize"))
            ) {
                markFailed();
            }
            // The status is re-read from storage, so a DELIVERED status set elsewhere during the
            // upload is not overwritten with SENT.
            if (!uploadFailed && ChatUtils.getMessageById(chatMessage.getMessageId()).getStatus() != MessageStatus.DELIVERED.getCode()) {
                chatMessage.setStatus(MessageStatus.SENT.getCode());

                ArticleDataHandler.INSTANCE.updateMessage(LiveChatSdk.getInstance().getContext().getContentResolver(), chatMessage);

                Intent intent = new Intent("receivelivechat");
                intent.putExtra("message", "refreshchat");
                intent.putExtra("chid", chatMessage.getChatId());
                LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
            // This path skips the normal removal, so the active entry and the listener are dropped
            // here, letting the same path be uploaded again.
            UploadManager.getInstance().removeActive(filePath);
            UploadManager.getInstance().removeListener(filePath);
            markFailed();
        }finally {
            // Runs on every path, so the socket and file stream are released whether the upload
            // succeeded or failed.
            closeStreams();
        }
    }
}
