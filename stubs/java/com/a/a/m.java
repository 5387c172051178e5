// Stand-in (not the real library) for the small PDF writer com.a.a.m that
// fragment/TaxResultFragment calls. It writes a plain PDF 1.4 document: catalog, page tree,
// one page object per page with the given MediaBox, one Type1 font resource per font chosen,
// a content stream of text operators per page, an xref table with byte offsets and a trailer.
// The document is returned as a String of single-byte characters (saved as ISO-8859-1), so
// one character is one byte and the offsets below are character counts.
package com.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class m {
    private final int width;
    private final int height;
    private final List<StringBuilder> pages = new ArrayList<>();
    /** Each entry is {subtype, baseFont}; entry i is the resource /F(i+1). */
    private final List<String[]> fonts = new ArrayList<>();
    private int currentPage;
    private int currentFont = -1;

    /** A document of one page, width x height points; that page is selected. */
    public m(int width, int height) {
        this.width = width;
        this.height = height;
        pages.add(new StringBuilder());
        currentPage = 0;
    }

    /** Chooses the font for the text placed after this call. */
    public void a(String subtype, String baseFont) {
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i)[0].equals(subtype) && fonts.get(i)[1].equals(baseFont)) {
                currentFont = i;
                return;
            }
        }
        fonts.add(new String[]{subtype, baseFont});
        currentFont = fonts.size() - 1;
    }

    /** Places text with its baseline starting at (x, y), in points from the lower left corner. */
    public void a(int x, int y, int size, String text) {
        if (currentFont < 0) {
            a("Type1", "Helvetica");
        }
        pages.get(currentPage).append("BT /F").append(currentFont + 1).append(' ').append(size)
                .append(" Tf ").append(x).append(' ').append(y).append(" Td (")
                .append(escape(text)).append(") Tj ET\n");
    }

    /** Number of pages. */
    public int b() {
        return pages.size();
    }

    /** Selects the page (counted from 0) that the following text goes on. */
    public void a(int page) {
        if (page < 0 || page >= pages.size()) {
            throw new IndexOutOfBoundsException("page " + page + " of " + pages.size());
        }
        currentPage = page;
    }

    /** The whole PDF document. */
    public String c() {
        if (fonts.isEmpty()) {
            fonts.add(new String[]{"Type1", "Helvetica"});
        }
        int pageCount = pages.size();
        // Objects: 1 catalog, 2 page tree, then the fonts, then for each page its page object
        // and its content stream.
        int firstFont = 3;
        int firstPage = firstFont + fonts.size();
        int objectCount = firstPage + 2 * pageCount - 1;
        int[] offsets = new int[objectCount + 1];

        StringBuilder out = new StringBuilder();
        // The comment's characters above 127 mark the file as binary, as PDF writers do.
        out.append("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");

        offsets[1] = out.length();
        out.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");

        offsets[2] = out.length();
        out.append("2 0 obj\n<< /Type /Pages /Kids [");
        for (int i = 0; i < pageCount; i++) {
            out.append(i == 0 ? "" : " ").append(firstPage + 2 * i).append(" 0 R");
        }
        out.append("] /Count ").append(pageCount).append(" >>\nendobj\n");

        StringBuilder fontResources = new StringBuilder("<< ");
        for (int i = 0; i < fonts.size(); i++) {
            int number = firstFont + i;
            fontResources.append("/F").append(i + 1).append(' ').append(number).append(" 0 R ");
            offsets[number] = out.length();
            out.append(number).append(" 0 obj\n<< /Type /Font /Subtype /").append(fonts.get(i)[0])
                    .append(" /BaseFont /").append(fonts.get(i)[1])
                    .append(" /Encoding /WinAnsiEncoding >>\nendobj\n");
        }
        fontResources.append(">>");

        for (int i = 0; i < pageCount; i++) {
            int pageObject = firstPage + 2 * i;
            int contentObject = pageObject + 1;
            offsets[pageObject] = out.length();
            out.append(pageObject).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ")
                    .append(width).append(' ').append(height).append("] /Resources << /Font ")
                    .append(fontResources).append(" >> /Contents ").append(contentObject)
                    .append(" 0 R >>\nendobj\n");
            String content = pages.get(i).toString();
            offsets[contentObject] = out.length();
            out.append(contentObject).append(" 0 obj\n<< /Length ").append(content.length())
                    .append(" >>\nstream\n").append(content).append("\nendstream\nendobj\n");
        }

        int xref = out.length();
        out.append("xref\n0 ").append(objectCount + 1).append('\n');
        out.append("0000000000 65535 f \n");
        for (int i = 1; i <= objectCount; i++) {
            out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offsets[i]));
        }
        out.append("trailer\n<< /Size ").append(objectCount + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        return out.toString();
    }

    /** Escapes a string for a PDF literal; characters outside Latin-1 become '?'. */
    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        String value = String.valueOf(text);
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\':
                case '(':
                case ')':
                    escaped.append('\\').append(ch);
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                default:
                    escaped.append(ch < 256 ? ch : '?');
            }
        }
        return escaped.toString();
    }
}
