/*
 * Turns Android binary XML bytes into indented, readable text. decodeXml finds the string pool and
 * the first start-tag chunk, then walks the start and end tag chunks in order. Names and values
 * are resolved through getPoolString and readUtf16String, and each line goes through
 * writeIndentedLine into one shared byte buffer. toByteArray returns everything written so far, so
 * text from repeated decodeXml calls on one instance accumulates.
 */
package net.qualeren.jointops.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AxmlPrinter {

    private final static String LOG_TAG = AxmlPrinter.class.getName();

    /**
     * Chunk type words as returned by readInt32; a chunk of any type other than start or end tag,
     * END_NAMESPACE_TYPE included, stops decodeXml.
     */
    public static int END_NAMESPACE_TYPE = 0x00100101;
    public static int START_TAG_TYPE = 0x00100102;
    public static int END_TAG_TYPE = 0x00100103;

    /**
     * writeIndentedLine takes prefixes of this string, so its length bounds the visible
     * indentation.
     */
    public static String INDENT_SPACES = "                                             ";
    private ByteArrayOutputStream output = new ByteArrayOutputStream();

    public AxmlPrinter() {}

    /**
     * Decodes at construction, so the text is ready from toByteArray.
     */
    public AxmlPrinter(byte[] data) {
        decodeXml(data);
    }

    private void writeString(String str)
    {
        try {
            this.output.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first two bytes are a little-endian character count, e.g. bytes 05 00 give 5. Characters
     * follow at offset + 2, two bytes apiece, and the kept bytes become a String in the platform
     * default charset.
     */
    public String readUtf16String(byte[] data, int offset) {
        int length    = (data[offset + 1] << 8 & 0xFF00) | (data[offset] & 0xFF);
        byte[] buffer = new byte[length];
        // Keeps only the low byte of each UTF-16 character
        for(int i = 0; i < length; i++) {
            buffer[i] = data[offset + 2 + i* 2];
        }
        return new String(buffer);
    }

    public String getPoolString(byte[] data, int stringTableOffset,
                                    int stringsOffset, int index)
    {
        // A negative index yields null, which string concatenation later prints as "null".
        if (index < 0) return null;
        // Each pool entry is a 4-byte offset, so index 3 is read at stringTableOffset + 12, and
        // the offset found there counts from stringsOffset.
        int offset = stringTableOffset + index * 4;
        offset = stringsOffset + readInt32(data, offset);
        return readUtf16String(data, offset);
    }

    public void writeIndentedLine(int indent, String str)
    {
        // Two spaces per level, capped at the length of INDENT_SPACES so deep nesting cannot
        // overrun substring; each line ends with a line break.
        str = INDENT_SPACES.substring(0, Math.min(indent * 2,
                INDENT_SPACES.length()))
                + str + "\n";
        writeString(str);
    }

    public void decodeXml(byte[] data)
    {
        // The offset table is taken to start at 0x24 and the string data right after it: with 10
        // strings, stringsOffset is 0x24 + 40 = 76.
        int stringTableOffset = 0x24;
        int stringCount = readInt32(data, 0x10);
        int stringsOffset = stringTableOffset + stringCount * 4;
        int startOffset = readInt32(data, 12);
        int off = startOffset;
        // Scan for the first start tag; fall back to the initial offset if none is found
        while (true) {
            // Stops before reading past the end. With no start tag found, decoding restarts at
            // startOffset, where any type other than a start or end tag ends the main loop at
            // once.
            if (off >= data.length - 4) {
                off = startOffset;
                break;
            }
            int blockType = readInt32(data, off);
            if (blockType == START_TAG_TYPE) {
                break;
            }
            off += 4;
        }
        int indent = 0;
        int startLineNumber = -2;
        while (off < data.length) {
            int blockType = readInt32(data, off);
            // Every chunk has its line number at +8 and its name index at +20, so these are read
            // before the type is checked.
            int lineNumber = readInt32(data, off + 8);
            int nameIndex = readInt32(data, off + 20);
            if (blockType == START_TAG_TYPE) {
                off += 24; // 16 + 8
                int namespace = readInt32(data, off);
                int attrCount = readInt32(data, off + 4);
                // Attributes begin 36 bytes after the chunk start, and each takes 20 bytes:
                // namespace, name, raw value index, flags and typed value.
                off += 12;
                String tagName = getPoolString(data, stringTableOffset, stringsOffset,
                        nameIndex);
                StringBuffer attrs = new StringBuffer();
                for (int i = 0; i < attrCount; i++) {
                    int attrNameNamespace = readInt32(data, off);
                    int attrNameIndex = readInt32(data, off + 4);
                    int attrValueIndex = readInt32(data, off + 8);
                    int attrFlags = readInt32(data, off + 12);
                    int typedValue = readInt32(data, off + 16);
                    off += 20;
                    String attrName = getPoolString(data, stringTableOffset,
                            stringsOffset, attrNameIndex);
                    // A raw value index of -1 means there is no string value, so the typed data is
                    // shown in hex: 255 prints as resourceID 0xff.
                    String attrValue = attrValueIndex != -1 ? getPoolString(data,
                            stringTableOffset, stringsOffset, attrValueIndex) :"resourceID 0x"+ Integer.toHexString(typedValue);
                    attrs.append(" " + attrName + "=\"" + attrValue + "\"");
                }
                writeIndentedLine(indent, "<" + tagName + attrs + ">");
                indent++;
                // The next end tag reports a range from this line to its own; -2 is printed if an
                // end tag comes before any start tag.
                startLineNumber = lineNumber;
            } else if(blockType == END_TAG_TYPE) {
                // Decrementing before printing lines the closing tag up with its opening tag.
                indent--;
                off += 24; // 16 + 8
                String tagName = getPoolString(data, stringTableOffset, stringsOffset,
                        nameIndex);
                writeIndentedLine(indent, "</" + tagName + ">  (line "+startLineNumber+"-"+lineNumber+")");
            } else {
                break;
            }
        }
    }

    public byte[] toByteArray(){
        return this.output.toByteArray();
    }

    public int readInt32(byte[] data, int offset) {
        // Little-endian: bytes 02 01 10 00 give 0x00100102, which is START_TAG_TYPE. Each mask
        // strips the sign extension Java applies to negative bytes.
        return ((data[offset + 3] << 24) & 0xFF000000)
                | ((data[offset + 2] << 16) & 0x00FF0000)
                | ((data[offset + 1] << 8) & 0x0000FF00) | (data[offset] & 0x000000FF);
    }
}
