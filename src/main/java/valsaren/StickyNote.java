/*
 * Keeps a message and a colour for a note on the board. It draws the note as a small square with a
 * black outline, and shows the message in a modal dialog on request.
 */
package valsaren;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JOptionPane;

/**
* This class represents a sticky note object on the grid board (Layer).
*/
public class StickyNote
{
   /**
    * The default colour is read at construction, so a later setDefaultColor call does not recolour
    * notes that already exist.
    */
   public StickyNote(String message) { this(message, _defaultColor); }

   public StickyNote(String message, Color color)
   {
      _message = message;
      _color = color;
   }

   public Color getColor() { return _color; }

   public String getMessage() { return _message; }

   public void paint(Graphics g)
   {
      int halfWidth = 15;
      int halfHeight = 15;

      g.setColor(Color.BLACK);
      // The outline covers pixels 11..18 on both axes, and the fill at 12..17 sits one pixel
      // inside it.
      g.drawRect(halfWidth - 4, halfHeight - 4, 7, 7);
      g.setColor(_color);
      g.fillRect(halfWidth - 3, halfHeight - 3, 6, 6);
   }

   public void popupMessage()
   {
      JOptionPane.showMessageDialog(null, _message,
         "Sticky note says:", JOptionPane.INFORMATION_MESSAGE);
   }

   /**
    * This is shared by all notes, but it affects only notes built afterwards with the one-argument
    * constructor.
    */
   public static void setDefaultColor(Color c) { _defaultColor = c; }

   String _message;
   Color _color;
   static Color _defaultColor = Color.YELLOW;
}
