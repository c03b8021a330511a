package com.solravo.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /**
     * When success is false, string stays null.
     */
    public static class ReadFileResult {
        /** False when the file is missing or can't be read. */
        public boolean success;
        public String string;
    }

    public static ReadFileResult readStringFrom(File file) {
        ReadFileResult result = new ReadFileResult();
        try {
            result.string = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            result.success = true;
        } catch (IOException e) {
            result.success = false;
        }
        return result;
    }

    /**
     * Writes the text as UTF-8, replacing what the file held.
     */
    public static void writeString(String string, File file) {
        try {
            // Creates the file if it is missing and truncates it otherwise.
            Files.write(file.toPath(), string.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only printed, and the caller is never told.
            e.printStackTrace();
        }
    }
}
