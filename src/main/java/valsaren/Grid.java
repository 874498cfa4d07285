/*
 * Wraps one layer of cells in a resizable, closable, maximizable, iconifiable internal window with
 * scroll bars always shown, and forwards each cell operation to that layer. The constructor packs,
 * selects and shows the window, so a grid is ready on construction but still has to be added to a
 * desktop pane to appear.
 */
package valsaren;

import java.awt.Color;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

public class
Grid
extends JInternalFrame
{
    private static final long serialVersionUID = 1L;

    public
    Grid(String name, int numCols, int numRows)
    {
        super(name, true, true, // resizable, closable
            true, true); // maximizable, iconifiable

        _layer = new Layer(numCols, numRows);

        JScrollPane scrollPane = new JScrollPane(_layer, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        getContentPane().add(scrollPane);

        // Sizes the frame from the layer's preferred size, which is the column and row counts
        // times the cell size.
        pack();
        try
        {
            // A listener may veto selection; a veto is ignored and the window is shown anyway.
            setSelected(true);
        }
        catch (PropertyVetoException e)
        {
        }
        setVisible(true);
    }

    public void
    addStickyNote(StickyNote stickyNote, int col, int row)
    {
        _layer.addStickyNote(stickyNote, col, row);
    }

    public int
    getCols()
    {
        return _layer.getCols();
    }
    
    /**
     * Every key, including null, returns the same single layer.
     */
    public Layer
    getLayer(Object layerKey)
    {
        // For now we ignore the layerKey, as there's only one layer.
        return _layer;
    }


    public int
    getRows()
    {
        return _layer.getRows();
    }

    public void
    placeObject(GridObject gridObj, int col, int row)
    {
        // The argument order changes here: the layer takes column and row before the object.
        _layer.placeObject(col, row, gridObj);
    }

    public void
    removeObject(int col, int row)
    {
        _layer.removeObject(col, row);
    }

    public void setBGColor(int col, int row, Color color)
    {
        _layer.setBGColor(col, row, color);
    }

    public void setBorder(int col, int row, boolean border)
    {
        _layer.setBorder(col, row, border);
    }

    public void setBorderColor(int col, int row, Color color)
    {
        _layer.setBorderColor(col, row, color);
    }
    
    private Layer _layer;
}
