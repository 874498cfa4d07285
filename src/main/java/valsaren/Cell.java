/*
 * Holds the state of one square of a grid: a background color, an optional border, at most one
 * content object and a stack of sticky notes. Each setter and each note change asks the owning
 * layer to repaint only this cell's pixel rectangle, found from its column and row times the fixed
 * cell size. Painting fills the background, draws the border, then draws the content if present,
 * otherwise the topmost sticky note, so content hides any notes beneath it.
 */
package valsaren;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Stack;

/**
 * Essentially a table entry for a grid.
 */
public class Cell
{
    public
    Cell(Layer layer, int col, int row)
    {
        _layer = layer;
        _col = col;
        _row = row;
    }

    public void
    activate()
    {
    }

    public void
    addStickyNote(StickyNote stickyNote)
    {
        // Notes are stacked, so the last one added is the one painted and the first one handed
        // back by getStickyNote.
        _stickyNotes.push(stickyNote);
        repaint();
    }

    public Color
    getColor()
    {
        return _bgColor;
    }

    public GridObject
    getContent()
    {
        return _content;
    }
    
    public int getLatency()
    {
        return STANDARD_LATENCY;
    }

    public Dimension
    getPreferredSize()
    {
        return _size;
    }

    public StickyNote
    getStickyNote()
    {
        if (_stickyNotes.empty())
        {
            return null;
        }
        else
        {
            // Pops the newest note and repaints only once the stack becomes empty, so the cell
            // stops showing a note; with no notes it returns null.
            StickyNote stickyNote = _stickyNotes.pop();
            if (_stickyNotes.empty())
            {
                repaint();
            }
            return stickyNote;
        }
    }

    public boolean
    hasStickyNote()
    {
        return !_stickyNotes.empty();
    }

    public void
    paint(Graphics g)
    {
        g.setColor(_bgColor);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        if (_drawBorder)
        {
            g.setColor(_borderColor);
            // The outline is one pixel short on the right and bottom so it stays inside the cell,
            // covering pixels 0 to 29 of a 30-pixel square.
            g.drawRect(0, 0, WIDTH - 1, HEIGHT - 1);
        }
        if (_content != null)
        {
            _content.paint(g);
        }
        else if (hasStickyNote())
        {
            _stickyNotes.peek().paint(g);
        }
    }

    /**
     * True means the cell holds content; robots call this to probe the square beside them.
     */
    public boolean
    ping()
    {
        if (_content != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void
    repaint()
    {
        // The rectangle is in layer coordinates; column 2, row 3 gives x 60, y 90, 30 by 30
        // pixels.
        _layer.repaint(_col * WIDTH, _row * HEIGHT, WIDTH, HEIGHT);
    }

    public void
    setColor(Color color)
    {
        _bgColor = color;
        repaint();
    }
    
    public void
    setBorder(boolean drawBorder)
    {
        _drawBorder = drawBorder;
        repaint();
    }
    
    public void
    setBorderColor(Color color)
    {
        _borderColor = color;
        repaint();
    }
    
    public void
    setContent(GridObject gridObj)
    {
        _content = gridObj;
        // A robot placed here takes this cell's latency, so a subclass overriding getLatency
        // changes how long robots pause on it.
        if (gridObj instanceof Robot)
        {
            ((Robot) gridObj).setLatency(getLatency());
        }
        repaint();
    }

    private boolean         _drawBorder = true;
    protected Color         _borderColor = STANDARD_BORDER_COLOR;
    private Color           _bgColor = STANDARD_COLOR;
    private GridObject      _content = null;
    private Stack<StickyNote> _stickyNotes = new Stack<StickyNote>();
   
    private Layer         _layer = null;
    
    private int		    _col;
    private int             _row;

    /**
     * Shared by all cells, since every cell has the same fixed pixel size.
     */
    private static Dimension _size = new Dimension(Cell.WIDTH, Cell.HEIGHT);

    public final static int WIDTH = 30;
    public final static int HEIGHT = 30;
    
    public static int STANDARD_LATENCY = 333;
    public static Color STANDARD_BORDER_COLOR = new Color(200, 200, 200);
    public static Color STANDARD_COLOR = new Color(230, 230, 230);
}
