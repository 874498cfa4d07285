/*
 * Contract for cell contents: painted by cells, and told their layer and position when placed.
 */
package valsaren;

import java.awt.Graphics;

public interface GridObject
{
    public void paint(Graphics g);
    public void setLayer(Layer layer);
    public void setLocation(int col, int row);
}
