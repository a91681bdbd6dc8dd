package com.zallador.rules.utils;

import com.zallador.rules.datamodel.IDataModelConstants;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;

/**
 * <p>IdentifierUtil is used to create suitable Java identifiers from the user
 * input, which are mainly rule- and topic names and parameter IDs.</p>
 * <p>Every illegal character is replaced separately by the hex encoding of its
 * UTF-8 bytes, which keeps the names readable.</p>
 */
public class IdentifierUtil implements IDataModelConstants {

    /**
     * Create a corresponding rule runtime name for the specified name.
     * @param input The name from the rule modeling environment.
     * @return The corresponding name for rule runtime.
     */
    public static String getCorrespondingIdentifier(String input) {
        return replaceIllegalCharactersOnly(input);
    }

    private static String replaceIllegalCharactersOnly(String input) {
        // Every character outside ASCII letters, digits and underscore is replaced; a leading
        // digit is kept as is.
        String regex = "([^0-9A-Za-z_])";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // The replacement is lowercase hex of the UTF-8 bytes. For example, "a-b" becomes
            // "a2db" and "ü" becomes "c3bc". It contains only hex digits, so appendReplacement
            // never sees "$" or "\". Distinct inputs can collide: "a-b" and "a2db" both give
            // "a2db".
            String replacement = convertIllegalCharacter(m.group(1));
            m.appendReplacement(sb, replacement);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String convertIllegalCharacter(String character) {
        try {
            return new String(Hex.encodeHex(character.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this is not reached in
            // practice.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a package name from the path segments, each segment prefixed
     * with "pkg" and converted to a valid identifier.
     */
    public static String getPackageNameForPath(String[] segments) {
        String packageName = "";

        // A null or empty array gives "". Blank inner segments are skipped, but the last segment
        // is always appended. For example, {"a b","","c"} gives "pkga20b.pkgc", and {"x"," "}
        // gives "pkgx.pkg". The "pkg" prefix keeps a segment that starts with a digit from
        // starting the package part with one.
        if (segments != null && segments.length > 0) {
            StringBuffer buf = new StringBuffer();
            int i;
            for (i = 0; i < segments.length - 1; i++) {
                if (segments[i].trim().length() > 0)
                    buf.append("pkg").append(
                            getCorrespondingIdentifier(segments[i].trim()))
                            .append(".");
            }
            buf.append("pkg").append(
                    getCorrespondingIdentifier(segments[i].trim()));
            packageName = buf.toString();

        }

        return packageName;
    }

}
