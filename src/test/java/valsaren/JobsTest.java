/*
 * Starts one Grid Server window for the whole class, with zero latency, and then drives each job
 * through the same public calls a user or robot program makes. Results are checked by reading cell
 * contents and robot counters, or by painting a layer off-screen with pixel. Any call that shows a
 * modal dialog runs on its own thread while the test thread answers it through Dialogs.answer and
 * then joins. The tests share _server and the static Cell.STANDARD_LATENCY, which driveRobot
 * raises briefly and sets back to zero.
 */
package valsaren;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** One test for each job of the Grid Server, through the calls that a user or a robot program makes. */
public class JobsTest
{
    /**
     * Dialogs.answer loops until a dialog shows, so a dialog that never comes ends the test as a
     * timeout failure rather than a hang.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(20);

    /**
     * Every test adds its grid to this one window, and those grids stay open for the rest of the
     * run.
     */
    private static GridServer _server;

    @BeforeClass
    public static void
    start()
    {
        // With zero latency, moves do not pause; driveRobot shows that a latency of 200 makes one
        // move take at least 200 ms.
        Cell.STANDARD_LATENCY = 0;
        // main opens the window without returning it, so the loop finds it among the open frames,
        // and the last GridServer found wins.
        GridServer.main(new String[0]);
        for (Frame frame : Frame.getFrames())
        {
            if (frame instanceof GridServer)
            {
                _server = (GridServer) frame;
            }
        }
    }

    /** The program that the quit test runs in its own JVM: File > Exit. */
    public static void
    main(String[] args)
    {
        // Menu 0, item 0 is File > Exit, as startOpensTheWindow checks; quit expects this JVM to
        // end with exit code 0.
        new GridServer().getJMenuBar().getMenu(0).getItem(0).doClick();
    }

    private static Color
    pixel(Layer layer, int x, int y)
    {
        // The image covers every cell, and TYPE_INT_RGB drops alpha, so the colour read back
        // compares with opaque colours.
        BufferedImage image = new BufferedImage(layer.getCols() * Cell.WIDTH, layer.getRows() * Cell.HEIGHT,
                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        // getGraphics gives no clip, so the full-image clip lets painting that reads its clip
        // bounds cover every cell.
        g.setClip(0, 0, image.getWidth(), image.getHeight());
        layer.paint(g);
        return new Color(image.getRGB(x, y));
    }

    /**
     * The bumper dialog in driveRobot names the robot by this name, "R2".
     */
    private static Robot
    robotOn(Grid grid, int col, int row, Heading heading)
    {
        Robot robot = new Robot("R2", heading);
        grid.placeObject(robot, col, row);
        return robot;
    }

    @Test
    public void
    startOpensTheWindow()
    {
        assertTrue(_server.isShowing());
        assertEquals("Grid Server", _server.getTitle());
        JMenu file = _server.getJMenuBar().getMenu(0);
        JMenu grid = _server.getJMenuBar().getMenu(1);
        assertEquals("File Exit Grid New", file.getText() + " " + file.getItem(0).getText() + " "
                + grid.getText() + " " + grid.getItem(0).getText());
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK), file.getItem(0).getAccelerator());
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK), grid.getItem(0).getAccelerator());
    }

    private static String[]
    newGridByHand(String... answers) throws Exception
    {
        // The action shows modal dialogs, so it is posted to the event thread instead of being
        // called here, which would block; the loop then answers the prompts in order.
        SwingUtilities.invokeLater(() -> _server.actionPerformed(new ActionEvent(_server, 0, "New grid")));
        String[] seen = new String[answers.length];
        for (int i = 0; i < answers.length; i++)
        {
            seen[i] = Dialogs.answer(answers[i]);
        }
        // The empty task waits for the event thread to finish the action, so any new frame exists
        // before the caller looks.
        SwingUtilities.invokeAndWait(() -> { });
        return seen;
    }

    @Test
    public void
    newGridByHand() throws Exception
    {
        JDesktopPane desktop = (JDesktopPane) _server.getContentPane();
        int frames = desktop.getAllFrames().length;
        assertArrayEquals(new String[] {"Input\nGrid name?", "Input\nHow many columns?", "Input\nHow many rows?"},
                newGridByHand("Hand", "6", "4"));
        Grid grid = null;
        for (JInternalFrame frame : desktop.getAllFrames())
        {
            // Keeps the last frame titled "Hand", since earlier tests may have opened other grids.
            grid = frame.getTitle().equals("Hand") ? (Grid) frame : grid;
        }
        assertEquals(6, grid.getCols());
        assertEquals(4, grid.getRows());
        assertTrue(grid.isShowing());
        assertNotNull(SwingUtilities.getAncestorOfClass(JScrollPane.class, grid.getLayer(null)));

        // Cancelling at the first, second or third prompt must add no frame, which the count below
        // checks (only "Hand" was added).
        newGridByHand((String) null);
        newGridByHand("c", null);
        newGridByHand("c", "3", null);
        assertEquals(frames + 1, desktop.getAllFrames().length);

        String sorry = "Sorry\nThere was a problem with the data you entered.";
        // A non-numeric column count brings a fourth dialog, the error message, and the empty
        // reply just closes it.
        assertEquals(sorry, newGridByHand("c", "x", "3", "")[3]);
        // A negative row count is rejected the same way.
        assertEquals(sorry, newGridByHand("c", "3", "-3", "")[3]);
        assertEquals(frames + 1, desktop.getAllFrames().length);
    }

    @Test
    public void
    quit() throws Exception
    {
        // The child JVM uses the same classpath and runs JobsTest.main, which clicks File > Exit
        // on a fresh server.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), JobsTest.class.getName()).inheritIO().start();
        // 15 s stays inside the 20 s rule, so a hung child fails this assert rather than the
        // timeout.
        boolean ended = process.waitFor(15, TimeUnit.SECONDS);
        // Kills a child that did not end, so it cannot outlive the test; ended is asserted first,
        // so exitValue is read only once the child has ended.
        process.destroyForcibly();
        assertTrue(ended);
        assertEquals(0, process.exitValue());
    }

    @Test
    public void
    gridFromCode()
    {
        Grid grid = _server.createGrid("Code", 5, 3);
        assertTrue(grid.isShowing());
        assertEquals(5, grid.getCols());
        assertEquals(3, grid.getRows());
        grid.setBGColor(2, 1, Color.RED);
        grid.setBorderColor(1, 1, Color.BLUE);
        // With the border of (3,1) turned off, the point at (90,30) reads as fill colour, while
        // the point at (120,30) still reads as the standard border colour.
        grid.setBorder(3, 1, false);
        Layer layer = grid.getLayer(null);
        assertEquals(Color.RED, pixel(layer, 75, 45));
        assertEquals(Cell.STANDARD_COLOR, pixel(layer, 45, 45));
        assertEquals(Color.BLUE, pixel(layer, 30, 30));
        assertEquals(Cell.STANDARD_COLOR, pixel(layer, 90, 30));
        assertEquals(Cell.STANDARD_BORDER_COLOR, pixel(layer, 120, 30));
    }

    @Test
    public void
    placeObjects()
    {
        Grid grid = _server.createGrid("Objects", 3, 3);
        Layer layer = grid.getLayer(null);
        Wall wall = new Wall();
        grid.placeObject(wall, 1, 2);
        assertSame(wall, layer.getCell(1, 2).getContent());
        assertEquals("1,2", wall.getCol() + "," + wall.getRow());
        // Placing onto an occupied cell returns false and leaves the first wall in place.
        assertFalse(layer.placeObject(1, 2, new Wall()));
        assertSame(wall, layer.getCell(1, 2).getContent());
        wall.setColor(Color.GREEN);
        wall.setBorderColor(Color.MAGENTA);
        assertEquals(Color.GREEN, pixel(layer, 45, 75));
        assertEquals(Color.MAGENTA, pixel(layer, 30, 60));
        // Removing through the grid or through the layer both empty the cell.
        grid.removeObject(1, 2);
        assertNull(layer.getCell(1, 2).getContent());
        assertTrue(layer.placeObject(1, 2, wall));
        layer.removeObject(1, 2);
        assertNull(layer.getCell(1, 2).getContent());
    }

    @Test
    public void
    driveRobot() throws Exception
    {
        Grid grid = _server.createGrid("Drive", 4, 3);
        grid.placeObject(new Wall(), 2, 1);
        Robot robot = robotOn(grid, 0, 1, Heading.East);
        // Trace with the wall at (2,1): move takes (0,1) to (1,1); move(2) bumps at once; turnLeft
        // then moveUntilBumper goes to (1,0) and bumps the top edge. That gives 2 counted moves,
        // so a bumped move is not counted.
        robot.move();
        assertFalse(robot.bumped());
        assertNull(grid.getLayer(null).getCell(0, 1).getContent());
        assertSame(robot, grid.getLayer(null).getCell(1, 1).getContent());
        robot.move(2);
        assertTrue(robot.bumped());
        robot.turnLeft();
        robot.moveUntilBumper();
        assertEquals("1,0 North", robot.getCol() + "," + robot.getRow() + " " + robot.getHeading());
        // Turns from North: turnRight(2) reaches South, turnRightUntil(West) adds one right, and
        // turnLeftUntil(East) makes two lefts; with the earlier left that gives 3 lefts and 3
        // rights.
        robot.turnRight(2);
        robot.turnRightUntil(Heading.West);
        robot.turnLeftUntil(Heading.East);
        assertEquals(Heading.East, robot.getHeading());
        assertEquals("2 3 3", robot.getNumMoves() + " " + robot.getNumLeftTurns() + " " + robot.getNumRightTurns());

        robot.setBumperNotify(true);
        // Facing North from row 0 the move bumps the edge, and with notification on that shows a
        // blocking dialog, hence the thread.
        robot.turnLeft();
        Thread bump = new Thread(robot::move);
        bump.start();
        assertEquals("Robot bumper notification\nR2 bumped into something", Dialogs.answer(""));
        bump.join();

        // Turning East, (2,0) is free, so the move happens and must last at least the latency; the
        // latency is set back before the assert so a failure cannot leave it at 200.
        Cell.STANDARD_LATENCY = 200;
        robot.turnRight();
        long start = System.nanoTime();
        robot.move();
        Cell.STANDARD_LATENCY = 0;
        assertTrue(System.nanoTime() - start >= 200_000_000L);
    }

    @Test
    public void
    sense()
    {
        Grid grid = _server.createGrid("Sense", 3, 2);
        grid.placeObject(new Wall(), 1, 0);
        // With the wall at (1,0): ahead is the wall, right (South) is the empty (0,1), left
        // (North) and West are off the grid, and both of those count as taken.
        Robot robot = robotOn(grid, 0, 0, Heading.East);
        assertTrue(robot.ping());
        assertFalse(robot.pingRight());
        assertTrue(robot.pingLeft());
        assertTrue(robot.ping(Heading.West));
    }

    @Test
    public void
    paintTrail()
    {
        Grid grid = _server.createGrid("Paint", 3, 2);
        Layer layer = grid.getLayer(null);
        Robot robot = robotOn(grid, 0, 1, Heading.East);
        robot.setPaintColor(Color.BLUE);
        // Setting a paint colour paints the current cell straight away.
        assertEquals(Color.BLUE, robot.getCellColor());
        robot.setCellColor(Color.WHITE);
        robot.setPaintOpacity(0.25);
        robot.move();
        // Leaving a cell blends the paint over it: each channel is 0.75 times white plus 0.25
        // times blue, so 0.75 × 255 ≈ 191 and blue stays 255. The new cell is unpainted until the
        // robot acts on it.
        assertEquals(new Color(191, 191, 255), layer.getCell(0, 1).getColor());
        assertEquals(Cell.STANDARD_COLOR, robot.getCellColor());
        robot.turnLeft();
        // A turn also paints the current cell, blending over its standard colour.
        assertEquals(new Color(173, 173, 236), robot.getCellColor());
        // After unsetting, neither the move to (1,0) nor the turn changes the colour.
        robot.unsetPaintColor();
        robot.move();
        robot.turnRight();
        assertEquals(Cell.STANDARD_COLOR, robot.getCellColor());

        robot.setColor(Color.ORANGE);
        robot.setBorderColor(Color.RED);
        assertEquals(Color.ORANGE, pixel(layer, 36, 6));
        assertEquals(Color.RED, pixel(layer, 33, 3));
    }

    @Test
    public void
    stickyNotes() throws Exception
    {
        Grid grid = _server.createGrid("Notes", 3, 1);
        Robot robot = robotOn(grid, 0, 0, Heading.East);
        robot.leaveStickyNote("first");
        robot.leaveStickyNote("second", Color.GREEN);
        grid.addStickyNote(new StickyNote("third"), 0, 0);
        StickyNote.setDefaultColor(Color.PINK);
        robot.leaveStickyNote(new StickyNote("fourth"));
        StickyNote.setDefaultColor(Color.YELLOW);
        assertTrue(robot.isOverStickyNote());
        StringBuilder seen = new StringBuilder();
        // getStickyNote removes the top note, so the loop empties the stack and ends on null.
        for (StickyNote note = robot.getStickyNote(); note != null; note = robot.getStickyNote())
        {
            seen.append(note.getMessage()).append(note.getColor().equals(Color.YELLOW) ? " yellow, " : ", ");
        }
        // Notes come back last-in first-out. "fourth" is not yellow because it took pink when it
        // was created, so a note keeps the default colour in force at its creation, and the
        // default is set back to yellow above for later code.
        assertEquals("fourth, third yellow, second, first yellow, ", seen.toString());
        assertFalse(robot.isOverStickyNote());

        grid.addStickyNote(new StickyNote("drawn", Color.CYAN), 2, 0);
        assertEquals(Color.CYAN, pixel(grid.getLayer(null), 75, 15));

        // popupMessage blocks on its dialog until answered.
        Thread popup = new Thread(new StickyNote("hello")::popupMessage);
        popup.start();
        assertEquals("Sticky note says:\nhello", Dialogs.answer(""));
        popup.join();
    }

    @Test
    public void
    triggerCell() throws Exception
    {
        Grid grid = _server.createGrid("Trigger", 3, 1);
        Layer layer = grid.getLayer(null);
        // The trigger replaces cell (2,0), so the second step of move(2) shows the dialog. Both
        // steps still count as moves.
        layer.setCell(2, 0, new TriggerCell(layer, 2, 0, "You are here"));
        Robot robot = robotOn(grid, 0, 0, Heading.East);
        Thread walk = new Thread(() -> robot.move(2));
        walk.start();
        assertEquals("TriggerCell triggered:\nYou are here", Dialogs.answer(""));
        walk.join();
        assertEquals(2, robot.getNumMoves());
    }

    /**
     * Flood-fill count of the empty cells reachable in four directions from (col,row). Each cell
     * is marked once, and cells that are off the grid, already seen or occupied add 0.
     */
    private static int
    reach(Layer layer, boolean[][] seen, int col, int row)
    {
        if (!layer.containsPoint(new Point(col, row)) || seen[col][row] || layer.getCell(col, row).getContent() != null)
        {
            return 0;
        }
        seen[col][row] = true;
        return 1 + reach(layer, seen, col + 1, row) + reach(layer, seen, col - 1, row)
                + reach(layer, seen, col, row + 1) + reach(layer, seen, col, row - 1);
    }

    @Test
    public void
    maze()
    {
        Grid grid = _server.createGrid("Maze", 11, 9);
        int cols = grid.getCols();
        int rows = grid.getRows();
        long start = System.nanoTime();
        MazeGenerator.create(grid, 5);
        // The delay argument slows generation, so the call must take at least 100 ms.
        assertTrue(System.nanoTime() - start >= 5 * 4 * 5_000_000L);
        Layer layer = grid.getLayer(null);
        int rooms = 0;
        int openings = 0;
        for (int col = 0; col < cols; col++)
        {
            for (int row = 0; row < rows; row++)
            {
                boolean open = layer.getCell(col, row).getContent() == null;
                // Odd/odd cells are rooms: 5 × 4 = 20 here, all empty and unpainted.
                if (col % 2 == 1 && row % 2 == 1)
                {
                    rooms++;
                    assertTrue(open);
                    assertEquals(Cell.STANDARD_COLOR, layer.getCell(col, row).getColor());
                }
                else if (col == 0 || row == 0 || col == cols - 1 || row == rows - 1)
                {
                    // On the outer edge only the entrance (0,1) and the exit (cols-1, rows-2),
                    // here (10,7), are open.
                    assertEquals(col + "," + row, col == 0 && row == 1 || col == cols - 1 && row == rows - 2, open);
                }
                else if (col % 2 == 0 && row % 2 == 0)
                {
                    assertFalse(open);
                }
                else if (open)
                {
                    openings++;
                }
            }
        }
        // Exactly rooms − 1 openings (19 here) join the rooms, as in a spanning tree.
        assertEquals(rooms - 1, openings);
        // 20 rooms + 19 openings + entrance + exit = 41 cells, all reachable from (1,1), so every
        // open cell is connected.
        assertEquals(rooms + openings + 2, reach(layer, new boolean[cols][rows], 1, 1));
        assertEquals("Found the exit", ((TriggerCell) layer.getCell(cols - 1, rows - 2))._message);
    }

    @Test
    public void
    robotPrograms() throws Exception
    {
        Grid grid = _server.createGrid("Programs", 3, 1);
        Thread[] ranOn = new Thread[2];
        Robot[] robots = new Robot[2];
        for (int i = 0; i < 2; i++)
        {
            int index = i;
            // P0 at (0,0) faces East and P1 at (2,0) faces West, so both try to enter (1,0).
            robots[i] = new Robot("P" + i, i == 0 ? Heading.East : Heading.West)
            {
                public void run()
                {
                    ranOn[index] = Thread.currentThread();
                    move();
                }
            };
            grid.placeObject(robots[i], i * 2, 0);
        }
        Thread first = robots[0].spawn();
        Thread second = robots[1].spawn();
        first.join();
        second.join();
        assertSame(first, ranOn[0]);
        assertSame(second, ranOn[1]);
        // Exactly one robot wins (1,0); the other bumps.
        assertNotEquals(robots[0].bumped(), robots[1].bumped());
        Robot mover = robots[0].bumped() ? robots[1] : robots[0];
        assertSame(mover, grid.getLayer(null).getCell(1, 0).getContent());
    }

    @Test
    public void
    radio() throws Exception
    {
        Radio radio = new Radio();
        String[] heard = new String[3];
        Thread[] listeners = new Thread[3];
        for (int i = 0; i < 3; i++)
        {
            int index = i;
            listeners[i] = new Robot("L" + i, Heading.North)
            {
                public void run()
                {
                    heard[index] = radio.receive();
                }
            }.spawn();
        }
        for (Thread listener : listeners)
        {
            // Broadcasting before every listener is blocked in receive could miss one, so the test
            // waits for all three to be WAITING.
            while (listener.getState() != Thread.State.WAITING)
            {
                Thread.sleep(10);
            }
        }
        radio.broadcast("over");
        for (Thread listener : listeners)
        {
            listener.join();
        }
        assertArrayEquals(new String[] {"over", "over", "over"}, heard);
    }

    @Test
    public void
    illegalCellReference() throws Exception
    {
        Layer layer = _server.createGrid("Illegal", 5, 2).getLayer(null);
        Cell[] got = {layer.getCell(0, 0)};
        // Column 5 is past the last column (4), so getCell shows a blocking error dialog and
        // returns null.
        Thread get = new Thread(() -> got[0] = layer.getCell(5, 0));
        get.start();
        assertEquals("Cell reference error\nIllegal cell reference: column 5 (max 4), row 0 (max 1)",
                Dialogs.answer(""));
        get.join();
        assertNull(got[0]);
    }
}
