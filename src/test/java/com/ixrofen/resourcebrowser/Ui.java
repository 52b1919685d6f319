/*
 * Helpers for driving a ResourceBrowserPanel in the tests as a user would. A daemon thread looks
 * for showing dialogs every 20 ms and queues answer on the event thread. answer records the pane's
 * message and closes the pane with the next queued value. Tests call answers before a click to
 * fill the queue. click runs doClick inside invokeAndWait, so it returns only after any modal pane
 * the action opened has been answered and the action has finished. The remaining helpers read rows
 * from the table model and select rows, double-click or find buttons directly.
 */
package com.ixrofen.resourcebrowser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Test helper: shows a panel in a frame, clicks it as a user would (buttons on the event thread,
 * so that their option panes are modal there), and answers those panes from a queue (a String is
 * typed into an input pane, an Integer is the option chosen; none is OK), keeping their messages.
 */
class Ui {

    /**
     * Shared by the test thread, which fills it, and the event thread, which empties it; every
     * access goes through synchronized methods.
     */
    static final LinkedList<Object> answers = new LinkedList<Object>();
    static final List<String> messages = new ArrayList<String>();

    static {
        Thread answerer = new Thread() {
            public void run() {
                for (;;) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            // Assumes each showing JDialog is an option pane whose pane is the
                            // first component of its content pane.
                            final JOptionPane pane = (JOptionPane)((JDialog)w).getContentPane().getComponent(0);
                            // Answered on the event thread, inside the dialog's own event loop.
                            EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    answer(pane);
                                }
                            });
                        }
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        answerer.setDaemon(true);
        answerer.start();
    }

    static synchronized void answer(JOptionPane pane) {
        // A pane that already has a value was answered on an earlier pass; returning here stops a
        // second queued answer from being used on it.
        if (pane.getValue() != JOptionPane.UNINITIALIZED_VALUE) {
            return;
        }
        messages.add(String.valueOf(pane.getMessage()));
        // An empty queue answers OK_OPTION, which dismisses plain message panes.
        Object answer = answers.isEmpty() ? JOptionPane.OK_OPTION : answers.removeFirst();
        // A String is typed into the input pane and then confirmed with OK, so answers("new.txt")
        // names the new file new.txt.
        if (answer instanceof String) {
            pane.setInputValue(answer);
            answer = JOptionPane.OK_OPTION;
        }
        // Setting the value ends the modal dialog and is what the guard above checks.
        pane.setValue(answer);
    }

    /**
     * Clears the messages as well as the queue, so that lastMessage afterwards only reports panes
     * shown after this call.
     */
    static synchronized void answers(Object... values) {
        messages.clear();
        answers.clear();
        for (Object v : values) {
            answers.add(v);
        }
    }

    static synchronized String lastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * The frame is packed, which lays out the panel, but is never made visible.
     */
    static ResourceBrowserPanel show(ResourceBrowserPanel panel) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(panel);
        frame.pack();
        return panel;
    }

    static void connect(ResourceBrowserPanel panel, String host, String user, String password)
        throws Exception {
        panel.tfHost.setText(host);
        panel.tfUser.setText(user);
        panel.tfPassword.setText(password);
        click(panel.connectButton);
    }

    /**
     * invokeAndWait blocks the test thread until doClick, and any modal pane it opened, has
     * returned.
     */
    static void click(final AbstractButton button) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** The names of the listed rows, comma separated, ".." included. */
    static String names(ResourceBrowserPanel panel) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < panel.table.getRowCount(); i++) {
            Object v = panel.table.getModel().getValueAt(i, 0);
            // Column 0 holds either a ResourceItem, written by its name, or another value, written
            // as it is.
            sb.append(i > 0 ? "," : "").append(v instanceof ResourceItem ? ((ResourceItem)v).getName() : v);
        }
        return sb.toString();
    }

    static boolean listed(ResourceBrowserPanel panel, String name) {
        return Arrays.asList(names(panel).split(",")).contains(name);
    }

    /** New "new.txt", Rename it "renamed.txt" and Delete it, through the buttons. */
    static void newRenameAndDelete(ResourceBrowserPanel panel) throws Exception {
        answers("new.txt");
        click(button(panel, "New"));
        assertTrue(listed(panel, "new.txt"));
        select(panel, "new.txt");
        answers("renamed.txt");
        click(button(panel, "Rename"));
        assertTrue(listed(panel, "renamed.txt"));
        assertFalse(listed(panel, "new.txt"));
        select(panel, "renamed.txt");
        answers(JOptionPane.YES_OPTION);
        click(button(panel, "Delete"));
        assertFalse(listed(panel, "renamed.txt"));
    }

    static void select(ResourceBrowserPanel panel, String name) {
        // Row positions come from names, which reads the model in row order.
        int row = Arrays.asList(names(panel).split(",")).indexOf(name);
        panel.table.setRowSelectionInterval(row, row);
    }

    static void doubleClick(ResourceBrowserPanel panel, String name) {
        select(panel, name);
        // The click carries a click count of 2 at point 0,0; the tests expect the row selected
        // just before to be opened, not the row under that point.
        panel.table.dispatchEvent(new MouseEvent(panel.table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
    }

    static JButton button(ResourceBrowserPanel panel, String text) {
        for (Component c : panel.actionPanel.getComponents()) {
            // Every component of the action panel is cast to JButton; null is returned when no
            // button has this text.
            if (text.equals(((JButton)c).getText())) {
                return (JButton)c;
            }
        }
        return null;
    }
}
