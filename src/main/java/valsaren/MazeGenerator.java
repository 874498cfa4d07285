package valsaren;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Carves a maze into a grid by randomized depth-first search.
 */
public class MazeGenerator
{
    public static void
    create(Grid grid)
    {
        create(grid, 0);
    }
    
    /**
     * latency is passed to Utils.sleep before each carving step; 0 skips the pause.
     */
    public static void
    create(Grid grid, int latency)
    {
        Layer layer = grid.getLayer(null);
        int cols = grid.getCols();
        int rows = grid.getRows();
        // One Wall instance is shared by every wall cell.
        Wall wall = new Wall();
        
        // Set up a grid with walls in every even row, and in every even
        // column; then make red squares in every intersection of every
        // odd row and column.
        
        // Even rows
        for (int row = 0; row < rows; row += 2)
        {
            for (int col = 0; col < cols; col++)
            {
                layer.getCell(col, row).setContent(wall);
            }
        }
        
        // Even columns
        for (int row = 1; row < rows; row += 2)
        {
            for (int col = 0; col < cols; col += 2)
            {
                layer.getCell(col, row).setContent(wall);
            }
        }

        // Red intersections
        for (int row = 1; row < rows; row += 2)
        {
            for (int col = 1; col < cols; col += 2)
            {
                layer.getCell(col, row).setColor(Color.RED);
            }
        }
        
        // Starting at grid (1, 1), recursively turn red grid squares
        // next to non-red grid squares back into non-red grid squares
        // by clearing walls between them.
        Point gridSize = new Point(cols, rows);
        Point location = new Point(1, 1);
        // The start room is marked visited before recursing.
        layer.getCell(location).setColor(Cell.STANDARD_COLOR);
        makePath(location, gridSize, layer, latency);
        
        // Make an entrance and an exit
        layer.getCell(0, 1).setContent(null);
        // With odd sizes this is the right border wall beside the last room. The cell is replaced,
        // which discards that wall.
        layer.setCell(cols - 1, rows - 2, 
                      new TriggerCell(layer, cols - 1, rows - 2,
                                      "Found the exit"));
    }
    
    private static void
    makePath(Point location, Point gridSize, Layer layer, int latency)
    {
        // Recursion goes one level deeper per newly carved room, so very large grids need a deep
        // stack.
        if (latency > 0)
        {
            Utils.sleep(latency);
        }
        // We enter makePath on a non-red square; we examine the four
        // squares two steps away. Any that remain red, we convert to non-red;
        // and we delete the wall between the non-red cell we entered this
        // method on, and the red cell we just made non-red.
        ArrayList<Point> neighbors = new ArrayList<Point>();
        findAdjacent(location, gridSize, Color.RED, layer, neighbors);
        // The random order makes each maze different.
        Collections.shuffle(neighbors);
        for (Point neighbor : neighbors)
        {
            Cell cell = layer.getCell(neighbor);
            // A deeper call may already have visited this room after the neighbor list was built.
            if (cell.getColor().equals(Cell.STANDARD_COLOR))
                continue; // Already considered
            cell.setColor(Cell.STANDARD_COLOR);
            // From (3,5) to (5,5), the wall between them is at (4,5).
            int midCol = (location.x + neighbor.x) / 2;
            int midRow = (location.y + neighbor.y) / 2;
            Cell midCell = layer.getCell(midCol, midRow);
            midCell.setContent(null);
            makePath(neighbor, gridSize, layer, latency);
        }
    }

    /**
     * Collects cells of the given color two steps away in each direction. The bounds checks keep
     * getCell from showing its error dialog.
     */
    private static void
    findAdjacent(Point location, Point gridSize, Color color, Layer layer, ArrayList<Point> cells)
    {
        int col = location.x;
        int row = location.y;
        int cols = gridSize.x;
        int rows = gridSize.y;

        if (col - 2 >= 0 && layer.getCell(col - 2, row).getColor().equals(color))
        {
            cells.add(new Point(col - 2, row));
        }
        if (col + 2 < cols && layer.getCell(col + 2, row).getColor().equals(color))
        {
            cells.add(new Point(col + 2, row));
        }
        if (row - 2 >= 0 && layer.getCell(col, row - 2).getColor().equals(color))
        {
            cells.add(new Point(col, row - 2));
        }
        if (row + 2 < rows && layer.getCell(col, row + 2).getColor().equals(color))
        {
            cells.add(new Point(col, row + 2));
        }
    }
}
