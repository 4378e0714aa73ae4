package com.bravano.vvportal.support;

/**
 * Which format a book's content was made in.
 */
public class FormatUtil {

    /**
     * New-format books are laid out from an EPUB: the content file is an .epub, or the data
     * source is 2 (made in the new editor). Others are page images of a PDF.
     */
    public static boolean isNewFormat(String filePath, int dataSource) {
        return dataSource == 2 || (filePath != null && filePath.toLowerCase().endsWith(".epub"));
    }
}
