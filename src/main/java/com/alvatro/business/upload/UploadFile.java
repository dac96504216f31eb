/*
 * Describes one file part for MultipartUploader: its form field name, file name, content type and
 * the file whose bytes are streamed.
 */
package com.alvatro.business.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UploadFile {
    private String formName;
    private File file;
    /**
     * Default type, kept when the constructor is given null.
     */
    private String contentType = "application/octet-stream";
    private String fileName;
    private byte[] data;
    private InputStream stream;
    private int length;

    public UploadFile(String fileName, File file, String formName, String contentType) {
        this.fileName = fileName;
        this.formName = formName;
        this.file = file;
        // A file is required, so a null file fails here at construction rather than during the
        // upload.
        if(this.file==null){
            throw new NullPointerException("file 不能为空");
        }
        if(contentType != null) this.contentType = contentType;
    }

    public int getLength() {
        return length;
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Each call closes the stream from the previous call and opens a new one at the start of the
     * file. If opening fails, the field is not replaced, so the caller gets null unless closing
     * the old stream failed.
     */
    public InputStream openStream() {

        if(this.stream!=null){
            try {
                this.stream.close();
                this.stream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            this.stream = new FileInputStream(this.file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return this.stream;
    }

    public byte[] getData() {
        return this.data;
    }

    public String getFormName() {
        return formName;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getFileName() {
        return fileName;
    }

}
