/*
 * Static helpers for counting printf-style placeholders, 32-bit FNV-1a hashing of ASCII text,
 * extracting a zip archive into a directory, throttling repeated actions and reading a sticker XML
 * list into Contact objects. Subclasses also implement two abstract callbacks. unzipTo checks
 * every entry through isWithinDirectory, and isThrottled keeps its state in the shared static
 * lastActionTime.
 */
package app.club.dialogs;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.chat.model.Contact;

public abstract class AppUtils {
    public static int countPlaceholders(String text) {
        // A match is a % followed by any non-% characters that end in a digit, so "%1$s of %2$d"
        // counts 2, "%d" counts 0 and "%s 5" counts 1.
        Pattern pattern = Pattern.compile("%[^%]*\\d");
        Matcher matcher = pattern.matcher(text);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public static boolean isTextPresent(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static int fnv1aHash(String str) {
        // Starts from the 32-bit FNV offset basis 2166136261, which as an int is -2128831035; that
        // is also the result for an empty string.
        int hash = (int) 2166136261L;
        // Characters outside US-ASCII encode to '?', so "é" and "?" hash alike.
        byte[] bytes = str.getBytes(StandardCharsets.US_ASCII);
        for (byte b : bytes) {
            // XOR with the unsigned byte, then multiply by the FNV prime 16777619; int overflow
            // wraps modulo 2^32 as the algorithm requires.
            hash = (hash ^ (b & 0xFF)) * 0x01000193;
        }
        return hash;
    }

    public static void unzipTo(String zipFile, String targetDirectory) throws IOException {
        Charset cp866 = Charset.forName("CP866");
        // Entry names are decoded as CP866, and the outer finally closes this stream even when an
        // entry is rejected.
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile), cp866);
        try {
        File baseDirectory = new File(targetDirectory + File.separator + "");
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            String zipEntryName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                File outputDirectory = new File(targetDirectory + File.separator + zipEntryName);
                // A rejected entry throws and stops the whole extraction, and entries written
                // before it stay on disk.
                if (!isWithinDirectory(baseDirectory, outputDirectory)) {
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                }
                outputDirectory.mkdirs();
            } else {
                File outputFile = new File(targetDirectory + File.separator + zipEntryName);
                if (!isWithinDirectory(baseDirectory, outputFile)) {
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                }
                if (!outputFile.exists()) {
                    outputFile.getParentFile().mkdirs();
                    outputFile.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                try {
                byte[] buffer = new byte[1024];
                int count;
                // read returns -1 at the end of the current entry, not the archive, so each file
                // receives only its own bytes.
                while ((count = zipInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, count);
                    fileOutputStream.flush();
                }
                } finally {
                    fileOutputStream.close();
                }
            }
        }
        } finally {
            zipInputStream.close();
        }
    }

    private static boolean isWithinDirectory(File baseDirectory, File file) throws IOException {
        String basePath = baseDirectory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator suffix stops a sibling such as /data/xy from passing as inside /data/x;
        // with target /data/x, the entry ../y resolves to /data/y and fails.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(basePrefix);
    }

    public static long lastActionTime = 0;

    public static boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        // Within 600 ms of the last accepted call this returns true without moving the window, so
        // calls every 500 ms alternate: accepted at 0, throttled at 500, accepted at 1000.
        if (now - lastActionTime < 600) {
            return true;
        }
        lastActionTime = now;
        return false;
    }

    public abstract void onProgress(int progress);

    public abstract void onTypefaceLoaded(Typeface typeface, boolean isReset);

    public static ArrayList<Contact> parseStickers(InputStream is) throws IOException, XmlPullParserException {
        // Stays null unless a <stickerlist> start tag appears, and a later <stickerlist> replaces
        // it with a fresh list.
        ArrayList<Contact> stickers = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int eventType = parser.getEventType();
        Contact current = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("stickerlist".equals(parser.getName())) {
                        stickers = new ArrayList<>();
                    } else if ("sticker".equals(parser.getName())) {
                        current = new Contact();
                        current.contactType = 0;
                        current.contactName = "";
                        current.contactPhone = "";
                        current.contactMail = "";
                        current.contactNote = "";
                        current.contactSince = 0L;

                        String idAttr = parser.getAttributeValue(null, "id");
                        // The id attribute replaces the default type; Integer.parseInt throws
                        // NumberFormatException when the attribute is absent or not numeric.
                        current.contactType = Integer.parseInt(idAttr);
                    } else if ("name".equals(parser.getName())) {
                        // nextText leaves the parser on this element's end tag, so the switch
                        // never sees child end tags, only </sticker>.
                        current.contactName = parser.nextText();
                    } else if ("extra".equals(parser.getName())) {
                        current.contactPhone = parser.nextText();
                    } else if ("count".equals(parser.getName())) {
                        // The count is parsed but not stored.
                        Integer.parseInt(parser.nextText());
                    } else if ("link".equals(parser.getName())) {
                        current.contactMail = parser.nextText();
                    } else if ("thumbnail".equals(parser.getName())) {
                        current.contactNote = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("sticker".equals(parser.getName())) {
                        stickers.add(current);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return stickers;
    }
}
