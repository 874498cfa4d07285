/*
 * Main window of the program: a desktop pane that holds grid windows, with a File menu to exit and
 * a Grid menu to create a new grid. Both menu items report to this frame as their action listener,
 * and actionPerformed dispatches on the action command strings set in createMenu, so those strings
 * must match exactly. A new grid is built from three input dialogs and added to the desktop;
 * createGrid is public so other code can make grids directly.
 */
package valsaren;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class
GridServer
extends JFrame
implements ActionListener, Runnable
{
    private static final long serialVersionUID = 1L;

    public
    GridServer()
    {
        super("Grid Server");
        // Outline drag mode moves only an outline while a grid window is dragged, so its cells are
        // not repainted on every mouse movement.
        _desktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
        setContentPane(_desktop);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        int inset = 100;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame leaves a 100-pixel margin on every side; a 1920 by 1080 screen gives a 1720 by
        // 880 window placed at (100, 100).
        setBounds(inset, inset, screenSize.width - inset * 2, screenSize.height - inset * 2);

        setJMenuBar(createMenu());

        setVisible(true);

        // Schedules run to execute later on the Swing event thread.
        SwingUtilities.invokeLater(this);
    }

    public void
    actionPerformed(ActionEvent e)
    {
        String actionCommand = e.getActionCommand();

        if (actionCommand.equals("New grid"))
        {
            String name = JOptionPane.showInputDialog("Grid name?");
            // A null answer means the dialog was cancelled, and any cancel abandons the whole
            // creation.
            if (name == null)
            {
                return;
            }
            String colsString = JOptionPane.showInputDialog("How many columns?");
            if (colsString == null)
            {
                return;
            }
            String rowsString = JOptionPane.showInputDialog("How many rows?");
            if (rowsString == null)
            {
                return;
            }
            // Non-numeric counts throw NumberFormatException, and the catch also covers failures
            // inside grid creation, such as a negative count making the cell array allocation
            // throw.
            try
            {
                int cols = Integer.parseInt(colsString);
                int rows = Integer.parseInt(rowsString);

                createGrid(name, cols, rows);
            }
            catch (Exception exn)
            {
                JOptionPane.showMessageDialog(null, "There was a problem " + "with the data you entered.", "Sorry",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        else if (actionCommand.equals("Exit"))
        {
            System.exit(0);
        }
    }

    public Grid
    createGrid(String name, int cols, int rows)
    {
        Grid grid = new Grid(name, cols, rows);
        _desktop.add(grid);
        return grid;
    }

    public static void
    main(String[] args)
    {
        new GridServer();
    }

    public void
    run()
    {
    }

    private JMenuBar
    createMenu()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu;
        menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(menu);

        JMenuItem menuItem;
        menuItem = new JMenuItem("Exit");
        menuItem.setMnemonic(KeyEvent.VK_X);
        // Alt+X triggers Exit here, and Alt+N triggers New below.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
        menuItem.setActionCommand("Exit");
        menuItem.addActionListener(this);
        menu.add(menuItem);

        menu = new JMenu("Grid");
        menu.setMnemonic(KeyEvent.VK_G);
        menuBar.add(menu);

        menuItem = new JMenuItem("New");
        menuItem.setMnemonic(KeyEvent.VK_N);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK));
        menuItem.setActionCommand("New grid");
        menuItem.addActionListener(this);
        menu.add(menuItem);

        return menuBar;
    }

    private JDesktopPane    _desktop = new JDesktopPane();
}
