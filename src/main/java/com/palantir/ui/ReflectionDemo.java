/*
 * Opens a demo window with a white logo on top, a reflected image label in the centre and a
 * reflected text field at the bottom. The two reflection panels use black backgrounds and 15-pixel
 * empty borders, with reflections of 140 and 15 rows. Images come from classpath resources, and
 * main builds the frame, packs it and then shows it.
 */
package com.palantir.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ReflectionDemo {

    private JFrame frame;
    
    public ReflectionDemo() {
        this.initializeInterface();
    }
    
    private void initializeInterface() {
        this.frame = new JFrame("Reflection Demo");
        // Closing the window disposes only this frame.
        this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JPanel panel = new JPanel();
        
        // Sample image
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image coverArt = toolkit.getImage(getClass().getResource("/AchtungBaby.jpg"));
        // ImageIcon waits for the toolkit image to load, so the label has its real size before
        // pack runs.
        JLabel coverLabel = new JLabel(new ImageIcon(coverArt));
        coverLabel.setOpaque(false);
        // The reflection takes 140 rows beneath the cover image.
        ReflectionComponent rc1 = new ReflectionComponent(coverLabel, 140);
        rc1.setBackground(Color.BLACK);
        rc1.setBorder(new EmptyBorder(15,15,15,15));
        
        // Sample text
        JTextField textField = new JTextField(15);
        textField.setText("The Deliverator belongs to an elite order...");
        textField.setForeground(Color.WHITE);
        // And for good measure we make sure it doesn't paint the
        // opaque background (required for the reflection effect)
        textField.setOpaque(false);
        
        // A 15-row reflection suits the text field's single line.
        ReflectionComponent rc2 = new ReflectionComponent(textField, 15);
        
        rc2.setBorder(new EmptyBorder(15,15,15,15));
        rc2.setBackground(Color.BLACK);
        
        panel.setLayout(new BorderLayout());
        // Logo at top
        Image logo = toolkit.getImage(getClass().getResource("/Palantir_300px.png"));
        JLabel logoLabel = new JLabel(new ImageIcon(logo));
        logoLabel.setBackground(Color.WHITE);
        // The logo keeps an opaque white background because it is added directly and not
        // reflected.
        logoLabel.setOpaque(true);
        panel.add(logoLabel, BorderLayout.NORTH);
        
        panel.add(rc1, BorderLayout.CENTER);
        panel.add(rc2, BorderLayout.SOUTH);
        
        this.frame.setContentPane(panel);
        // Sizes come from getPreferredSize: for rc1, cover height + 140 + 1 + 30 of border.
        this.frame.pack();
    }

    /**
     * The frame is already packed, so this only makes it visible.
     */
    public void show() {
        this.frame.setVisible(true);
    }
    
    public static void main(String[] args) {
        ReflectionDemo rd = new ReflectionDemo();
        rd.show();
    }
}
