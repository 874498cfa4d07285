package valsaren;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: waits for the modal JOptionPane dialog that the code under test shows,
 * reads it and closes it as a user would.
 */
final class Dialogs
{
    /** Answers the next dialog with reply (null: Cancel) and returns its "title\nmessage". */
    static String
    answer(String reply) throws Exception
    {
        // Polls every 20 ms until a dialog shows; only the caller's test timeout ends the wait.
        while (true)
        {
            for (Window window : Window.getWindows())
            {
                if (window instanceof JDialog && window.isShowing())
                {
                    JDialog dialog = (JDialog) window;
                    // Takes the dialog's first content component to be its JOptionPane.
                    JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
                    String seen = dialog.getTitle() + "\n" + pane.getMessage();
                    // The pane is changed on the event thread; setting the value closes the
                    // dialog, so the input value is set first.
                    SwingUtilities.invokeAndWait(() ->
                    {
                        pane.setInputValue(reply == null ? JOptionPane.UNINITIALIZED_VALUE : reply);
                        pane.setValue(reply == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
                    });
                    return seen;
                }
            }
            Thread.sleep(20);
        }
    }
}
