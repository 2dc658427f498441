/*
 * Checks how HyperlinkLabel paints, fires action events and sets its cursor, without showing any
 * window. Each test paints the label into an image at its preferred size. It then counts pixels of
 * a given colour in column ranges taken from the font's widths of the prefix and link text. Mouse
 * events are dispatched straight to the label at half its height. Tests that click or move paint
 * first, because painting records where the text lies. JUnit builds a new instance for each test
 * method, so every test starts from a fresh label.
 */
package com.palantir.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Paints labels into images and hands them mouse events the way Swing delivers them.
 */
class HyperlinkLabelTest {

  /**
   * The column helpers measure from x 0, so they match the painted text only while it starts at
   * the label's left edge.
   */
  private static final String PREFIX = "Click for a ";
  private static final String LINK = "snack";

  private final HyperlinkLabel label = new HyperlinkLabel(PREFIX, LINK, ".");

  @Test
  void linkIsPaintedInItsColourAndUnderlined() {
    BufferedImage img = paint(label);
    assertEquals("Click for a snack.", label.getText());
    // A row that holds the link colour in every column from linkStart to linkEnd is taken as the
    // underline.
    assertTrue(hasLine(img, HyperlinkLabel.DEFAULT_LINK_COLOR, linkStart(), linkEnd()));
    // One underline row gives linkEnd - linkStart + 1 pixels. For example, a 30-pixel link gives
    // 31, so 32 or more means the letters carry the colour too.
    assertTrue(count(img, HyperlinkLabel.DEFAULT_LINK_COLOR, linkStart(), linkEnd()) > linkEnd() - linkStart() + 1,
        "the link's letters are in the link colour too");
    // From 0 up to linkStart, exclusive, lies the prefix, and from linkEnd + 1 to the image's
    // width lies the suffix. Neither may hold the link colour.
    assertEquals(0, count(img, HyperlinkLabel.DEFAULT_LINK_COLOR, 0, linkStart()));
    assertEquals(0, count(img, HyperlinkLabel.DEFAULT_LINK_COLOR, linkEnd() + 1, img.getWidth()));

    label.setLinkColor(Color.RED);
    img = paint(label);
    assertTrue(hasLine(img, Color.RED, linkStart(), linkEnd()));
    // Once the colour is changed, no pixel of the default colour remains anywhere.
    assertEquals(0, count(img, HyperlinkLabel.DEFAULT_LINK_COLOR, 0, img.getWidth()));
  }

  @Test
  void nullPartsBecomeEmptyAndSetTextMakesTheWholeTextALink() {
    // Null prefix and suffix leave the text as the link alone, so the link starts at column 0 and
    // ends at stringWidth - 1.
    HyperlinkLabel other = new HyperlinkLabel(null, LINK, null, Color.RED);
    assertEquals(LINK, other.getText());
    FontMetrics fm = other.getFontMetrics(other.getFont());
    assertTrue(hasLine(paint(other), Color.RED, 0, fm.stringWidth(LINK) - 1));

    other.setText("all of it");
    // The assertion expects the default link colour here, although this label was built with red.
    assertTrue(hasLine(paint(other), HyperlinkLabel.DEFAULT_LINK_COLOR, 0, fm.stringWidth("all of it") - 1));
  }

  @Test
  void primaryClickOnTheLinkFiresItsActionCommand() {
    // Painting first records where the link lies, which the clicks below depend on.
    paint(label);
    List<String> commands = new ArrayList<>();
    label.addActionListener(aev -> commands.add(aev.getActionCommand()));
    click(linkMiddle(), MouseEvent.BUTTON1);
    label.setActionCommand("eat");
    click(linkMiddle(), MouseEvent.BUTTON1);
    // The first click carries the default command LINK_CLICKED, and the second carries the one set
    // in between.
    assertEquals(List.of(HyperlinkLabel.LINK_CLICKED, "eat"), commands);
  }

  @Test
  void clicksBesideTheLinkWithAnotherButtonDisabledOrUnheardFireNothing() {
    paint(label);
    List<String> commands = new ArrayList<>();
    ActionListener listener = aev -> commands.add(aev.getActionCommand());
    label.addActionListener(listener);
    // Half of linkStart falls inside the prefix, beside the link.
    click(linkStart() / 2, MouseEvent.BUTTON1);
    // BUTTON3 is a secondary button, not the primary one.
    click(linkMiddle(), MouseEvent.BUTTON3);
    label.setEnabled(false);
    click(linkMiddle(), MouseEvent.BUTTON1);
    label.setEnabled(true);
    label.removeActionListener(listener);
    click(linkMiddle(), MouseEvent.BUTTON1);
    // None of the four clicks (beside the link, wrong button, disabled, listener removed) may fire
    // an event.
    assertEquals(List.of(), commands);
  }

  @Test
  void cursorIsAHandOverTheLinkOfAnEnabledLabelOnly() {
    paint(label);
    move(MouseEvent.MOUSE_MOVED, linkMiddle());
    assertEquals(Cursor.HAND_CURSOR, label.getCursor().getType());
    move(MouseEvent.MOUSE_MOVED, linkStart() / 2);
    assertEquals(Cursor.DEFAULT_CURSOR, label.getCursor().getType());
    // Entering over the link also sets the hand, and exiting restores the default cursor even when
    // the exit point lies on the link.
    move(MouseEvent.MOUSE_ENTERED, linkMiddle());
    assertEquals(Cursor.HAND_CURSOR, label.getCursor().getType());
    move(MouseEvent.MOUSE_EXITED, linkMiddle());
    assertEquals(Cursor.DEFAULT_CURSOR, label.getCursor().getType());
    label.setEnabled(false);
    move(MouseEvent.MOUSE_MOVED, linkMiddle());
    // A disabled label keeps the default cursor over its link.
    assertEquals(Cursor.DEFAULT_CURSOR, label.getCursor().getType());
  }

  @Test
  void disabledLabelPaintsDisabledTextAndADarkUnderline() {
    label.setEnabled(false);
    BufferedImage img = paint(label);
    assertEquals(0, count(img, HyperlinkLabel.DEFAULT_LINK_COLOR, 0, img.getWidth()));
    // The prefix must show the background's brighter shade, used for disabled text's highlight.
    assertTrue(count(img, label.getBackground().brighter(), 0, linkStart()) > 0, "disabled text's highlight");
    // The underline across the link range is drawn in the background's darker shade instead of the
    // link colour.
    assertTrue(hasLine(img, label.getBackground().darker(), linkStart(), linkEnd()));
  }

  private int linkStart() {
    return label.getFontMetrics(label.getFont()).stringWidth(PREFIX);
  }

  private int linkEnd() {
    // For example, a 60-pixel prefix and a 30-pixel link give linkStart 60, linkEnd 90 and
    // linkMiddle 75.
    return linkStart() + label.getFontMetrics(label.getFont()).stringWidth(LINK);
  }

  private int linkMiddle() {
    return (linkStart() + linkEnd()) / 2;
  }

  private void click(int x, int button) {
    // Click count 1 and no modifiers, at the label's vertical middle.
    label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
        x, label.getHeight() / 2, 1, false, button));
  }

  private void move(int id, int x) {
    // Moves and enter or exit events carry click count 0 and NOBUTTON.
    label.dispatchEvent(new MouseEvent(label, id, System.currentTimeMillis(), 0,
        x, label.getHeight() / 2, 0, false, MouseEvent.NOBUTTON));
  }

  /** Paints the label at its preferred size on black, which also records where its text lies. */
  private static BufferedImage paint(HyperlinkLabel hll) {
    // A label without a parent has size zero until set here, and BufferedImage rejects a zero
    // width or height.
    hll.setSize(hll.getPreferredSize());
    BufferedImage img = new BufferedImage(hll.getWidth(), hll.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    hll.paint(g);
    g.dispose();
    return img;
  }

  /** Whether one row holds the colour in every column from x0 to x1, both included. */
  private static boolean hasLine(BufferedImage img, Color c, int x0, int x1) {
    for (int y = 0; y < img.getHeight(); y++) {
      // Counts one row over columns x0 to x1 inclusive, so a full line equals x1 + 1 - x0 pixels.
      if (count(img, c, x0, x1 + 1, y, y + 1) == x1 + 1 - x0) return true;
    }
    return false;
  }

  private static int count(BufferedImage img, Color c, int x0, int x1) {
    // x1 is exclusive here, and every row is counted.
    return count(img, c, x0, x1, 0, img.getHeight());
  }

  private static int count(BufferedImage img, Color c, int x0, int x1, int y0, int y1) {
    int n = 0;
    for (int y = y0; y < y1; y++) {
      for (int x = x0; x < x1; x++) {
        // Alpha is masked off on both sides, as in the demo test.
        if ((img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff)) n++;
      }
    }
    return n;
  }
}
