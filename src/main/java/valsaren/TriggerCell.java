package valsaren;

import java.awt.Graphics;

import javax.swing.JOptionPane;

/**
* This class represents a cell on the grid board (Layer) that displays
* a message when it is activated.
*/
public class TriggerCell extends Cell
{
   public TriggerCell(Layer layer, int col, int row, String message)
   {
      super(layer, col, row);
      _message = message;
   }

   public void activate()
   {
      // Flushes pending console output before the modal dialog blocks this thread.
      System.out.flush();

      JOptionPane.showMessageDialog(null, _message,
         "TriggerCell triggered:", JOptionPane.INFORMATION_MESSAGE);
   }

   public void paint(Graphics g)
   {
      // The cell is painted first so the border is drawn on top.
      super.paint(g);

      g.setColor(_borderColor);
      g.drawRect(2, 2, 25, 25);
   }

   String _message;
}
