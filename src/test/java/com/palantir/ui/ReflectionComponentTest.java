/*
 * Checks ReflectionComponent's preferred size and its mirrored, faded painting. It also checks
 * that painting only the part a viewport shows asks for no repaint, and that building one makes
 * every descendant of the source non-opaque but refuses AWT children. The paint helpers size the
 * component to its preferred size and lay it out by hand, since it has no parent to do so. They
 * then paint it into a black image clipped to a chosen number of rows. assertColor allows a small
 * difference per pixel.
 */
package com.palantir.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.RepaintManager;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.Test;

class ReflectionComponentTest {

    @Test
    void reflectionMirrorsTheSourcesBottomRowsFadedByTheGradient() {
        // A 40x40 green source whose top row is red.
        BufferedImage picture = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D pg = picture.createGraphics();
        pg.setColor(Color.GREEN);
        pg.fillRect(0, 0, 40, 40);
        pg.setColor(Color.RED);
        pg.fillRect(0, 0, 40, 1);
        pg.dispose();
        JLabel source = new JLabel(new ImageIcon(picture));
        ReflectionComponent rc = new ReflectionComponent(source, 100);
        rc.setBorder(new EmptyBorder(5, 5, 5, 5));
        rc.setBackground(Color.BLACK);
        // Width is the 40-pixel source plus 5 + 5 of border. Height adds the one-pixel gap and the
        // 100 rows of reflection to the source's 40 and the borders.
        assertEquals(new Dimension(40 + 10, 40 + 1 + 100 + 10), rc.getPreferredSize());

        BufferedImage img = paint(rc);
        // Below the source and its one-pixel gap: the source's bottom row first, its top row 39 rows on.
        int top = 5 + source.getHeight() + 1;
        // The row above top is the one-pixel gap, left black.
        assertEquals(Color.BLACK, new Color(img.getRGB(25, top - 1)));
        // The green bottom row appears first at 159 of 255. The red top row appears 39 rows lower
        // at only 101, so the fade deepens downward. The row after the 40 mirrored rows stays
        // black although the reflection area is 100 rows tall.
        assertColor(new Color(0, 159, 0), new Color(img.getRGB(25, top)));
        assertColor(new Color(101, 0, 0), new Color(img.getRGB(25, top + 39)));
        assertEquals(Color.BLACK, new Color(img.getRGB(25, top + 40)));

        // With a gradient of one colour over all 100 rows, the assertions expect the mirrored rows
        // at full colour.
        rc.setGradient(new GradientPaint(0, 0, Color.BLACK, 0, 100, Color.BLACK));
        img = paint(rc);
        assertColor(Color.GREEN, new Color(img.getRGB(25, top)));
        assertColor(Color.RED, new Color(img.getRGB(25, top + 39)));
    }

    @Test
    void paintOfThePartShownInAViewportAsksNoEndlessRepaint() {
        JPanel source = new JPanel();
        // A 100-row source with a 20-row reflection, of which the 50-row viewport shows only the
        // upper half.
        source.setPreferredSize(new Dimension(40, 100));
        ReflectionComponent rc = new ReflectionComponent(source, 20);
        JViewport viewport = new JViewport();
        viewport.setView(rc);
        viewport.setSize(rc.getPreferredSize().width, 50);
        List<JComponent> repainted = new ArrayList<>();
        RepaintManager manager = RepaintManager.currentManager(rc);
        // RepaintManager's current manager is global. The replacement records every component that
        // asks for a repaint, and the finally block restores the previous manager.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                repainted.add(c);
            }
        });
        try {
            // As Swing does, the paint is clipped to the 50 rows the viewport shows; no paint reaches the rest.
            paint(rc, 50);
        } finally {
            RepaintManager.setCurrentManager(manager);
        }
        assertEquals(List.of(), repainted);
    }

    @Test
    void ensureTransparentClearsEveryDescendantAndRefusesAwtChildren() {
        JPanel source = new JPanel();
        JPanel inner = new JPanel();
        JLabel label = new JLabel("x");
        label.setOpaque(true);
        inner.add(label);
        source.add(inner);
        // The constructor is called only for its effect on the source's descendants.
        new ReflectionComponent(source, 10);
        assertFalse(source.isOpaque());
        assertFalse(inner.isOpaque());
        assertFalse(label.isOpaque());

        inner.add(new Canvas());
        // A Canvas is an AWT component, and with one among the descendants the constructor throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new ReflectionComponent(source, 10));
    }

    private static BufferedImage paint(ReflectionComponent rc) {
        return paint(rc, rc.getPreferredSize().height);
    }

    /** Paints the component at its preferred size into a black image, clipped to the top clipHeight rows. */
    private static BufferedImage paint(ReflectionComponent rc, int clipHeight) {
        rc.setSize(rc.getPreferredSize());
        // doLayout places the source inside the borders, since no container validates this
        // component.
        rc.doLayout();
        BufferedImage img = new BufferedImage(rc.getWidth(), rc.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // Clipping to the top clipHeight rows matches what a viewport showing that many rows
        // passes to paint.
        g.clipRect(0, 0, rc.getWidth(), clipHeight);
        rc.paint(g);
        g.dispose();
        return img;
    }

    private static void assertColor(Color expected, Color actual) {
        // The sum of the three channel differences must stay within 6, allowing for rounding in
        // blending.
        int off = Math.abs(expected.getRed() - actual.getRed()) + Math.abs(expected.getGreen() - actual.getGreen())
                + Math.abs(expected.getBlue() - actual.getBlue());
        assertTrue(off <= 6, "expected about " + expected + ", got " + actual);
    }
}
