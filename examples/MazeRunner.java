import java.awt.Color;

import valsaren.Cell;
import valsaren.Grid;
import valsaren.GridServer;
import valsaren.Heading;
import valsaren.MazeGenerator;
import valsaren.Robot;

/**
 * A user's robot program: a robot keeps its right hand on the wall of a generated
 * maze and paints its trail until it steps onto the exit.
 */
public class MazeRunner extends Robot
{
    public MazeRunner()
    {
        super("Runner", Heading.East);
    }

    public void run()
    {
        setPaintColor(Color.GREEN);
        setPaintOpacity(0.5);
        // The loop ends on column 20, row 13 of the 21 by 15 grid: the last column, second row
        // from the bottom, where the maze leaves its exit.
        while (getCol() != 20 || getRow() != 13)
        {
            // Right hand on the wall: turn into an open right side, then turn left until the way
            // ahead is clear.
            if (!pingRight())
            {
                turnRight();
            }
            while (ping())
            {
                turnLeft();
            }
            move();
        }
    }

    public static void main(String[] args)
    {
        Cell.STANDARD_LATENCY = 40;
        Grid grid = new GridServer().createGrid("Maze", 21, 15);
        MazeGenerator.create(grid);
        MazeRunner runner = new MazeRunner();
        // Column 0, row 1 is the maze's entrance opening.
        grid.placeObject(runner, 0, 1);
        runner.spawn();
    }
}
