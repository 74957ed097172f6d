/*
 * Lays out text as word-wrapped lines within a fixed pixel width and paints the part inside a
 * scrollable window. layoutLines splits the text at newlines and hands each piece to addLine,
 * which cuts it into lines that fit. paint lays the text out again when dirty, then draws only the
 * lines overlapping the window from scrollOffset down, and restores the caller's clip and font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WrappedText extends Layer {
    /**
     * Caps how many characters one line may try. It is static, so the most recent layout sets it
     * for every instance.
     */
    private static int maxRunLength = 32;

    private int color = 0;
    private Font font;
    private String text;

    public int textHeight = 0;
    public int scrollOffset = 0;
    private int lineHeight;
    /**
     * Each row is {start, length, pixel width, x offset}, stored as shorts, so start and length
     * must stay within short range. The array doubles when full.
     */
    private short[][] lines = new short[5][4];
    private int lineCount = 0;
    private int alignment = 0;
    private boolean dirty = true;

    public WrappedText(String text, Font font, int width, int visibleHeight) {
        this.text = text;
        this.dirty = true;

        // the font argument is not used; the default system font always applies
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.lineHeight = this.font.getHeight();
        this.dirty = true;

        this.width = width;
        this.dirty = true;
        this.setAnchor(this.anchor);
        // With visibleHeight 0, the height is first 0 because no layout has run yet. It becomes
        // textHeight when layoutLines sets it again.
        this.setVisibleHeight(visibleHeight);
        layoutLines();
    }

    private void setVisibleHeight(int h) {
        this.height = h > 0 ? h : this.textHeight;
        this.setAnchor(this.anchor);
    }

    public final void resetColor(int c) {
        this.color = 0;
    }

    public final void scroll(int dy) {
        this.scrollOffset += dy;
        // Only the bottom end is clamped, so callers keep the offset from going below zero.
        if (this.scrollOffset > this.textHeight) {
            this.scrollOffset = this.textHeight;
        }
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    private void layoutLines() {
        // For example, a 224 px width with a 7 px 'A' allows 33 characters.
        maxRunLength = this.width / this.font.charWidth('A') + 1;
        this.lineCount = 0;
        int from = 0;
        int idx = this.text.indexOf(10);
        char[] chars = this.text.toCharArray();
        int len = chars.length;

        while (idx != -1) {
            addLine(chars, from, idx);
            from = idx + 1;
            idx = this.text.indexOf(10, from);
        }

        if (from < len) {
            addLine(chars, from, len);
        }

        this.textHeight = this.lineCount * this.lineHeight;
        int align = this.alignment;

        for (int i = this.lineCount; --i >= 0;) {
            // Alignment 1 centres, 2 right-aligns, and anything else left-aligns. A 200 px line in
            // 224 px gets offset 12 when centred.
            this.lines[i][3] = align == 1 ? (short) ((this.width - this.lines[i][2]) / 2)
                : (align == 2 ? (short) (this.width - this.lines[i][2]) : (short) 0);
        }

        this.setVisibleHeight(this.height);
        this.dirty = false;
    }

    private void addLine(char[] chars, int start, int end) {
        int w = this.width;
        int pos = start;

        while (pos < end) {
            // The first guess assumes characters at least 2 px wide, then is capped at the piece's
            // end and at maxRunLength.
            int cut = pos + (w >> 1);
            if (end <= cut) {
                cut = end;
            }

            int lowCut = pos;
            if (cut - pos > maxRunLength) {
                cut = pos + maxRunLength;
            }
            int highCut = cut;

            // binary search for the longest run that fits the width
            while (lowCut < cut && cut <= highCut) {
                int lineW = this.font.charsWidth(chars, pos, cut - pos);
                if (lineW < w) {
                    lowCut = cut;
                    // This evaluates as (highCut + cut) >> 1. A run that fits moves the cut up
                    // toward highCut, and one too wide moves it down toward lowCut, until the
                    // bounds meet. An exact width fit stops at once.
                    cut = highCut + cut >> 1;
                } else {
                    if (lineW <= w) {
                        break;
                    }
                    highCut = cut;
                    cut = lowCut + cut >> 1;
                }
            }

            int lengthAdjust = 0;
            if (cut < end) {
                // Breaking at a space drops the space from this line and starts the next line
                // after it.
                if (chars[cut] == ' ') {
                    ++cut;
                    lengthAdjust = -1;
                } else {
                    // Otherwise, look back for a space, but at most a third of the run. For pos 0
                    // and cut 30, only indices 29 down to 21 are tried; if none is a space, the
                    // line breaks mid-word.
                    int minCut = cut - (cut - pos) / 3;

                    int j;
                    for (j = cut; --j > minCut;) {
                        if (chars[j] == ' ') {
                            cut = j + 1;
                            lengthAdjust = -1;
                            break;
                        }
                    }
                }
            }

            if (this.lineCount == this.lines.length) {
                short[][] newLines = new short[this.lineCount << 1][4];
                System.arraycopy(this.lines, 0, newLines, 0, this.lineCount);
                this.lines = newLines;
            }

            this.lines[this.lineCount][0] = (short) pos;
            this.lines[this.lineCount][1] = (short) (cut - pos + lengthAdjust);
            this.lines[this.lineCount][2] = (short) this.font.charsWidth(chars, pos, this.lines[this.lineCount][1]);
            this.lineCount++;

            pos = cut;
        }
    }

    public void paint(Graphics g, int layer) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        Font prevFont = g.getFont();

        if (this.dirty) {
            layoutLines();
        }

        g.clipRect(this.posX + this.anchorX, this.posY + this.anchorY, this.width, this.height);

        int startLine = this.scrollOffset / this.lineHeight;
        int endLine = (this.scrollOffset + this.height + this.lineHeight - 1) / this.lineHeight;

        if (endLine > this.lineCount) {
            endLine = this.lineCount;
        }

        g.setColor(this.color);
        g.setFont(this.font);
        int drawY = this.anchorY + this.posY - this.scrollOffset + startLine * this.lineHeight;
        char[] chars = this.text.toCharArray();

        for (int i = startLine; i < endLine; i++) {
            short[] ln = this.lines[i];
            g.drawChars(chars, ln[0], ln[1], this.posX + this.anchorX + ln[3], drawY, Graphics.TOP | Graphics.LEFT);
            drawY += this.lineHeight;
        }

        g.setFont(prevFont);
        g.setClip(cx, cy, cw, ch);
    }
}
