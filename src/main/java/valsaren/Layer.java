/*
 * A Swing panel that owns a two-dimensional array of cells and paints them, serving as the grid's
 * model and its view. Cell lookups check bounds and, when out of range, show an error dialog and
 * return null rather than throwing, so the methods here that use getCell test for null. Placing
 * and conditionally removing objects happens under the target cell's lock. Cells call back into
 * the layer to repaint their own rectangles.
 */
package valsaren;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class
Layer extends JPanel
{
    private static final long serialVersionUID = 1L;

    public
    Layer(int numCols, int numRows)
    {
        _cols = numCols;
        _rows = numRows;

        // Indexed [col][row]; the loops below fill it row by row, but the first index is always
        // the column.
        _cells = new Cell[_cols][_rows];

        for (int row = 0; row < _rows; row++)
        {
            for (int col = 0; col < _cols; col++)
            {
                _cells[col][row] = new Cell(this, col, row);
            }
        }
        
        // Preferred size in pixels, read by the scroll pane; 20 columns by 10 rows gives 600 by
        // 300.
        _size = new Dimension(_cols * Cell.WIDTH, _rows * Cell.HEIGHT);
    }

    public void
    addStickyNote(StickyNote stickyNote, int col, int row)
    {
        Cell cell = getCell(col, row);
        if (cell != null)
        {
            cell.addStickyNote(stickyNote);
        }
    }

    /**
     * A bounds test that shows no dialog; robots call it before placing or probing, so stepping
     * off the edge is a quiet bump.
     */
    public boolean containsPoint(Point p)
    {
        if (p.x >= 0 && p.x < _cols && p.y >= 0 && p.y < _rows)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public Cell
    getCell(Point p)
    {
        return getCell(p.x, p.y);
    }

    public Cell
    getCell(int col, int row)
    {
        // Out-of-range references show a modal error dialog and return null instead of throwing.
        if (col < 0 || col >= _cols || row < 0 || row >= _rows)
        {
            String message = "Illegal cell reference: column " + col + " (max " + (_cols - 1) + "), " + "row " + row
                    + " (max " + (_rows - 1) + ")";
            JOptionPane.showMessageDialog(null, message, "Cell reference error", JOptionPane.ERROR_MESSAGE);

            return null;
        }
        return _cells[col][row];
    }

    public int
    getCols()
    {
        return _cols;
    }

    public Dimension
    getPreferredSize()
    {
        return _size; 
    }
    
    public int
    getRows()
    {
        return _rows;
    }

    public void
    paint(Graphics g)
    {
        // Only cells touching the clip rectangle are painted; the origin
        // of the graphics context is moved cell by cell across each row.
        Rectangle clipBounds = g.getClipBounds();
        int clipX1 = clipBounds.x;
        int clipX2 = clipX1 + clipBounds.width;
        int clipY1 = clipBounds.y;
        int clipY2 = clipY1 + clipBounds.height;
        
        // The range of cells overlapping the clip: the start rounds down and the end rounds up and
        // is exclusive. A clip from x 45 to 95 gives col1 1 and col2 4, so columns 1 to 3 are
        // painted.
        int col1 = clipX1 / Cell.WIDTH;
        int col2 = (clipX2 + Cell.WIDTH - 1) / Cell.WIDTH;
        int row1 = clipY1 / Cell.HEIGHT;
        int row2 = (clipY2 + Cell.HEIGHT - 1) / Cell.HEIGHT;
        // The pixel width of a full row, used to bring the origin back to the left edge.
        int refX = _cols * Cell.WIDTH;
        for (int row = 0; row < _rows; row++)
        {
            for (int col = 0; col < _cols; col++)
            {
                if (col >= col1 && col < col2 &&
                    row >= row1 && row < row2)
                {
                    _cells[col][row].paint(g);
                }
                // Each cell paints at (0, 0), so the origin moves after every column, painted or
                // not, to stay on the next cell's corner.
                g.translate(Cell.WIDTH, 0);
            }
            // After a row the origin has moved refX to the right; this returns it to the left edge
            // and down one row.
            g.translate(-refX, Cell.HEIGHT);
        }
    }

    public boolean
    placeObject(int col, int row, GridObject gridObj)
    {
        boolean result = false;
        Cell cell = getCell(col, row);
        if (cell != null)
        {
            // The check and the set happen under the cell's lock, so two placeObject calls on the
            // same empty cell cannot both succeed.
            synchronized(cell)
            {
                if (cell.getContent() == null)
                {
                    cell.setContent(gridObj);
                    // The object learns its layer and position only once it holds the cell; the
                    // result is false for an occupied or out-of-range cell.
                    gridObj.setLayer(this);
                    gridObj.setLocation(col, row);
                    result = true;
                }
            }
        }
        return result;
    }
    
    public void
    removeObject(int col, int row)
    {
        Cell cell = getCell(col, row);
        if (cell != null)
        {
            // Clears whatever content is there, without taking the lock or checking identity.
            cell.setContent(null);
        }
    }
    
    public boolean
    removeObject(int col, int row, GridObject gridObj)
    {
        boolean result = false;
        Cell cell = getCell(col, row);
        if (cell != null)
        {
            synchronized(cell)
            {
                // Clears only if this exact object is still there, by reference, so an object
                // removing itself leaves alone anything else now in the cell.
                if (cell.getContent() == gridObj)
                {
                    cell.setContent(null);
                    result = true;
                }
            }
        }
        return result;
    }
    
    public void setBGColor(int col, int row, Color color)
    {
        Cell cell = getCell(col, row);
        if (cell != null)
        {
            cell.setColor(color);
        }
    }

    public void setBorder(int col, int row, boolean border)
    {
        Cell cell = getCell(col, row);
        if (cell != null)
        {
            cell.setBorder(border);
        }
    }

    public void setBorderColor(int col, int row, Color color)
    {
        Cell cell = getCell(col, row);
        if (cell != null)
        {
            cell.setBorderColor(color);
        }
    }
    
    public void
    setCell(Point p, Cell newCell)
    {
        setCell(p.x, p.y, newCell);
        newCell.repaint();
    }

    /**
     * The new cell repaints the rectangle of its own stored column and row, so it is expected to
     * be built with this layer and the same position.
     */
    public void
    setCell(int col, int row, Cell newCell)
    {
        if (col < 0 || col >= _cols || row < 0 || row >= _rows)
        {
            String message = "Illegal cell reference: column " + col + " (max " + (_cols - 1) + "), " + "row " + row
                    + " (max " + (_rows - 1) + ")";
            JOptionPane.showMessageDialog(null, message, "Cell reference error", JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            _cells[col][row] = newCell;
            newCell.repaint();
        }
    }

    private int             _cols;
    private int             _rows;
    private Cell            _cells[][];
    private Dimension       _size;
}
