package com.calnelor.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class EolCheck {
    
    /**
     * The maximum acceptible ASCII value.
     */
    private static final byte MAX_ASCII_VALUE = Byte.MAX_VALUE;
    
    /**
     * Line feed '\n' in ASCII. 
     */
    private static final byte LF = 10;
    
    /**
     * Carriage return '\r' in ASCII.
     */
    private static final byte CR = 13;
    private static final Logger LOG = Logger.getLogger(EolCheck.class);

    /**
     * Determines whether a file is textual or binary, and if it's textual what
     * the line terminator is.
     *
     * @param pFileName  file to check
     * @return String terminator description
     */
    public String check(final String pFileName) {
        
        String result = "unknown";
        
        File file = new File(pFileName);
        
        if (file.exists()) {
            if (file.isDirectory()) {
                result = "directory";
            }
            else {
                boolean validFile = true;
                boolean hasCR = false;
                boolean hasLF = false;
                try {
                    byte[] buffer = new byte[1024];
                    // Persists across buffer reads so a CR at the end of one block still pairs
                    // with an LF starting the next.
                    byte lastByte = -1;
                    FileInputStream in = new FileInputStream(file);
                    int len = in.read(buffer);
                    
                    while ((len != -1) && validFile) {
                        for (int i = 0; validFile && (i < len); i++) {
                            byte b = buffer[i];
                            // Bytes are signed, so compare the unsigned value.
                            validFile = ((b & 0xFF) <= MAX_ASCII_VALUE);
                            if (validFile) {

                                // The \r needs to be immediately before an \n -- otherwise it's truly
                                // a stray carriage return with no (immediately following) line feed.
                                if ((b == LF) && (lastByte == CR)) {
                                    hasCR = true;
                                    hasLF = true;
                                }
                            }
                            lastByte = b;
                        }
                        len = in.read(buffer);
                    }
                    
                    // Skipped if a read throws, leaving the stream open; the result then stays
                    // "unknown".
                    in.close();
                    
                    if (validFile) {
                        // An empty file counts as text with Unix line ends.
                        result = ((hasCR && hasLF) ? "Windows EOL" : "Unix EOL");
                    }
                    else {
                        result = "not a text file";
                    }
                }
                catch (IOException ioe) {
                    LOG.error("Problem reading file.", ioe);
                }
            }
        }
        else {
            result = "no such file";
        }
        
        return result;
    }
    
    public void report(String pFileName) {
        System.out.println(pFileName + ": " + check(pFileName));
    }
    
    public static void main(String[] pArgs) {
        EolCheck eol = new EolCheck();
        for (String arg : pArgs) {
            eol.report(arg);
        }
    }
}
