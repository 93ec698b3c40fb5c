package com.zerog.ia.installer;

import com.zerog.ia.script.ScriptObject;

import unnamed.InstallFile;

public interface PatternMatcher extends ScriptObject {
    public boolean isExcluded(InstallFile f1, InstallFile f2);

    public String getDescription();
}
