/*
 * Draws a wall as a bordered, filled square on a grid and repaints its cell when a colour changes.
 * The colour setters repaint at once through the layer's cell lookup, so setLayer and setLocation
 * should be called before them.
 */
package valsaren;

import java.awt.Color;
import java.awt.Graphics;

/**
* This class represents a wall object that can be placed on a grid board.
*/
public class Wall implements GridObject
{
   public int getCol() { return _col; }

   public int getRow() { return _row; }

   public void paint(Graphics g)
   {
      g.setColor(_borderColor);
      // The border takes the outer pixel ring of a 30x30 square (0..29), and the fill covers the
      // 28x28 interior (1..28).
      g.drawRect(0, 0, 29, 29);
      g.setColor(_bgColor);
      g.fillRect(1, 1, 28, 28);
   }

   public void repaint()
   {
      _layer.getCell(_col, _row).repaint();
   }

   public void setBorderColor(Color c)
   {
      _borderColor = c;
      repaint();
   }

   public void setColor(Color c)
   {
      _bgColor = c;
      repaint();
   }

   public void setLayer(Layer layer) { _layer = layer; }

   public void setLocation(int col, int row)
   {
      _col = col;
      _row = row;
   }

   private Color _borderColor = Color.BLACK;
   private Color _bgColor = Color.WHITE;

   private int _col;
   private int _row;

   private Layer _layer;
}
