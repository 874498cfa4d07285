/*
 * A grid object driven by method calls, which spawn can run on a new thread through run: it moves,
 * turns, probes neighbouring cells, paints cells and passes sticky notes. Its position is kept
 * both in its own column and row and as the content of one cell; a move first claims the next cell
 * through the layer, then frees the old one, and the layer's placeObject is what updates the
 * stored position. Each action sleeps for the latency that its cell set on placement. Counters
 * record successful moves and turns.
 */
package valsaren;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JOptionPane;

public class
Robot implements GridObject, Runnable
{
    public Robot(String name, Heading heading)
    {
        _name = name;
        _heading = heading;
    }

    public boolean bumped()
    {
        return _bumper;
    }

    /**
     * Reads the cell at the current position, so the robot must have been placed, since the layer
     * stays null until then.
     */
    public Color getCellColor()
    {
        return _layer.getCell(_col, _row).getColor();
    }
    
    public int getCol() { return _col; }
    public Heading getHeading() { return _heading; }
    public int getNumLeftTurns() { return _numLeftTurns; }
    public int getNumMoves() { return _numMoves; }
    public int getNumRightTurns() { return _numRightTurns; }
    public int getRow() { return _row; }
    public StickyNote getStickyNote()
    {
        return _layer.getCell(_col, _row).getStickyNote();
    }
    public boolean isOverStickyNote()
    {
        return _layer.getCell(_col, _row).hasStickyNote();
    }

    
    public void leaveStickyNote(String message)
    {
        leaveStickyNote(new StickyNote(message));
    }
    
    public void leaveStickyNote(String message, Color color)
    {
        leaveStickyNote(new StickyNote(message, color));
    }
    
    public void leaveStickyNote(StickyNote stickyNote)
    {
        _layer.getCell(_col, _row).addStickyNote(stickyNote);
    }

    public void move()
    {
        // With a paint color set, the cell being left is blended before the step.
        if (_paintColor != null)
        {
            paintCell();
        }
        Point nextPoint = _heading.advance(_col, _row);
        int oldCol = _col;
        int oldRow = _row;
        // containsPoint comes first so an off-grid step bumps without the layer's error dialog;
        // placeObject fails on an occupied cell, which also counts as a bump.
        if (_layer.containsPoint(nextPoint) &&
            _layer.placeObject(nextPoint.x, nextPoint.y, this))
        {
            _bumper = false;

            // The next cell is claimed before the old one is freed, so the robot is never missing
            // from the layer; removal by identity spares the old cell if something else holds it.
            _layer.removeObject(oldCol, oldRow, this);
        }
        else
        {
            _bumper = true;
            if (_notify)
            {
                JOptionPane.showMessageDialog(null, _name + " bumped into something", "Robot bumper notification",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
        // The latency is split around activation, half before the new cell's activate call and
        // half after; a latency of 333 gives 166 twice through integer division.
        Utils.sleep(_latency / 2);
        if (!_bumper)
        {
            _layer.getCell(nextPoint.x, nextPoint.y).activate();
            _numMoves++;
        }
        Utils.sleep(_latency / 2);
    }

    public void move(int nSquares)
    {
        // Each count is one attempt, and bumps do not stop the loop.
        while (nSquares-- > 0)
        {
            move();
        }
    }

    public void moveUntilBumper()
    {
        // Cleared first so a bump left from an earlier action does not end the loop at once; it
        // stops at the first failed step.
        _bumper = false;
        while (!_bumper)
        {
            move();
        }
    }

    public void paint(Graphics g)
    {
        g.setColor(_bgColor);
        // The body is a 22-pixel square inset 4 from the cell corner, with a 24-pixel outline one
        // pixel further out, centred in a 30-pixel cell.
        g.fillRect(4, 4, 22, 22);
        g.setColor(_borderColor);
        g.drawRect(3, 3, 23, 23);

        // The cell centre; the heading is drawn as a bar two pixels wide from the centre to the
        // body's edge on the heading side.
        int w2 = 15;
        int h2 = 15;
        if (_heading == Heading.North)
        {
            g.drawRect(w2 - 1, 3, 1, h2 - 3);
        }
        else if (_heading == Heading.East)
        {
            g.drawRect(w2, h2 - 1, w2 - 4, 1);
        }
        else if (_heading == Heading.South)
        {
            g.drawRect(w2 - 1, h2, 1, h2 - 4);
        }
        else
        {
            g.drawRect(3, h2 - 1, w2 - 4, 1);
        }
    }

    public void paintCell()
    {
        Cell cell = _layer.getCell(_col, _row);
        Color cellColor = cell.getColor();
        float[] components = new float[3];
        cellColor.getColorComponents(components);
        float cellRed = components[0];
        float cellGreen = components[1];
        float cellBlue = components[2];

        components = _paintColor.getColorComponents(components);
        float paintRed = components[0];
        float paintGreen = components[1];
        float paintBlue = components[2];

        // A linear blend: opacity 1 replaces the cell color and 0 keeps it; at 0.5, a red
        // component of 0.9 under paint of 0.0 becomes 0.45. Opacity must stay within 0 to 1, or a
        // component can leave the range the float Color constructor accepts.
        float transparency = 1.0f - _opacity;

        float newRed = transparency * cellRed + _opacity * paintRed;
        float newGreen = transparency * cellGreen + _opacity * paintGreen;
        float newBlue = transparency * cellBlue + _opacity * paintBlue;

        Color newColor = new Color(newRed, newGreen, newBlue);
        cell.setColor(newColor);
    }

    public boolean ping()
    {
        return ping(_heading);
    }

    /**
     * True when the square in that direction holds content or lies off the grid, so an edge reads
     * like a wall; false means the square is free.
     */
    public boolean
    ping(Heading heading)
    {
        Point loc = heading.advance(_col, _row);
        // containsPoint is tested first so probing past the edge shows no error dialog.
        Cell cell = _layer.containsPoint(loc) ? _layer.getCell(loc.x, loc.y) : null;
        if (cell != null)
        {
            return cell.ping();
        }
        return true;
    }

    public boolean pingLeft()
    {
        return ping(_heading.left());
    }

    public boolean pingRight()
    {
        return ping(_heading.right());
    }

    public void
    repaint()
    {
        if (_layer != null)
        {
            _layer.getCell(_col, _row).repaint();
        }
    }
    
    public void run()
    {
    }
    
    public void setBumperNotify(boolean notify)
    {
        _notify = notify;
    }

    public void setColor(Color color)
    {
        _bgColor = color;
        repaint();
    }

    public void setCellColor(Color color)
    {
        _layer.getCell(_col, _row).setColor(color);
    }

    public void setBorderColor(Color color)
    {
        _borderColor = color;
        repaint();
    }

    public void setLayer(Layer layer)
    {
        _layer = layer;
    }

    public void setLocation(int col, int row)
    {
        _col = col;
        _row = row;
    }

    public void setPaintColor(Color color)
    {
        _paintColor = color;
        // Setting a color paints the current cell at full strength at once, ignoring opacity;
        // blending applies later, on moves and turns.
        if (_paintColor != null && _layer != null)
        {
            _layer.getCell(_col, _row).setColor(_paintColor);
        }
    }

    public void setPaintOpacity(double opacity)
    {
        _opacity = (float) opacity;
    }
    
    /**
     * spawn() should only be called from subclasses that override run().
     */
    public Thread spawn()
    {
        // The new thread runs this robot's run method, so the actions it calls, with their sleeps,
        // execute off the caller's thread.
        Thread t = new Thread(this);
        t.start();
        return t; // in case a caller wants it for some reason.
    }
    
    public void turnLeft()
    {
        // Turning clears the bump flag, so bumped describes only the latest action.
        _bumper = false;
        _heading = _heading.left();
        if (_paintColor != null)
        {
            paintCell();
        }
        repaint();
        _numLeftTurns++;
        Utils.sleep(_latency);
    }

    public void turnLeft(int nTimes)
    {
        while (nTimes-- > 0)
        {
            turnLeft();
        }
    }

    public void turnLeftUntil(Heading heading)
    {
        // Turns zero to three times; already facing the target means no turn.
        while (_heading != heading)
        {
            turnLeft();
        }
    }

    public void turnRight()
    {
        _bumper = false;
        _heading = _heading.right();
        if (_paintColor != null)
        {
            paintCell();
        }
        repaint();
        _numRightTurns++;
        Utils.sleep(_latency);
    }

    public void turnRight(int nTimes)
    {
        while (nTimes-- > 0)
        {
            turnRight();
        }
    }

    public void turnRightUntil(Heading heading)
    {
        while (_heading != heading)
        {
            turnRight();
        }
    }

    public void unsetPaintColor()
    {
        _paintColor = null;
    }
    
    /**
     * Called by Cell.setContent when the robot is placed, replacing the default of 100.
     */
    protected void setLatency(int latency)
    {
        _latency = latency;
    }
    
    private String          _name = "Robot";
    private Heading         _heading = Heading.West;
    private Color           _borderColor = Color.BLACK;
    private Color           _bgColor = Color.WHITE;
    private Color           _paintColor = null;
    private float           _opacity = 1.0f;
    private int             _col;
    private int             _row;
    private Layer           _layer;
    private int             _latency = 100;
    private boolean         _bumper = false;
    private boolean         _notify = false;
    private int             _numMoves = 0;
    private int             _numLeftTurns = 0;
    private int             _numRightTurns = 0;
}
