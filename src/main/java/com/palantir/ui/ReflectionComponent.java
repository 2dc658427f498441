/*
 * Shows a Swing component with a fading, upside-down reflection painted beneath it. The
 * constructor clears the opaque flag on the source and all its descendants, then stacks the source
 * above an empty strut in a vertical box layout. On each paint the children are drawn flipped into
 * an offscreen ARGB image, faded by a gradient alpha mask, and drawn into the strut area one pixel
 * below the source. The image is reused across paints and reallocated only when the source's width
 * changes.
 */
package com.palantir.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ReflectionComponent extends JPanel {

    private JComponent source;
    private int reflectionPixels;

    private GradientPaint gPaint;
    private BufferedImage reflection;
    /**
     * An all-zero array the size of the image, written into it on each paint to clear every pixel
     * to fully transparent.
     */
    private int[] emptyReflection;

    public ReflectionComponent(JComponent source, int pixels) {

        ensureTransparent(source);

        this.source = source;
        this.reflectionPixels = pixels;
        this.gPaint = this.getDefaultGradient();

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        source.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(source);
        // Reserves the reflection's height plus a one-pixel gap below the source.
        add(Box.createVerticalStrut(reflectionPixels + 1));
    }

    /**
     * Gradient coordinates are in reflection-image space, where row 0 is the row nearest the
     * source; a null value is replaced by the default at the next paint.
     */
    public void setGradient(GradientPaint gradient) {
        this.gPaint = gradient;
    }

    public Dimension getPreferredSize() {
        Dimension dim = source.getPreferredSize();
        // A negative preferred height is passed on without the reflection height added. The extra
        // pixel is the strut's one-row gap above the reflection.
        if (dim.height >= 0) {
            dim.height += reflectionPixels + 1;
        }

        Insets insets = getInsets();
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;

        return dim;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Ensure we repaint until the bottom of the visible part
        Rectangle clip = g.getClipBounds();
        Rectangle visible = getVisibleRect();
        // When only part of the panel is being repainted, schedules a further repaint from the
        // clip's top down to the bottom of the panel so the reflection catches up with the source.
        if ((clip.y + clip.height) < (visible.y + visible.height - 1)) {
            repaint(clip.x, clip.y, clip.width, getHeight() - clip.y);
        }

        // The image height stays fixed at reflectionPixels; only a width change triggers a new
        // image and clearing array.
        if (reflection == null || reflection.getWidth() != source.getWidth()) {
            reflection = new BufferedImage(source.getWidth(),
                    reflectionPixels, BufferedImage.TYPE_INT_ARGB);
            emptyReflection = new int[(source.getWidth() * reflectionPixels)];
        }

        // Prime the pixels
        reflection.setRGB(0, 0, reflection.getWidth(),
                reflection.getHeight(), emptyReflection, 0, reflection
                        .getWidth());

        Graphics2D reflG2D = (Graphics2D) reflection.getGraphics();

        Insets insets = getInsets();

        // Mirrors y and shifts so the source's bottom edge lands on image row 0: with insets.top
        // 15 and source height 100, y = 115 maps to row 0 and y = 15 maps to row 100.
        reflG2D.scale(1, -1);
        reflG2D.translate(-source.getX(), -(source.getHeight() + insets.top));

        // Paints the children, the source and the empty strut, into the image through the flipped
        // graphics.
        super.paintChildren(reflG2D);

        // Undoes the flip so the mask below is filled in plain image coordinates.
        reflG2D.translate(source.getX(), source.getHeight() + insets.top);
        reflG2D.scale(1, -1);

        try {
            if (gPaint == null) {
                gPaint = this.getDefaultGradient();
            }
            reflG2D.setPaint(gPaint);
            // DstIn keeps the reflected colours and multiplies their alpha by the gradient's:
            // 160/255 at the top row, falling to 10/255 at row reflectionPixels.
            reflG2D.setComposite(AlphaComposite.DstIn);
            reflG2D.fillRect(0, 0, reflection.getWidth(), reflectionPixels);
        } catch (Exception e) {
        }

        reflG2D.dispose();

        // graphics drawn past the bottom are not painted, so we narrow the clip
        // here. it must be reset at the end of the paint method
        g.clipRect(source.getX(), insets.top + source.getHeight() + 1,
                Math.min(getWidth() - insets.left - insets.right,
                        reflection.getWidth()),
                Math.min(getHeight() - insets.top - insets.bottom
                        - source.getHeight() - 1, reflectionPixels));

        // Drawn at the same one-pixel gap below the source that the strut reserves.
        g.drawImage(reflection, source.getX(), insets.top
                + source.getHeight() + 1, this);

        // Restores the clip captured at the start so later painting of the border and children is
        // not confined to the reflection area.
        g.setClip(clip);
    }

    /**
     * Black, alpha 160 at row 0 fading to alpha 10 at row reflectionPixels.
     */
    private GradientPaint getDefaultGradient() {
        return new GradientPaint(0, 0, new Color(0, 0, 0, 160), 0,
                reflectionPixels, new Color(0, 0, 0, 10));
    }

    /**
     * Walks the tree depth first; on the first child that is not a JComponent it throws, and the
     * components already visited stay non-opaque.
     */
    public void ensureTransparent(JComponent component)
            throws IllegalArgumentException {
        component.setOpaque(false);
        int count = component.getComponentCount();
        for (int index = 0; count > index; index++) {
            Component child = component.getComponent(index);
            if (!(child instanceof JComponent)) {
                throw new IllegalArgumentException(
                        "Encountered something other than JComponent - cannot enforce transparency.");
            }
            ensureTransparent((JComponent)child);
        }
    }
}
