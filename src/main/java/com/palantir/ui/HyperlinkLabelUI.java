/*
 * Paints a HyperlinkLabel as three segments (prefix, link, suffix) and underlines the link
 * segment, falling back to BasicLabelUI for any other JLabel. The shared instance is installed by
 * HyperlinkLabel's constructor. While painting, it stores the text's vertical bounds on the label
 * through setTextPosition; the label's mouse hit-testing reads those bounds, so it only finds the
 * link after a paint. The link color reaches BasicLabelUI indirectly: setPaintingLink(true) makes
 * the label's getForeground return its link color.
 */
package com.palantir.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * UI Delegate used to paint a hyperlink in a label
 */
public class HyperlinkLabelUI extends BasicLabelUI {
  /**
   * Use singleton for access to the HyperlinkLabelUI
   */
  public static HyperlinkLabelUI instance = new HyperlinkLabelUI();

  private HyperlinkLabelUI() { }

  protected void paintDisabledText(JLabel l, Graphics g, String s, int textX, int textY) {
    // When disabled, the whole string is drawn once in the disabled style; only the underline is
    // added, in a darker shade of the background.
    super.paintDisabledText(l, g, s, textX, textY);

    if (l instanceof HyperlinkLabel) {
      HyperlinkLabel hll = (HyperlinkLabel)l;

      String prefixText = hll.getPrefixText();
      String linkText = hll.getLabelText();

      FontMetrics fm = l.getFontMetrics(l.getFont());
      if (linkText != null && linkText.length() > 0) {
          LineMetrics lm = fm.getLineMetrics(s, g);
          // The hit box starts one pixel below the top of a line and is two pixels taller than it:
          // baseline 20 with line height 15 gives y 6 and height 17.
          hll.setTextPosition(textX, textY - Math.round(lm.getHeight()) + 1, 0, Math.round(lm.getHeight()) + 2);
          int prefixWidth = fm.stringWidth(prefixText);
          int linkWidth = fm.stringWidth(linkText);
          /* now paint link underline */
          this.paintUnderline(
                  fm, lm, g, l.getBackground().darker(), 
                  linkWidth, prefixWidth + textX, textY);
      }
    }
  }


  protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
      if (l instanceof HyperlinkLabel) {
        HyperlinkLabel hll = (HyperlinkLabel)l;

        String prefixText = hll.getPrefixText();
        String linkText = hll.getLabelText();
        String  suffixText = hll.getSuffixText();        
        Color linkColor = hll.getLinkColor();                

        FontMetrics fm = l.getFontMetrics(l.getFont());
        int prefixWidth = fm.stringWidth(prefixText);
        int linkWidth = fm.stringWidth(linkText);

        if (prefixText != null && prefixText.length() > 0) {
          // First, let's paint the prefix text
          super.paintEnabledText(l, g, prefixText, textX, textY);
        }
        if (linkText != null && linkText.length() > 0) {
            // The flag must be cleared right after this call, or the suffix and later paints would
            // also use the link color.
            hll.setPaintingLink(true);
          super.paintEnabledText(l, g, linkText, textX + prefixWidth, textY);
            hll.setPaintingLink(false);
        }
        if (suffixText != null && suffixText.length() > 0) {
          // The suffix starts after both measured widths: textX 10, prefix 40 and link 30 place it
          // at x 80.
          super.paintEnabledText(l, g, suffixText, textX + prefixWidth + linkWidth, textY);
        } 
        if (linkText != null && linkText.length() > 0) {
            LineMetrics lm = fm.getLineMetrics(s, g);
            hll.setTextPosition(textX, textY - Math.round(lm.getHeight()) + 1, 0, Math.round(lm.getHeight()) + 2);
            /* now paint link underline */
            this.paintUnderline(
                    fm, lm, g, linkColor, linkWidth, prefixWidth + textX, textY);
        }
        // Returning here keeps super from painting the whole string a second time over the
        // segments.
        return;
      }
      super.paintEnabledText(l, g, s, textX, textY);
  }

  /** 
   * This convenience method will paint the underline for the link in a
   * hyperlink.
   */
  protected void paintUnderline(FontMetrics fm, LineMetrics lm, Graphics g, Color c, int linkWidth, int textX, int textY) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setStroke(new BasicStroke(lm.getStrikethroughThickness()));
      // The underline sits at the baseline plus the rounded-up underline offset, with the
      // strikethrough thickness as its stroke width.
      double underlineY = textY + Math.ceil(lm.getUnderlineOffset());
      if (linkWidth > 0) {
        g.setColor(c);
        g2d.drawLine(textX, (int)underlineY, textX + linkWidth, (int)underlineY);
      }
  } 
}
