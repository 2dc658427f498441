/*
 * Runs the demo program through its main method and checks that clicking the link swaps in a
 * loaded picture and then restores the link after about two seconds. The frame is found by its
 * title, and its content pane's BorderLayout regions are read to reach the logo, the link and the
 * picture. The link is painted into an image on the event thread to find where its colour shows,
 * and a click is dispatched there. The test thread then polls until the link has a parent again
 * and checks how long that took.
 */
package com.palantir.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Starts the demo program as its user does, on the display that .ci/run provides.
 */
class HyperlinkLabelDemoTest {

  @Test
  void clickOnTheLinkShowsThePictureForTwoSeconds() throws Exception {
    // Frame.getFrames lists the frames this process has created, and orElseThrow fails the test if
    // none carries the demo's title.
    HyperlinkLabel.main(new String[0]);
    JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
        .filter(f -> "HyperlinkLabel Demo".equals(f.getTitle())).findFirst().orElseThrow();
    try {
      BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
      JLabel logo = (JLabel) layout.getLayoutComponent(BorderLayout.NORTH);
      // COMPLETE means the logo's image finished loading without error.
      assertEquals(MediaTracker.COMPLETE, ((ImageIcon) logo.getIcon()).getImageLoadStatus());
      HyperlinkLabel link = (HyperlinkLabel) layout.getLayoutComponent(BorderLayout.CENTER);
      assertEquals("Click for a tasty snack.", link.getText());

      // Click where the link colour shows, after a paint that records where the text lies.
      SwingUtilities.invokeAndWait(() -> {
        BufferedImage img = new BufferedImage(link.getWidth(), link.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        link.paint(g);
        g.dispose();
        // minX starts past the last column and maxX before the first, so each matching pixel
        // narrows them; if none matches, maxX stays -1 and the next assertion fails. y keeps the
        // last, lowest matching row.
        int minX = img.getWidth(), maxX = -1, y = 0;
        for (int py = 0; py < img.getHeight(); py++) {
          for (int px = 0; px < img.getWidth(); px++) {
            // The alpha bits are masked off on both sides, since the two getRGB calls need not
            // agree on them.
            if ((img.getRGB(px, py) & 0xffffff) == (HyperlinkLabel.DEFAULT_LINK_COLOR.getRGB() & 0xffffff)) {
              minX = Math.min(minX, px);
              maxX = Math.max(maxX, px);
              y = py;
            }
          }
        }
        assertTrue(maxX > minX, "the link is painted in its colour");
        // The click lands midway across the link colour and two rows above its lowest row. It is
        // dispatched inside invokeAndWait, so it has been handled by the time the layout is read
        // below.
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
            (minX + maxX) / 2, y - 2, 1, false, MouseEvent.BUTTON1));
      });
      long clicked = System.currentTimeMillis();
      // After the click the CENTER region holds a component other than the link, the picture.
      JLabel picture = (JLabel) layout.getLayoutComponent(BorderLayout.CENTER);
      assertNotSame(link, picture);
      assertEquals(MediaTracker.COMPLETE, ((ImageIcon) picture.getIcon()).getImageLoadStatus());

      // While swapped out the link has no parent. The loop polls every 50 ms and gives up after
      // 5000 ms, so a link that never returns fails the assertion below instead of hanging the
      // test.
      while (link.getParent() == null && System.currentTimeMillis() - clicked < 5000) {
        Thread.sleep(50);
      }
      // 1900 rather than 2000 leaves some slack in the two-second check.
      assertTrue(System.currentTimeMillis() - clicked >= 1900, "the picture stays for two seconds");
      assertSame(link, layout.getLayoutComponent(BorderLayout.CENTER));
    } finally {
      // Disposing in finally closes the window even when an assertion fails.
      frame.dispose();
    }
  }
}
