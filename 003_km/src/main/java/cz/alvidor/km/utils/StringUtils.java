/*
 * Escapes the five HTML-special characters into entities and copies every other character
 * unchanged.
 */
package cz.alvidor.km.utils;

/**
 * String helpers.
 */
public class StringUtils {
    /**
     * Escapes the HTML special characters; null gives an empty string.
     */
    public static String escapeHTML(String s) {
        if (s == null) return "";
        // The input length is only the starting capacity; each entity grows the text, e.g. "a<b"
        // (3 chars) becomes "a&lt;b" (6), and the buffer enlarges as needed.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
