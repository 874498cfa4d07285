/*
 * Checks the rules the jobs rest on with zero latency. Grids here are built with new Grid directly
 * rather than through a server window, and a dialog that is not expected would block until the
 * timeout.
 */
package valsaren;

import static org.junit.Assert.*;

import java.awt.Point;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** The rules that the jobs rest on: the compass, the grid's far edges and setCell's bounds. */
public class RulesTest
{
    @Rule
    public Timeout timeout = Timeout.seconds(20);

    @BeforeClass
    public static void
    noLatency()
    {
        Cell.STANDARD_LATENCY = 0;
    }

    @Test
    public void
    headingsTurnAndStepByTheCompass()
    {
        // Clockwise order: right is the next entry, and left is three ahead, which avoids a
        // negative index.
        Heading[] clockwise = {Heading.North, Heading.East, Heading.South, Heading.West};
        Point[] steps = {new Point(5, 4), new Point(6, 5), new Point(5, 6), new Point(4, 5)};
        for (int i = 0; i < 4; i++)
        {
            assertEquals(clockwise[(i + 1) % 4], clockwise[i].right());
            assertEquals(clockwise[(i + 3) % 4], clockwise[i].left());
            // From (5,5), North lowers the row and East raises the column.
            assertEquals(steps[i], clockwise[i].advance(5, 5));
        }
    }

    @Test
    public void
    pingPastTheFarEdgesAnswersTakenWithoutADialog()
    {
        // From (2,1) on a 3 × 2 grid facing East, ahead is column 3 and right is row 2, both off
        // the grid and taken; left is the empty (2,0).
        Grid grid = new Grid("Edges", 3, 2);
        Robot robot = new Robot("E", Heading.East);
        grid.placeObject(robot, 2, 1);
        assertTrue(robot.ping());
        assertTrue(robot.pingRight());
        assertFalse(robot.pingLeft());
    }

    @Test
    public void
    setCellOutsideTheGridSaysItsMaxAndChangesNothing() throws Exception
    {
        Layer layer = new Grid("Bounds", 5, 2).getLayer(null);
        Cell before = layer.getCell(4, 1);
        // Row 2 is out of range even though the trigger's own coordinates are valid, so a dialog
        // shows and cell (4,1) stays the same object.
        Thread set = new Thread(() -> layer.setCell(4, 2, new TriggerCell(layer, 4, 1, "never")));
        set.start();
        assertEquals("Cell reference error\nIllegal cell reference: column 4 (max 4), row 2 (max 1)",
                Dialogs.answer(""));
        set.join();
        assertSame(before, layer.getCell(4, 1));
    }
}
