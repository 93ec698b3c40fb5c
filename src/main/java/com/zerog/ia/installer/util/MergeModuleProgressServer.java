/*
 * Polls a file named perDone.txt in a configured directory on a background thread. Each non-empty
 * line is parsed as an integer percentage and sent to every registered listener. setPath must be
 * called before start, because run builds the file from path. stop sets a volatile flag that the
 * loop checks between polls; listeners are told of a disconnect only from finalize.
 */
package com.zerog.ia.installer.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.MergeModuleProgressListener;

public class MergeModuleProgressServer implements Runnable
{
    private String path;
    private Thread me;
    private volatile boolean stop = false;
    public Vector listeners = new Vector();


    public MergeModuleProgressServer() {
    }

    public void start() throws IOException {
        me = new Thread(this);
        me.start();
    }

    public void addListener(MergeModuleProgressListener listener)
    {
        listeners.add(listener);
    }

    public void run() {

        BufferedReader in = null;
        try {
            File perDoneFile = new File(path, "perDone.txt");
            // createNewFile does nothing if the file exists, so reading starts from the beginning
            // of any existing content.
            perDoneFile.createNewFile();
            in = new BufferedReader(new FileReader(perDoneFile));
            String done = null;
            while (stop == false) {
                // Lines are read until end of file; the thread then sleeps 100 ms and retries,
                // which picks up lines appended since the last read.
                while ((done = in.readLine()) != null) {
                    if (!done.equals("")) {
                        // A non-numeric line throws NumberFormatException, which is caught below
                        // and ends polling.
                        notifyPercentDone(Integer.parseInt(done));
                    }
                }
		    Thread.sleep(100);
            }
            in.close();

        }
        catch (Exception e) {
            // Any failure, including an interruption during sleep, ends the thread after the
            // reader is closed.
            e.printStackTrace();
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void stop() {
        stop = true;
    }

    private void notifyDisconnected() {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements())
        {
            ((MergeModuleProgressListener)e.nextElement()).disconnected();
        }
    }

    private void notifyPercentDone(int percent)
    {

        Enumeration e = listeners.elements();
        while (e.hasMoreElements())
        {
            ((MergeModuleProgressListener)e.nextElement()).setPercentDone(percent);
        }
    }

    public void finalize() throws Throwable
    {
        super.finalize();
        notifyDisconnected();
        if (me != null) {
            me.destroy();
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
