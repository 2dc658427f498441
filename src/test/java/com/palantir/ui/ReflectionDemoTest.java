/*
 * Runs the reflection demo through its main method and checks the window it builds. The frame is
 * found by its title. The test checks that the logo in NORTH has loaded, that CENTER holds a
 * ReflectionComponent around the loaded cover picture, and that SOUTH holds a ReflectionComponent
 * around a text field. It then paints the cover's reflection component into an image on the event
 * thread. It compares the pixel just below the gap with the cover's bottom pixel in the same
 * column.
 */
package com.palantir.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Starts the demo program as its user does, on the display that .ci/run provides.
 */
class ReflectionDemoTest {

    @Test
    void windowShowsTheCoverAndTheTextFieldWithTheirReflections() throws Exception {
        ReflectionDemo.main(new String[0]);
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> "Reflection Demo".equals(f.getTitle())).findFirst().orElseThrow();
        try {
            BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
            JLabel logo = (JLabel) layout.getLayoutComponent(BorderLayout.NORTH);
            assertEquals(MediaTracker.COMPLETE, ((ImageIcon) logo.getIcon()).getImageLoadStatus());

            ReflectionComponent coverReflection = (ReflectionComponent) layout.getLayoutComponent(BorderLayout.CENTER);
            // The wrapped source is the reflection component's first child.
            JLabel cover = (JLabel) coverReflection.getComponent(0);
            assertEquals(MediaTracker.COMPLETE, ((ImageIcon) cover.getIcon()).getImageLoadStatus());
            ReflectionComponent textReflection = (ReflectionComponent) layout.getLayoutComponent(BorderLayout.SOUTH);
            assertInstanceOf(JTextField.class, textReflection.getComponent(0));

            // On black, the row below the cover's one-pixel gap holds its faded copy.
            BufferedImage img = new BufferedImage(coverReflection.getWidth(), coverReflection.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            // invokeAndWait returns only after the paint has run on the event thread, so the image
            // is complete when read below.
            SwingUtilities.invokeAndWait(() -> {
                Graphics2D g = img.createGraphics();
                coverReflection.paint(g);
                g.dispose();
            });
            int x = cover.getX() + cover.getWidth() / 2;
            Color coverColour = new Color(img.getRGB(x, cover.getY() + cover.getHeight() - 1));
            // cover.getY() + height is the gap row, so one below it is the first reflected row,
            // which mirrors the cover's bottom row.
            Color reflected = new Color(img.getRGB(x, cover.getY() + cover.getHeight() + 1));
            // Near the top left corner the image must still be black.
            assertEquals(Color.BLACK, new Color(img.getRGB(2, 2)));
            // A green value above 40 shows that something was reflected, and one below the cover's
            // own shows that it is faded.
            assertTrue(reflected.getGreen() > 40 && reflected.getGreen() < coverColour.getGreen(),
                    "faded reflection " + reflected + " of " + coverColour);
        } finally {
            // Disposing in finally closes the window even when an assertion fails.
            frame.dispose();
        }
    }
}
