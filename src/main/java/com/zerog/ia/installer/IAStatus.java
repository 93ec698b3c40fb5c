/*
 * Records the outcome of one installer action as a list of StatusEntry items (summary, numeric
 * level, detail) and renders them as install-log lines. The overall success level is recomputed
 * from the entries on every call: level 96 wins outright, then 97, 98 and 100, with 99 otherwise.
 * reportLevel -1, -2 or -3 decides whether the status is logged at all. Descriptive text is taken
 * from the Action given to the constructor. Destination path and name are fetched lazily from a
 * FileAction unless they were set explicitly.
 */
package com.zerog.ia.installer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Vector;

import unnamed.LocalizedStrings;
import unnamed.StringUtil;

public class IAStatus {
    /**
     * Set once, when the status is constructed.
     */
    public Date date;
    public String sourceClass;
    /**
     * -1 is reported in every case; see isReportable.
     */
    public int reportLevel = -1;
    /**
     * The first entry always comes from the constructor. Further entries are added by addError,
     * addThrowable and appendStatus.
     */
    private Vector errors = new Vector();
    private final String successfulText;
    private final String warningText;
    private final String errorText;
    private final String fatalErrorText;
    private static final String unsupportedText;
    private static final String stackTraceLabel;
    private static final String exceptionMessageLabel;
    private static final String exceptionClassLabel;
    private static final String additionalNotesLabel;
    private static final String statusLabel;
    private final String noticeText;
    private String actionDescription;
    private String remedialActionText;
    private String actionName;
    private String destinationPath;
    private String destinationName;
    /**
     * These flags record that a value was set, even to null or "", so the lazy lookup in the
     * getters runs at most once.
     */
    private boolean destinationPathSet;
    private boolean destinationNameSet;
    private Object actionObject;

    /**
     * A null summary or detail becomes "". If the object is not an Action, the ClassCastException
     * is caught and the description, remedial text and name stay "".
     */
    public IAStatus(Object actionObject, String summary, int level, String detail) {
        this.successfulText = LocalizedStrings.get("Installer.installLog.successLevel.successful");
        this.warningText = LocalizedStrings.get("Installer.installLog.successLevel.warning");
        this.errorText = LocalizedStrings.get("Installer.installLog.successLevel.error");
        this.fatalErrorText = LocalizedStrings.get("Installer.installLog.successLevel.fatalError");
        this.noticeText = LocalizedStrings.get("Installer.installLog.successLevel.notice");
        this.actionDescription = "";
        this.remedialActionText = "";
        this.actionName = "";
        this.destinationPath = "";
        this.destinationName = "";
        this.destinationPathSet = false;
        this.destinationNameSet = false;
        this.actionObject = null;
        this.actionObject = actionObject;
        if (summary == null) {
            summary = "";
        }

        if (detail == null) {
            detail = "";
        }

        this.sourceClass = actionObject.getClass().toString();
        this.date = new Date();
        this.errors.addElement(new IAStatus.StatusEntry(summary, level, detail));

        try {
            Action action = (Action)actionObject;
            this.actionDescription = action.getLogDescription();
            this.remedialActionText = action.getRemedialActionText();
            // The name is the description text before its first colon.
            this.actionName = this.extractActionName(this.actionDescription);
        } catch (ClassCastException e) {
            this.actionDescription = "";
            this.remedialActionText = "";
            this.actionName = "";
        }

    }

    public IAStatus(Object actionObject, String summary, int level) {
        this(actionObject, summary, level, "");
    }

    public IAStatus(Object actionObject, int level) {
        this(actionObject, "", level, "");
    }

    /**
     * No action object is stored, so the destination getters return "" and sourceClass stays null.
     * The single starting entry has level 95 and empty text.
     */
    public IAStatus(String description) {
        this.successfulText = LocalizedStrings.get("Installer.installLog.successLevel.successful");
        this.warningText = LocalizedStrings.get("Installer.installLog.successLevel.warning");
        this.errorText = LocalizedStrings.get("Installer.installLog.successLevel.error");
        this.fatalErrorText = LocalizedStrings.get("Installer.installLog.successLevel.fatalError");
        this.noticeText = LocalizedStrings.get("Installer.installLog.successLevel.notice");
        this.actionDescription = "";
        this.remedialActionText = "";
        this.actionName = "";
        this.destinationPath = "";
        this.destinationName = "";
        this.destinationPathSet = false;
        this.destinationNameSet = false;
        this.actionObject = null;
        this.actionDescription = description;
        this.actionName = this.extractActionName(this.actionDescription);
        this.date = new Date();
        this.errors.addElement(new IAStatus.StatusEntry("", 95, ""));
    }

    /**
     * Entry objects are shared with the other status, not copied. A null argument is ignored.
     */
    public void appendStatus(IAStatus iaStatus) {
        if (iaStatus != null) {
            for (int i = 0; i < iaStatus.errors.size(); ++i) {
                this.errors.addElement(iaStatus.errors.elementAt(i));
            }
        }

    }

    /**
     * Unlike setLogDescription, this also recomputes the action name.
     */
    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
        this.actionName = this.extractActionName(this.actionDescription);
    }

    public boolean isReportable() {
        // Level -3 is never reported. Level -2 is reported only when the overall result is not 99.
        // Level -1 is always reported.
        return this.getReportLevel() != -3 && (this.getReportLevel() != -2 || this.getSuccessLevel() != 99);
    }

    public Vector getLogLines() {
        Vector lines = new Vector();
        if (!this.isReportable()) {
            return lines;
        } else {
            lines.addElement(this.actionDescription);
            // At overall level 100, only the description line is written.
            if (this.getSuccessLevel() != 100) {
                lines.addElement(new StringBuffer(String.valueOf(StringUtil.pad("", 26)))
                		.append(statusLabel).append(this.getSuccessLabel(this.getSuccessLevel())).toString());
                boolean notesHeaderWritten = false;

                for (int i = 0; i < this.errors.size(); ++i) {
                    IAStatus.StatusEntry error = (IAStatus.StatusEntry)this.errors.elementAt(i);
                    // Entries at level 95 or 99, and entries whose summary is blank, produce no
                    // note line.
                    if (error.level != 95 && error.level != 99 && error.summary != null && !error.summary.trim().equals("")) {
                    	String lineHeader;
                        // The first note carries the notes label after 26 spaces. Later notes and
                        // all detail lines are padded to 26 plus the label length, so their text
                        // lines up under the first note.
                        if (!notesHeaderWritten) {
                            lineHeader = new StringBuffer(String.valueOf(StringUtil.pad("", 26))).append(additionalNotesLabel).toString();
                            notesHeaderWritten = true;
                        } else {
                            lineHeader = StringUtil.pad("", 26 + additionalNotesLabel.length());
                        }

                        lines.addElement(new StringBuffer(String.valueOf(lineHeader))
                        		.append(this.getSuccessLabel(error.level)).append(" - ").append(error.summary).toString());
                        if (!error.detail.equals("")) {
                            lines.addElement(new StringBuffer(String.valueOf(StringUtil.pad("", 26 + additionalNotesLabel.length())))
                            		.append(error.detail).toString());
                        }
                    }
                }
            }

            return lines;
        }
    }

    public String getRemedialActionLine() {
        // Produces "description: remedial text", for example "Install Directory: Retry".
        return new StringBuffer(String.valueOf(this.actionDescription)).append(": ").append(this.remedialActionText).toString();
    }

    public String getRemedialAction() {
        return this.remedialActionText;
    }

    public String getActionDescription() {
        return this.actionDescription;
    }

    public String getActionName() {
        return this.actionName;
    }

    public String getDestinationName() {
        // On first use the value is read from the FileAction and cached. A non-FileAction object
        // yields "".
        if (!this.destinationNameSet && this.actionObject != null) {
            try {
                this.setDestinationName(((FileAction)this.actionObject).getDestinationName());
            } catch (ClassCastException e) {
                this.destinationName = "";
            }

            this.destinationNameSet = true;
        }

        return this.destinationName;
    }

    public String getDestinationPath() {
        if (!this.destinationPathSet && this.actionObject != null) {
            try {
                this.setDestinationPath(((FileAction)this.actionObject).getDestinationPath());
            } catch (ClassCastException e) {
                this.destinationPath = "";
            }

            this.destinationPathSet = true;
        }

        return this.destinationPath;
    }

    public void setDestinationName(String name) {
        this.destinationNameSet = true;
        this.destinationName = name;
    }

    public void setDestinationPath(String path) {
        this.destinationPathSet = true;
        this.destinationPath = path;
    }

    public Vector getErrors() {
        return this.errors;
    }

    public boolean hasRemedialText() {
        // Remedial text is reported only when it is non-empty and the status itself is reportable.
        return !this.remedialActionText.equals("") && this.isReportable();
    }

    public void addError(String summary, int level, String detail) {
        this.errors.addElement(new IAStatus.StatusEntry(summary, level, detail));
    }

    public void addError(String summary, int level) {
        this.addError(summary, level, "");
    }

    public void addError(int level) {
        this.addError("", level, "");
    }

    public void addThrowable(Throwable t) {
        // Adds four level-97 entries: the exception class, its message, a stack-trace label and
        // the full printed stack trace.
        this.addError(new StringBuffer(String.valueOf(exceptionClassLabel)).append(t.getClass().getName()).toString(), 97);
        this.addError(new StringBuffer(String.valueOf(exceptionMessageLabel)).append(t.getMessage()).toString(), 97);
        this.addError(stackTraceLabel, 97);
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        this.addError(sw.toString(), 97);
    }

    public String getSuccessLabel(int level) {
        // Level 95 and any unlisted level, including 100, are labelled as unsupported.
        switch(level) {
        case 94:
            return this.noticeText;
        case 95:
        default:
            return unsupportedText;
        case 96:
            return this.fatalErrorText;
        case 97:
            return this.errorText;
        case 98:
            return this.warningText;
        case 99:
            return this.successfulText;
        }
    }

    public void setReportLevel(int reportLevel) {
        // Values other than -1, -2 and -3 are ignored, and the current level is kept.
        if (reportLevel == -1 || reportLevel == -2 || reportLevel == -3) {
            this.reportLevel = reportLevel;
        }

    }

    public int getReportLevel() {
        return this.reportLevel;
    }

    public int getSuccessLevel() {
        boolean hasError = false;
        boolean hasWarning = false;
        boolean hasUnsupported = false;

        for (int i = 0; i < this.errors.size(); ++i) {
            int level = ((IAStatus.StatusEntry)this.errors.elementAt(i)).level;
            // A fatal entry ends the scan at once. For other entries, the flags rank error above
            // warning above 100. For example, entries 95, 98 and 97 give 97.
            if (level == 96) {
                return 96;
            }

            if (level == 97) {
                hasError = true;
            }

            if (level == 98) {
                hasWarning = true;
            }

            if (level == 100) {
                hasUnsupported = true;
            }
        }

        if (hasError) {
            return 97;
        } else if (hasWarning) {
            return 98;
        } else if (hasUnsupported) {
            return 100;
        } else {
            return 99;
        }
    }

    public Date getDate() {
        return this.date;
    }

    public void setRemedialText(String remedialText) {
        this.remedialActionText = remedialText;
    }

    public void setLogDescription(String description) {
        this.actionDescription = description;
    }

    private String extractActionName(String actionDescription) {
        String s;
        // The name is cut only when a colon appears after index 0. "Install Directory: /opt" gives
        // "Install Directory", while ":abc" or text without a colon is kept whole.
        if (actionDescription.indexOf(":") > 0) {
            s = actionDescription.substring(0, actionDescription.indexOf(":"));
        } else {
            s = actionDescription;
        }
        return s;
    }

    static {
        // These labels are loaded once per class. The success-level texts are loaded per instance
        // by the constructors.
        unsupportedText = LocalizedStrings.get("Installer.installLog.successLevel.unsupported");
        stackTraceLabel = LocalizedStrings.get("Installer.installLog.exceptionStackTrace");
        exceptionMessageLabel = LocalizedStrings.get("Installer.installLog.exceptionMessage");
        exceptionClassLabel = LocalizedStrings.get("Installer.installLog.exceptionClass");
        additionalNotesLabel = LocalizedStrings.get("Installer.installLog.additionalNotes");
        statusLabel = LocalizedStrings.get("Installer.installLog.status");
    }

	/**
	 * Each entry is a non-static inner class tied to the IAStatus that created it. Its fields are
	 * public and can be changed in place after being added.
	 */
	public class StatusEntry {
		public String detail;
		public String summary;
		public int level;
		private final IAStatus owner;
		
		public StatusEntry(String summary, int level, String detail) {
		    this.owner = IAStatus.this;
		    this.detail = detail;
		    this.summary = summary;
		    this.level = level;
		}
	}
    
}
