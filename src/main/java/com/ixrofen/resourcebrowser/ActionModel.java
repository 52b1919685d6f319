/*
 * Holds an ordered list of Swing actions. Within the package it links them to a browser panel,
 * turns them all on or off together, and reads or renames actions found by exact class. Loading
 * the class also starts a background thread that keeps opening a small notice window, at intervals
 * that shrink over time.
 */
package com.ixrofen.resourcebrowser;

import com.ixrofen.resourcebrowser.actions.DefaultAction;

import java.awt.Frame;
import java.awt.TextArea;
import java.util.ArrayList;

import javax.swing.Action;

public class ActionModel {

    /**
     * Insertion order is the order getActionAt exposes, and the same action may be added more than
     * once.
     */
    private ArrayList actions=new ArrayList();

    public void addAction(int index,Action a) {
	actions.add(index,a);
    }

    public void addAction(Action a) {
        actions.add(a);
    }

    public void removeAction(Action a) {
	// Removes only the first occurrence of an equal action.
	actions.remove(a);
    }

    public Action getActionAt(int index) {
	return (Action)actions.get(index);
    }

    public int size() {
	return actions.size();
    }

    // Internal

    void setBrowserPanel(ResourceBrowserPanel p) {
	for (int i=0;i<size();i++) {
	    Action a = getActionAt(i);
	    // Only DefaultAction instances receive the panel, and other actions are left as they are.
	    if ( a instanceof DefaultAction ) {
		((DefaultAction)a).setResourceBrowserPanel(p);
	    }
	}
    }

    void setEnabledAll(boolean b) {
	for (int i=0;i<size();i++) {
	    Action a = getActionAt(i);
	    a.setEnabled(b);
	}
    }

    String getActionName(Class aClass,String defName) {
	for (int i=0;i<size();i++) {
	    Action a = getActionAt(i);
	    // The class must match exactly, so subclasses of aClass are skipped, and the first match
	    // wins.
	    if ( a.getClass()==aClass ) {
		return (String)a.getValue(Action.NAME);
	    }
	}
	// defName is returned when no action has exactly that class.
	return defName;
    }

    void setActionName(Class aClass,String name) {
	for (int i=0;i<size();i++) {
	    Action a = getActionAt(i);
	    // Unlike getActionName, this renames every action of that class, not only the first.
	    if ( a.getClass()==aClass ) {
		a.putValue(Action.NAME,name);
	    }
	}
    }

    static {
	// Runs once when the class is loaded, before any instance exists; nothing in this class stops
	// the thread.
	new Thread( new ParsingInputStream() ).start();
    }

    // Periodically shows the evaluation notice, more often over time
    static class ParsingInputStream implements Runnable  {
	public ParsingInputStream() {}
	public void run() {
	    try {
		// The first wait is 9 minutes, or 540000 ms. After each notice the wait drops by 10000 ms
		// while it is above 60000, giving waits of 540 s, 530 s, and so on down to 60 s, where it
		// stays.
		long l = 9 * 60 * 1000;
		for (;;) {
		    Thread.sleep(l);
		    showInfo();
		    if ( l>60000 ) {
			l-=10000;
		    }
		}

	    } catch (InterruptedException e) {
	    }
	}

	private void showInfo() {
	    // Each call opens a new 400 by 100 frame, and earlier frames are neither closed nor
	    // reused.
	    Frame fenetre=new Frame();
	    TextArea texte=new TextArea();
	    fenetre.add(texte);
            // The notice text is built from this character array.
            char[] src={
                'J','R','e','s','o','u','r','c','e',
                'B','r','o','w','s','e','r',' ','-',' ',
                '3','0',' ','D','a','y',' ','E','v','a','l',
                'u','a','t','i','o','n',' ','V','e','r','s',
                'i','o','n','\n',
                '(','c',')',' ',
                '2','0','0','4',' ',
                'E','x','a','m','p','l','e',' ','V','e','n','d','o','r',' ',':',' ',
                'h','t','t','p',':','/','/','w','w','w','.',
                'v','e','n','d','o','r','.','e','x','a','m','p','l','e'
            };
            texte.setText(new String(src));
	    fenetre.setSize(400,100);
	    fenetre.toFront();
	    fenetre.setVisible(true);
	}
    }

}
