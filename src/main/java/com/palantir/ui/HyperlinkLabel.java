package com.palantir.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A simple hyperlink label. Similar to a HTML <A</A> link, but not as powerful
 * since this only emulates the visual component and does not support navigation
 * or style-sheets. The actual click behavior needs to be provided, but this
 * component provides 'work-alike' cursor and visual affects. It also allows the 
 * programmer to provide the link color. 
 */
public class HyperlinkLabel extends JLabel implements MouseListener, MouseMotionListener {
  public static final Color DEFAULT_LINK_COLOR = Color.BLUE;
  
  // These hold the actual text rendered in the label
  private String prefixText, labelText, suffixText;
  // This is the concatenated prefix and link text
  private String inclLinkText;
  
  /** Default action command of the ActionEvent fired when the link is clicked. */
  public static final String LINK_CLICKED = "HyperlinkLabel.LinkClicked";  
  
  private String actionCommand = LINK_CLICKED;  
  private Color linkColor;
  private boolean isPaintingLink = false; 
  
  public HyperlinkLabel() {
    addMouseListener(this);
    addMouseMotionListener(this);
    setUI(HyperlinkLabelUI.instance);
  }
  
  public HyperlinkLabel(String label) {
    this();
    setLinkText(label);
  }
  
  public HyperlinkLabel(String prefix, String label, String suffix) {
    this();
    setLinkText(prefix, label, suffix, DEFAULT_LINK_COLOR);
  }
  
  public HyperlinkLabel(String prefix, String label, String suffix, Color linkColor) {
    this();
    setLinkText(prefix, label, suffix, linkColor);
  }
  
  public void setLinkColor(Color linkColor) {
      Color oldLinkColor = this.linkColor;
      this.linkColor = linkColor;
      firePropertyChange("link-color", oldLinkColor, linkColor);
      repaint();     
  }
  
  public Color getLinkColor() {
      return linkColor;
  }
  
  /**
   * The whole text becomes link text with an empty prefix and suffix. The link color is also reset
   * to DEFAULT_LINK_COLOR, so a custom color must be set again afterwards.
   */
  public void setText(String label) {
      setLinkText(label);
  }
  
  /**
   * Resets the link color to DEFAULT_LINK_COLOR.
   */
  public void setLinkText(String label) {
      setLinkText("", label, "", DEFAULT_LINK_COLOR);
  }
  
  public void setLinkText(String prefix, String label, String suffix) {
    setLinkText(prefix, label, suffix, DEFAULT_LINK_COLOR);
  }
  
  public void setLinkText(String prefix, String label, String suffix, Color linkColor) {            
    this.prefixText = prefix == null ? "" : prefix;
    this.labelText = label == null ? "" : label;
    this.suffixText = suffix == null ? "" : suffix;
    // Measuring prefix plus label as one string gives the link's right edge.
    this.inclLinkText = prefixText + labelText;
    // The color is set before super.setText so that the repaint it triggers uses the new link
    // color.
    setLinkColor(linkColor);
    super.setText(prefixText + labelText + suffixText);
  }
  
  /**
   * Text position recorded by the ui paint functions, used for hit-testing the link.
   */
  private Rectangle textRect = new Rectangle();
  // This is only called by HyperlinkLabelUI
  public void setTextPosition(int x, int y, int width, int height) {
      // Width is stored as 0 because isOnLink derives the link's horizontal span from font
      // metrics. Only x, y and height are used for hit-testing.
      textRect.setBounds(x, y, 0, height);  // ignore the passed-in width, b/c we need our own 
  }
      
  /**
   * Check to see if the provided MouseEvent is on the link text
   */
  private boolean isOnLink(MouseEvent mev) {
    // Both are still null until setLinkText has run. setLinkText replaces null arguments with "",
    // so after it has run this test never fails.
    if (prefixText == null || inclLinkText == null) return false;
    FontMetrics fm = getFontMetrics(getFont());
    int prefixWidth = fm.stringWidth(prefixText);
    int inclLinkWidth = fm.stringWidth(inclLinkText);
    // The link spans from the end of the prefix to the end of prefix plus label, with both ends
    // inclusive. For example, textRect.x 10, prefix width 40 and prefix-plus-label width 70 give x
    // from 50 to 80. textRect only changes when the UI paints, so hits depend on the last paint.
    if (mev.getX() >= textRect.x + prefixWidth 
            && mev.getX() <= (textRect.x + inclLinkWidth)
            && mev.getY() >= textRect.y 
            && mev.getY() <= (textRect.y + textRect.height))
        return true;
    return false;
  }
  
  public void mousePressed(MouseEvent mev) {}
  public void mouseReleased(MouseEvent mev) {}
  public void mouseClicked(MouseEvent mev) {
      // Fires only when the label is enabled, the primary button was used, and the click falls
      // inside the link span.
      if (isEnabled() && isOnLink(mev) && mev.getButton() == MouseEvent.BUTTON1) {
          fireActionPerformed(new ActionEvent(this, 0, actionCommand));
      }
  }
  public void mouseEntered(MouseEvent mev) {    
    resetCursor(mev);
  }
  public void mouseExited(MouseEvent mev) {
    // Leaving the component always restores the default cursor, whatever the enabled state.
    setCursor(Cursor.getDefaultCursor());
  }
  public void mouseMoved(MouseEvent mev) { resetCursor(mev); }  
  public void mouseDragged(MouseEvent mev) { resetCursor(mev); }    
  
  /**
   * The cursor is only changed when it differs from the wanted one. It becomes a hand only while
   * enabled. If the label is disabled while the hand cursor is showing over the link, the hand
   * remains until the pointer leaves the link.
   */
  private void resetCursor(MouseEvent mev) {
    boolean onLink = isOnLink(mev);
    boolean isDefaultCursor = getCursor().equals(Cursor.getDefaultCursor());       
    if (isEnabled() && onLink && isDefaultCursor) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));                
    } else if (! onLink && ! isDefaultCursor) {
        setCursor(Cursor.getDefaultCursor());          
    }
  }
    
  public void setActionCommand(String cmd) {
    actionCommand = cmd;
  }
  public void addActionListener(ActionListener al) {
    listenerList.add(ActionListener.class, al);
  }
  public void removeActionListener(ActionListener al) {
    listenerList.remove(ActionListener.class, al);
  }
  
  /**
   * Notifies all registered ActionListeners of the given event.
   */
  public void fireActionPerformed(ActionEvent aev) {
      ActionListener listeners[] = listenerList.getListeners(ActionListener.class);
      for (ActionListener al : listeners) {
          al.actionPerformed(aev);
      }
  }
  
  /**
   * @return the label text. In the case of a HyperlinkLabel, the link text itself.
   */
  public String getLabelText() {
    return labelText;
  }

  public String getPrefixText() {
    return prefixText;
  } 
  
  public String getSuffixText() {
    return suffixText;
  }       
   
  /**
   * Overridden so we can paint our whole text using a different color,
   * then change the foreground to the regular color for the prefix / suffix
   */
  public Color getForeground() {
      // BasicLabelUI takes its text color from getForeground. While the UI has set the painting
      // flag, this returns the link color so only the link segment is drawn in it.
      if (isPaintingLink()) {
          return linkColor;
      } else {
          return super.getForeground();
      }
  }

    /**
     * @return true if the HyperlinkLabelUI is currently painting the link text, 
     * false otherwise
     */
    public boolean isPaintingLink() {
        return isPaintingLink;
    }

    // This is only intended to be called by the HyperlinkLabelUI, to tell 
    // this that it's painting the link text. The purpose is to allow the painting
    // methods of superclasses to retrieve the desired color. 
    public void setPaintingLink(boolean isPaintingLink) {
        // Must be reset to false after the link is painted, or the prefix, suffix and later paints
        // also use the link color.
        this.isPaintingLink = isPaintingLink;
    }
    
    /* Let's build a demo to see if it works */
    public static void main(String[] args) {
        JFrame f = new JFrame("HyperlinkLabel Demo");
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setSize(500, 333);
        f.setLocation(200, 200);            
        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(java.awt.Color.WHITE);
        
        final HyperlinkLabel lbl = new HyperlinkLabel();
        lbl.setHorizontalAlignment(JLabel.CENTER);      
        lbl.setLinkText("Click for a tasty ", "snack", ".");
        
        Image logo = Toolkit.getDefaultToolkit().getImage(lbl.getClass().getResource("/Palantir_300px.png"));
        final JLabel logoLabel = new JLabel(new ImageIcon(logo));
        logoLabel.setBackground(java.awt.Color.WHITE);
        logoLabel.setOpaque(true);
        contentPanel.add(logoLabel, BorderLayout.NORTH);
        
        Image img = Toolkit.getDefaultToolkit().createImage(lbl.getClass().getResource("/bacon.jpg"));
        ImageIcon icon = new ImageIcon(img);
        final JLabel picLbl = new JLabel(icon);
        
        // After two seconds, we switch back
        final Timer swapTimer = new Timer(2000, new ActionListener() {
           public void actionPerformed(ActionEvent aev) {
                contentPanel.remove(picLbl);
                contentPanel.add(lbl, BorderLayout.CENTER);
                // validate is needed after swapping children so the new component is laid out
                // before the repaint.
                contentPanel.validate();
                contentPanel.repaint();
                ((Timer)aev.getSource()).stop();             
           }
        });
        
        // Click this badboy to display the picture
        lbl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aev) {
                contentPanel.remove(lbl);
                contentPanel.add(picLbl, BorderLayout.CENTER);
                contentPanel.validate();
                contentPanel.repaint();
                swapTimer.start();    
            }
        });
        contentPanel.add(lbl, BorderLayout.CENTER);
        
        f.setContentPane(contentPanel);        
        f.setVisible(true);             
    }    
} // end class HyperlinkLabel
