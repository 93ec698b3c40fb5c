/*
 * Script object deciding whether a file is excluded, with a text description.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.ScriptObject;

import unnamed.ExtendedFile;

public interface PatternMatcher extends ScriptObject {
    public boolean isExcluded(ExtendedFile f1, ExtendedFile f2);

    public String getDescription();
}
