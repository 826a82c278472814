/*
 * Describes one document by its file name plus two URLs, an HTML one and a file one; all three are
 * read-only strings here.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class WordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filename;

    private String htmlurl;

    private String fileurl;

    public String getFilename() {
        return filename;
    }

    public String getHtmlurl() {
        return htmlurl;
    }

    public String getFileurl() {
        return fileurl;
    }

}
