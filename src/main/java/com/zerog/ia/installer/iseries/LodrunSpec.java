/*
 * Holds a configurable installer action that carries the CL source of an OS/400 LODRUN launcher
 * program and reports itself as a tracked resource. The default source lives in a constant array.
 * It trims the optical path parameter, copies the install archive from media into a temporary IFS
 * directory, runs the installer with RUNJVA and then removes the copy. Placeholder lines inside it
 * mark where the archive, media home and external resource declarations go. A second constant
 * array holds CL that reads the mounted volume name with DSPOPT, scans the job log for a LODRUN
 * DEV(...) message to find a directory, then restores and calls QINSTAPP2 from a save file. The
 * script text, its line array and the target release are static and shared by every instance,
 * while the file name and enabled flag belong to each instance.
 */
package com.zerog.ia.installer.iseries;

import com.zerog.ia.installer.Action;

import java.util.Hashtable;

import com.zerog.ia.installer.InstallComponent;
import unnamed.TrackedResource;
import unnamed.ClassInfoRegistry;

/**
 * Every TrackedResource getter here derives from fileName or from a fixed value, so calling
 * setFileName also changes the reported resource name and path.
 */
public class LodrunSpec extends Action implements TrackedResource
{
    /**
     * Per-instance name that defaults to the same text the class registers under and that
     * getVisualNameSelf returns; getResourceName and getResourcePath both return it unchanged.
     */
    private String fileName = "LodrunSpecFile";

    /**
     * Evaluated once when the class loads: it is true whenever the debug.os400Lodrun system
     * property is set to any value, even an empty one, and setting the property afterwards does
     * not change it.
     */
    private static boolean debugMode = (java.lang.System.getProperty("debug.os400Lodrun")!=null);
    private        String  lastFileName  = null;
    private        long    timestamp = 0;

    /**
     * Public, static and not final, so any code can reassign it and every instance sees the new
     * value.
     */
    public static String tempPath = "QTEMP/QIATEMP";

    /**
     * Static, so setTargetRelease changes the release for every instance at once;
     * getSerializableProperties also names it as "targetRelease".
     */
    private static String targetRelease = "V5R4M0";

    /**
     * Static text shared by all instances. It starts as the empty literal, which getScript's
     * identity test relies on to decide whether to build the default script. setScript overwrites
     * it for every instance without touching scriptLines.
     */
    private static String  script    = "";
    /**
     * Static line array that stays null until getScript builds the default or setScriptLines is
     * called; getScript points it at the constant default array itself, so getScriptLines hands
     * out that same array.
     */
    private static String  [] scriptLines;
    private static String  lastScript = null;

    // Default CL source of the LODRUN program; the marker lines are replaced at build time.
    private static final String[] lodrunScriptLines = {
        " /* CL SOURCE FOR LODRUN PROGRAM.                         */  \n",
        " /* THIS PROGRAM INVOKES THE RUNJVA COMMAND TO PERFORM    */  \n",
        " /* THE INSTALL.                                          */  \n",
        " /* YOU CAN MODIFY THIS PROGRAM TO MEET YOUR NEEDS.  AT   */  \n",
        " /* BUILD TIME, THIS PROGRAM WILL BE CREATED ON THE       */  \n",
        " /* OS/400 SYSTEM AND COPIED INTO YOUR BUILD DIRECTORY.   */  \n",
        " /* DO NOT CHANGE THE PARAMETER LIST OR PARAMETER         */  \n",
        " /* DECLARATIONS, OR THE LINES THAT DECLARES &ARCHIVE,    */  \n",
        " /* &MEDIAHOME, AND &EXTRSC.                              */  \n",
        " /*-------------------------------------------------------*/  \n",
        " PGM PARM(&DEVICE &QOPTPATH)                                  \n",
        "                                                              \n",
        " /* PARAMETERS:                                           */  \n",
        " /*  &DEVICE - DEVICE BEING USED, SUCH AS OPT01           */  \n",
        " /*  &QOPTPATH - IFS PATH TO VOLUME IN &DEVICE, SUCH AS   */  \n",
        " /*              /QOPT/VOLUME001                          */  \n",
        " /*                                                       */  \n",
        " DCL VAR(&DEVICE)    TYPE(*CHAR) LEN(10)                      \n",
        " DCL VAR(&QOPTPATH)  TYPE(*CHAR) LEN(50)                      \n",
        " /*                                                       */  \n",
        " /* OTHER DECLARES                                        */  \n",
        " DCL VAR(&CLASSPATH) TYPE(*CHAR) LEN(100)                     \n",
        " DCL VAR(&MODE)     TYPE(*CHAR)  LEN(10) VALUE('-console')    \n",
        " DCL VAR(&X)        TYPE(*DEC)   LEN(3 0) VALUE(1) /* LOOP */ \n",
        " DCL VAR(&TEMPDIR)  TYPE(*CHAR)  LEN(18) +                    \n",
        "                                 VALUE('/TMP/InstallShield')  \n",
        " DCL VAR(&TEMPARCH) TYPE(*CHAR)  LEN(50)                      \n",
        " DCL VAR(&QUALARCH) TYPE(*CHAR)  LEN(100)                     \n",
        " DCL VAR(&MEDIAHOME) TYPE(*CHAR) LEN(100)                     \n",
        " DCL VAR(&EXTRSC)   TYPE(*CHAR)  LEN(100)                     \n",
        "                                                              \n",
        " < DO NOT CHANGE THIS LINE.  &ARCHIVE WILL BE DECLARED HERE > \n",
        "                                                              \n",
        " QSYS/MONMSG MSGID(JVA0122) EXEC(QSYS/GOTO CMDLBL(END))       \n",
        " QSYS/MONMSG MSGID(JVAB56C) EXEC(QSYS/GOTO CMDLBL(END))       \n",
        "                                                              \n",
        " /* FIND THE LAST NON-BLANK VALUE IN &QOPTPATH.           */  \n",
        " /* THIS IS USED TO REMOVE TRAILING BLANKS.               */  \n",
        " LOOP:       IF    COND(%SST(&QOPTPATH &X 1) *NE ' ') +       \n",
        "                 THEN(DO)                                     \n",
        "                    CHGVAR VAR(&X) VALUE(&X + 1)              \n",
        "                    GOTO  CMDLBL(LOOP)                        \n",
        "                 ENDDO                                        \n",
        " CHGVAR &X (&X - 1) /* X IS NOW INDEX OF LAST NON-BLANK   */  \n",
        "                                                              \n",
        " /* CHECK IF DIRECTORY EXISTS */                              \n",
        " CD DIR(&TEMPDIR)                                             \n",
        "                                                              \n",
        " QSYS/MONMSG MSGID(CPFA0A9) EXEC(QSYS/GOTO CMDLBL(CRTDIR))    \n",
        " QSYS/GOTO CMDLBL(CPYARCH)                                    \n",
        "                                                              \n",
        " CRTDIR:                                                      \n",
        "        MKDIR DIR(&TEMPDIR)                                   \n",
        "                                                              \n",
        " /* COPY THE ARCHIVE FROM MEDIA TO IFS */                     \n",
        " CPYARCH:                                                     \n",
        "        CD DIR('/')                                           \n",
        "        CHGVAR VAR(&TEMPARCH) VALUE(&TEMPDIR *CAT +           \n",
        "                    '/' *CAT &ARCHIVE)                        \n",
        "        CHGVAR VAR(&QUALARCH) +                               \n",
        "               VALUE(%SST(&QOPTPATH 1 &X) *CAT +              \n",
        "                     '/' *CAT &ARCHIVE)                       \n",
        "        CPY OBJ(&QUALARCH) TOOBJ(&TEMPARCH)                   \n",
        "                                                              \n",
            " QSYS/MONMSG MSGID(CPFA0A0) EXEC(QSYS/GOTO CMDLBL(MAPARCH))   \n",
            " QSYS/GOTO CMDLBL(CLASSPATH)                                  \n",
            "                                                              \n",
            " /* REMOVE OLD ARCHIVE AND COPY IN NEW ONE */                 \n",
            " MAPARCH:                                                     \n",
            "        RMVLNK OBJLNK(&TEMPARCH)                              \n",
            " /* NOTE: IF THE USER PROFILE DOES NOT HAVE AUTHORITY TO  */  \n",
            " /*       TO REMOVE THIS ARCHIVE, AN ERROR WILL OCCUR.    */  \n",
            "        CPY OBJ(&QUALARCH) TOOBJ(&TEMPARCH)                   \n",
        "                                                              \n",
        " /* SET &CLASSPATH TO &QOPTPATH + &ARCHIVE                */  \n",
        " CLASSPATH:                                                   \n",
        " CHGVAR VAR(&CLASSPATH) +                                     \n",
        "          VALUE(&TEMPDIR *CAT '/' *CAT &ARCHIVE)              \n",
        "                                                              \n",
        " /* DEFINE MEDIA HOME FOR EXTERNAL PROPERTY                */ \n",
        " < DO NOT CHANGE THIS LINE. &MEDIAHOME WILL BE DECLARED HERE> \n",
        "                                                              \n",
        " /* DEFINE EXTERNAL RESOURCE HOME FOR EXTERNAL PROPERTY    */ \n",
        " < DO NOT CHANGE THIS LINE.  &EXTRSC WILL BE DECLARED HERE > \n",
        "                                                              \n",
        " /* INVOKE THE RUNJVA COMMAND.                             */ \n",
        " RUNJVA CLASS(run) PARM(&MODE)     +                          \n",
        "        OPTIMIZE(*JIT) CLASSPATH(&CLASSPATH)  +               \n",
        "        PROP( +                                               \n",
        "        (java.version 1.2) +                                  \n",
        "        (is.media.home &MEDIAHOME)  +                         \n",
        "        (is.external.home &EXTRSC) +                          \n",
        "        )                                                     \n",
        "                                                              \n",
        " /* REMOVE THE TEMPORARY ARCHIVE */                           \n",
        " RMVLNK OBJLNK(&TEMPARCH)                                     \n",
        "                                                              \n",
        " END:                                                         \n",
        "   ENDPGM                                                     \n"                                                     
    };

    // CL source that reads the mounted volume with DSPOPT and restores and calls QINSTAPP2.
    private static final String[] dspoptScriptLines  = {
            " PGM PARM(&DEVICE)                                            \n",
            "                                                              \n",
            "                                                              \n",
            " DCL VAR(&SEQNUM)   TYPE(*CHAR) LEN(12)                       \n",
            " DCL VAR(&DEVICE)   TYPE(*CHAR) LEN(10)                       \n",
            " DCL VAR(&VOLNAME)  TYPE(*CHAR) LEN(32)                       \n",
            " DCL VAR(&PATHNAME) TYPE(*CHAR) LEN(50)                       \n",
            " DCL VAR(&PATHPARM) TYPE(*CHAR) LEN(50)                       \n",
            " DCL VAR(&X)        TYPE(*DEC)  LEN(3 0) VALUE(1) /* LOOP */  \n",
            " DCL VAR(&INSTAPP2) TYPE(*CHAR) LEN(50)                       \n",
            " DCL VAR(&TEMPDIR)  TYPE(*CHAR) LEN(18) +                     \n",
            "                                VALUE('/TMP/InstallShield')   \n",
            " DCL VAR(&TEMP2DIR) TYPE(*CHAR) LEN(56)                       \n",
            " DCL VAR(&Y)        TYPE(*DEC) LEN(3 0) VALUE(1) /* LOOPY */  \n",
            " DCL VAR(&Z)        TYPE(*DEC) LEN(3 0) VALUE(1) /* LOOPZ */  \n",
            " DCL VAR(&DIRSZ)    TYPE(*DEC) LEN(3 0) VALUE(1) /* LOOPDIR */\n",
            " DCL VAR(&MSGSZ)  TYPE(*DEC) LEN(3 0) VALUE(1)                \n",
            " DCL VAR(&T2DIRLEN) TYPE(*DEC) LEN(7 0) VALUE(56)             \n",
            " DCL VAR(&MSGLEN) TYPE(*DEC) LEN(5 0)                         \n",
            " DCL VAR(&TOTDIRNAME) TYPE(*CHAR) LEN(50)                     \n",
            " DCL VAR(&TOTDIRPARM) TYPE(*CHAR) LEN(50)                     \n",
            " DCL VAR(&MSGKEY) TYPE(*CHAR) LEN(4)                          \n",
            " DCL VAR(&MSG) TYPE(*CHAR) LEN(80)                            \n",
            " DCL VAR(&ERRCODE) TYPE(*CHAR) LEN(256)                       \n",
            "  DCL &SPACE      *CHAR 20 VALUE('LJOBL     QTEMP')           \n",
            "  DCL &BIN4       *CHAR 4                                     \n",
            "  DCL &OFFSET     *CHAR 4                                     \n",
            "  DCL &CNT *DEC LEN(5 0) VALUE(0)                             \n",
            "  DCL &JSLT *CHAR 200 VALUE(' ')                              \n",
            "  DCL &BUFFER *CHAR 200                                       \n",
            "  DCL &DESC *CHAR 50 VALUE(' ')                               \n",
            "  DCL &MSGID *CHAR 7                                          \n",
            "  DCL &MSGKY *CHAR 4                                          \n",
            "  DCL &MSGTYP *CHAR 2                                         \n",
            "  DCL &SUBMSG *CHAR 21                                        \n",
            "                                                              \n",
            " QSYS/MONMSG MSGID(CPF0000) EXEC(QSYS/GOTO CMDLBL(END))       \n",
            " QSYS/MONMSG MSGID(OPT0000) EXEC(QSYS/GOTO CMDLBL(END))       \n",
            " QSYS/MONMSG MSGID(JVA0000) EXEC(QSYS/GOTO CMDLBL(END))       \n",
            "                                                              \n",
            " /* CREATE A USER SPACE */                                    \n",
            " QSYS/CALL PGM(QSYS/QUSCRTUS) PARM( +                         \n",
            "            'DSPOPTOUT QTEMP     '  /* NAME OF USER SPACE */ +\n",
            "            '          '            /* EXTENDED ATTRIBUTE */ +\n",
            "            X'00000100'             /* SIZE OF SPACE      */ +\n",
            "            ' '                     /* USRSPC VALUE       */ +\n",
            "            '*ALL      '            /* AUTHORITY          */ +\n",
            "            'ISMP LODRUN SPACE'     /* DESCRIPTION        */ +\n",
            "            '*YES      '            /* REPLACE            */ +\n",
            "            X'0000'                 /* DON'T SWALLOW MSGS */ +\n",
            "            '*DEFAULT  ')           /* DOMAIN             */ +\n",
            "                                                              \n",
            " /* CALL DSPOPT, AND PUT OUTPUT INTO OUR USER SPACE      */   \n",
            " QSYS/DSPOPT VOL(*MOUNTED)   +                                \n",
            "              DEV(&DEVICE)    +                               \n",
            "              DATA(*VOLATR)    +                              \n",
            "              OUTPUT(*USRSPC) +                               \n",
            "              USRSPC(QTEMP/DSPOPTOUT)                         \n",
            "                                                              \n",
            " /* PULL INFO OUT OF USER SPACE INTO &VOLNAME VARIABLE */     \n",
            " /* VOLUME IS AT OFFSET 154, AKA HEX 9A.                   */ \n",
            " QSYS/CALL  PGM(QSYS/QUSRTVUS) PARM( +                        \n",
            "             'DSPOPTOUT QTEMP     ' /* NAME OF USER SPACE */ +\n",
            "             X'0000009A'     /* BYTE TO START READING     */ +\n",
            "             X'00000020'     /* 32 BYTES                  */ +\n",
            "             &VOLNAME)       /* VAR TO PUT INTO           */  \n",
            "                                                              \n",
            " /* DELETE THE USER SPACE, NOW THAT &VOLNAME HAS VALUE    */  \n",
            " QSYS/CALL  PGM(QSYS/QUSDLTUS) PARM( +                        \n",
            "             'DSPOPTOUT QTEMP     ' /* NAME OF USER SPACE */ +\n",
            "             X'0000')               /* DON'T SWALLOW MSGS */  \n",
            "                                                              \n",
            " /* FIND THE LAST NON-BLANK VALUE IN THE VOLUME NAME.  THIS */\n",
            " /* IS USED TO REMOVE TRAILING BLANKS.                      */\n",
            " LOOP:       IF    COND(%SST(&VOLNAME &X 1) *NE ' ') +        \n",
            "                 THEN(DO)                                     \n",
            "                    CHGVAR VAR(&X) VALUE(&X + 1)              \n",
            "                    GOTO  CMDLBL(LOOP)                        \n",
            "                 ENDDO                                        \n",
            "                                                              \n",
            " CHGVAR &X (&X - 1)          /* LAST NON-BLANK CHARACTER */   \n",
            "                                                              \n",
            "                                                              \n",
            " /* SET THE PATHNAME  */                                      \n",
            " CHGVAR VAR(&PATHNAME) +                                      \n",
            "        VALUE('/QOPT/' *CAT +                                 \n",
            "        %SST(&VOLNAME 1 &X) *CAT +                            \n",
            "        '/QTEMP2')                                            \n",
            "                                                              \n",
            " /* SET THE PATHPARM  */                                      \n",
            " CHGVAR VAR(&PATHPARM) +                                      \n",
            "        VALUE('/QOPT/' *CAT +                                 \n",
            "        %SST(&VOLNAME 1 &X) )                                 \n",
            " /*   CREATE A NEW SPACE FOR DIRECTORY INFORMATION */         \n",
            " CALL QUSCRTUS PARM(&SPACE +                                  \n",
            " \t\t 'USF400     ' X'00000500' ' ' '*CHANGE   ' &DESC)      \n",
            "    MONMSG CPF9870 EXEC(RCVMSG MSGTYPE(*LAST))                \n",
            " /* FIND THE LAST NON-BLANK VALUE IN THE DEVICE NAME.  THIS */\n",
            " /* IS USED TO REMOVE TRAILING BLANKS.                      */\n",
            " LOOPZ:       IF    COND(%SST(&DEVICE &Z 1) *NE ' ') +        \n",
            " \t\t\t\tTHEN(DO)                                        \n",
            " \t\t\t\t   CHGVAR VAR(&Z) VALUE(&Z + 1)                 \n",
            " \t\t\t\t   GOTO  CMDLBL(LOOPZ)                          \n",
            " \t\t\t\tENDDO                                           \n",
            " \tCHGVAR &Z (&Z - 1)          /* LAST NON-BLANK CHARACTER */  \n",
            " \tCHGVAR &MSGSZ (&Z + 11)/* TOTAL SIZE OF MESSAGE TO COMPARE*/\n",
            "                                                              \n",
            "   /*  LIST THE 10 MOST RECENT MESSAGES IN THE JOB LOG   */   \n",
            "                                                              \n",
            " \t CHGVAR %BIN(&JSLT 1  4) 10             /* MAX TO RETURN */ \n",
            " \t CHGVAR %SST(&JSLT 5 11) '*PRV      *'                      \n",
            " \t CHGVAR %SST(&JSLT 57 4) X'FFFFFFFF'    /* LAST MSG FIRST */\n",
            " \t CHGVAR %BIN(&JSLT 69 4) 88              /* OFFSET 89 */    \n",
            " \t CHGVAR %SST(&JSLT 73 4) X'00000001'  /* NUMBER OF FIELDS */\n",
            " \t CHGVAR %SST(&JSLT 77 4) X'00000054'     /* OFFSET 85 */    \n",
            "  \t CHGVAR %SST(&JSLT 81 4) X'00000001'                    \n",
            "  \t CHGVAR %SST(&JSLT 85 1) '*'         /* ALL MESSAGES */ \n",
            " \t CHGVAR %SST(&JSLT 89 4) X'0000012E'    /* 302 IS MESSAGE */\n",
            " \t   CALL QMHLJOBL PARM(&SPACE LJOB0100 &JSLT X'00000060' +   \n",
            "                    'JSLT0100'  X'00000000')                  \n",
            " \t   CALL QUSRTVUS PARM(&SPACE X'00000085' X'00000004' &BIN4) \n",
            " \t   CHGVAR &CNT %BINARY(&BIN4)                               \n",
            " \t   IF (&CNT = 0) THEN(GOTO NOMSG)                           \n",
            " \t   CALL QUSRTVUS PARM(&SPACE X'0000007D' X'00000004' &BIN4) \n",
            " \tLOOPA:                                                      \n",
            " \t  CALL QUSRTVUS PARM(&SPACE &BIN4 X'0000003E' &BUFFER)      \n",
            " \t  CHGVAR &BIN4   %SST(&BUFFER 2 4)     /* NEXT RECORD */    \n",
            " \t  CHGVAR &OFFSET %SST(&BUFFER 6 4)                          \n",
            " \t  CHGVAR &MSGID  %SST(&BUFFER 18 7)                         \n",
            " \t  CHGVAR &MSGTYP %SST(&BUFFER 21 2)                         \n",
            " \t  CHGVAR &MSGKY  %SST(&BUFFER 27 4)                         \n",
            " \t\tCALL QUSRTVUS PARM(&SPACE &OFFSET X'0000005E' &BUFFER)  \n",
            " CHGVAR &MSG %SST(&BUFFER 34 80)/* SKIP 32-BYTE DATA HEADER */\n",
            " \t\tCHGVAR &SUBMSG %SST(&MSG 1 &MSGSZ)                      \n",
            " \t\tIF (&SUBMSG = 'LODRUN DEV(' *CAT %SST(&DEVICE 1 &Z)) +  \n",
            " \t\t\t\t\tTHEN(GOTO CMDLBL(FOUNDDIR))                 \n",
            "      CHGVAR &CNT (&CNT - 1)                                  \n",
            "      IF (&CNT *GT 0) THEN(GOTO LOOPA)                        \n",
            " \t\t\tGOTO       CMDLBL(CPY2CURR)                         \n",
            "   NOMSG:    GOTO       CMDLBL(CPY2CURR)                      \n",
            " FOUNDDIR:       IF    COND(%SST(&MSG &MSGSZ 3) *NE 'DIR') +  \n",
            " \t\t\t\tTHEN(DO)                                        \n",
            " \t\t\t\t   CHGVAR VAR(&MSGSZ) VALUE(&MSGSZ + 1)         \n",
            " \t\t\t\t   GOTO  CMDLBL(FOUNDDIR)                       \n",
            " \t\t\t\tENDDO                                           \n",
            " CHGVAR &MSGSZ (&MSGSZ + 5) /* POSITION TO FIRST CHARACTER */ \n",
            " CHGVAR &DIRSZ &MSGSZ                                         \n",
            "                                                              \n",
            " LOOPDIR:       IF    COND(%SST(&MSG &DIRSZ 1) *NE ')') +     \n",
            " \t\t\t\tTHEN(DO)                                        \n",
            " \t\t\t\t   CHGVAR VAR(&DIRSZ) VALUE(&DIRSZ + 1)         \n",
            " \t\t\t\t   GOTO  CMDLBL(LOOPDIR)                        \n",
            " \t\t\t\tENDDO                                           \n",
            " CHGVAR &DIRSZ (&DIRSZ - &MSGSZ - 1)/* POSITION TO LAST CHAR*/\n",
            "                                                              \n",
            " \tCHGVAR &TEMP2DIR %SST(&MSG &MSGSZ  &DIRSZ)                  \n",
            " /* FIND THE LAST NON-BLANK VALUE IN THE DIRECTORY NAME.    */\n",
            " /* THIS IS USED TO REMOVE TRAILING BLANKS.                 */\n",
            " LOOPY:      IF    COND(%SST(&TEMP2DIR &Y 1) *NE ' ') +       \n",
            "                 THEN(DO)                                     \n",
            "                    CHGVAR VAR(&Y) VALUE(&Y + 1)              \n",
            "                    GOTO  CMDLBL(LOOPY)                       \n",
            "                 ENDDO                                        \n",
            "                                                              \n",
            " CHGVAR &Y (&Y - 1)          /* LAST NON-BLANK CHARACTER */   \n",
            "                                                              \n",
            " /* SET THE TOTDIRNAME  */                                    \n",
            " CHGVAR VAR(&TOTDIRNAME) +                                    \n",
            "        VALUE('/QOPT/' *CAT +                                 \n",
            "        %SST(&VOLNAME 1 &X) *CAT +                            \n",
            "        %SST(&TEMP2DIR 1 &Y) *CAT +                           \n",
            "        '/QTEMP2')                                            \n",
            "                                                              \n",
            " /* SET THE TOTDIRPARM  */                                    \n",
            " CHGVAR VAR(&TOTDIRPARM) +                                    \n",
            "        VALUE('/QOPT/' *CAT +                                 \n",
            "        %SST(&VOLNAME 1 &X) *CAT +                            \n",
            "        %SST(&TEMP2DIR 1 &Y) )                                \n",
            "                                                              \n",
            " CPY OBJ(&TOTDIRNAME)                         +               \n",
            "     TOOBJ('/QSYS.LIB/QTEMP.LIB/QTEMP2.FILE') +               \n",
            "     FROMCODPAG(37) TOCODEPAGE(37) DTAFMT(*BINARY)            \n",
            " QSYS/MONMSG MSGID(CPDA19B) EXEC(QSYS/GOTO CMDLBL(CPY2STEP))  \n",
            " QSYS/MONMSG MSGID(CPFA0A2) EXEC(QSYS/GOTO CMDLBL(CPY2STEP))  \n",
            " QSYS/MONMSG MSGID(CPFA0A9) EXEC(QSYS/GOTO CMDLBL(CPY2CURR))  \n",
            " QSYS/GOTO CMDLBL(RST1)                                       \n",
            "                                                              \n",
            "                                                              \n",
            "                                                              \n",
            "                                                              \n",
            " /* CPY COMMAND */                                            \n",
            " CPY2CURR:                                                    \n",
            " CPY OBJ(&PATHNAME)                           +               \n",
            "     TOOBJ('/QSYS.LIB/QTEMP.LIB/QTEMP2.FILE') +               \n",
            "     FROMCODPAG(37) TOCODEPAGE(37) DTAFMT(*BINARY)            \n",
            "                                                              \n",
            " QSYS/MONMSG MSGID(CPDA19B) EXEC(QSYS/GOTO CMDLBL(CPY2STEP))  \n",
            " QSYS/MONMSG MSGID(CPFA0A2) EXEC(QSYS/GOTO CMDLBL(CPY2STEP))  \n",
            " QSYS/GOTO CMDLBL(RST)                                        \n",
            "                                                              \n",
            " /* COPY ARCHIVE IN 2-STEPS, CPY NOT ALLOWED TO SAVF */       \n",
            " CPY2STEP:                                                    \n",
            "    /* CHECK IF TEMP DIRECTORY EXISTS */                      \n",
            "    CD DIR(&TEMPDIR)                                          \n",
            "                                                              \n",
            "    QSYS/MONMSG MSGID(CPFA0A9) EXEC(QSYS/GOTO CMDLBL(CRTDIR)) \n",
            "    QSYS/GOTO CMDLBL(CPYQTEMP2)                               \n",
            "                                                              \n",
            "    CRTDIR:                                                   \n",
            "        MKDIR DIR(&TEMPDIR)                                   \n",
            "                                                              \n",
            " CPYQTEMP2:                                                   \n",
            "        CHGVAR VAR(&INSTAPP2) VALUE(&TEMPDIR *CAT +           \n",
            "                   '/QTEMP2')                                 \n",
            "                                                              \n",
            "        CPY OBJ(&PATHNAME) TOOBJ(&INSTAPP2) +                 \n",
            "        FROMCODPAG(37) TOCODEPAGE(37) DTAFMT(*BINARY)         \n",
            "                                                              \n",
            "        CPYFRMSTMF FROMSTMF(&INSTAPP2) +                      \n",
            "        TOMBR('/QSYS.LIB/QTEMP.LIB/QTEMP2.FILE') +            \n",
            "        CVTDTA(*NONE)                                         \n",
            "                                                              \n",
            "        RMVLNK OBJLNK(&INSTAPP2)                              \n",
            "                                                              \n",
            " QSYS/GOTO CMDLBL(RST)                                        \n",
            " RST1:                                                        \n",
            "                                                              \n",
            " RSTOBJ OBJ(QINSTAPP2) SAVLIB(QTEMP) DEV(*SAVF) +             \n",
            "        OBJTYPE(*PGM) SAVF(QTEMP/QTEMP2)                      \n",
            " DLTF QTEMP/QTEMP2                                            \n",
            " QSYS/CALL PGM(QTEMP/QINSTAPP2) PARM(&DEVICE &TOTDIRPARM)     \n",
            " QSYS/GOTO CMDLBL(END)                                        \n",
            " RST:                                                         \n",
            "                                                              \n",
            " RSTOBJ OBJ(QINSTAPP2) SAVLIB(QTEMP) DEV(*SAVF) +             \n",
            "        OBJTYPE(*PGM) SAVF(QTEMP/QTEMP2)                      \n",
            " DLTF QTEMP/QTEMP2                                            \n",
            " QSYS/CALL PGM(QTEMP/QINSTAPP2) PARM(&DEVICE &PATHPARM)       \n",
            "                                                              \n",
            " /* DELETE THE USER SPACE, NOW THAT &VOLNAME HAS VALUE    */  \n",
            " CLEANUP:    QSYS/CALL  PGM(QSYS/QUSDLTUS) PARM(&SPACE +      \n",
            " \t\t\t\t\t X'0000') /* DON'T SWALLOW MSGS */          \n",
            " END:                                                         \n",
            "   ENDPGM                                                     " 
    };
    
    /**
     * Per-instance switch, true by default, exposed through getEnabled and setEnabled and listed
     * as "enabled" in getSerializableProperties.
     */
    private boolean enabled=true;

    /**
     * Used as a set: each key is a message identifier and each value is an empty string, so only
     * the keys carry meaning. It is static and filled once by the initializer below.
     */
    private static Hashtable ignoredMessages = new Hashtable();
    /**
     * Runs once at class load, before any instance exists, so the registration and the three
     * ignored identifiers are in place for every instance.
     */
    static 
    {
        // Registers under "LodrunSpecFile", the same string used as the default fileName and
        // returned by getVisualNameSelf; keep the three in step if the name changes.
        ClassInfoRegistry.register(LodrunSpec.class, "LodrunSpecFile", null);
        // Putting the same identifier twice would only overwrite its empty value, so the set holds
        // exactly these three keys.
        ignoredMessages.put("CPF5813", "");
        ignoredMessages.put("CPF7302", "");
        ignoredMessages.put("CPF4037", "");
    }
    
    /**
     * Replaces the shared line array for every instance. It does not touch script, so the text and
     * the lines can differ until setScript is given matching content.
     */
    public void setScriptLines(String [] si) 
    { 
      scriptLines    = si;
    }

    /**
     * Returns the stored array itself, not a copy; the result is null until getScript or
     * setScriptLines has run.
     */
    public String [] getScriptLines() 
    { 
      return(scriptLines);
    }

    // Splits the script into its lines.
    public String[] splitLines(String s) {
        // The array is sized as the count of newline characters, plus one when the text does not
        // end in a newline. For example, "ab\ncd" gives 1 + 1 = 2 slots, "ab\ncd\n" gives 2 + 0 =
        // 2, and an empty string gives 0 + 1 = 1.
        String[] strings = new String[s.length() - s.replace("\n", "").length() + (s.endsWith("\n") ? 0 : 1)];
        int i  = 0;
        // Index of the next slot to fill; it also bounds the loop, so the array can never be
        // written past its end.
        int sl = 0;
        // sl counts the characters still to consume; each pass subtracts the length of the piece
        // it stored.
        sl = s.length();
        do { 
            String ts = "";
            // When the remaining text starts with a newline, substring(1, 1) yields an empty
            // string, so a leading newline becomes an empty entry and the cut below drops that
            // newline.
            if (s.indexOf('\n') == 0) {
                ts = s.substring(1,s.indexOf('\n')+1); 
            } else if (s.indexOf('\n') > 0) {
                // Otherwise the piece runs up to and including the first newline, so each stored
                // line keeps its line end and joining the entries restores the text.
                ts = s.substring(0,s.indexOf('\n')+1); 
            } else {
                // With no newline left, the whole remainder is the last entry; indexOf then
                // returns -1, so the cut below leaves s unchanged.
                ts = s;
            }
            // For "ab\ncd", the first pass subtracts 3 from 5 and leaves sl at 2.
            sl-= ts.length();
            if (ts != null) {
                strings[i] = ts;
            }
            // Drops what was just stored by restarting just past the first newline.
            s = s.substring(s.indexOf('\n')+1,s.length());
            i++;
        } while (0 < sl && s != null && i < strings.length);
        return(strings);
    }

    public String getScript() { 
        // Compares by identity, not equals, so it matches only while script still refers to an
        // empty literal. The default is therefore built once, and non-empty text set through
        // setScript is returned as is, with scriptLines left as it was.
        if (script == "") { 
            // The default lines are the LODRUN source: it creates the temporary directory if CD
            // fails with CPFA0A9, copies the archive there, and on CPFA0A0 removes the old copy
            // and copies again. It then puts that copy on the RUNJVA classpath and removes it
            // after the run.
            int on = lodrunScriptLines.length;
            // The source's trim loop steps &X from 1 until it meets a blank and then backs up one.
            // With &QOPTPATH '/QOPT/VOL1' padded to 50 characters, &X stops at 11 and becomes 10,
            // so %SST(&QOPTPATH 1 10) gives the path without blanks.
            for (int idx=0;idx<on;idx++) {
                // Every default line already ends with "\n", so plain concatenation gives
                // newline-separated text, and splitLines on that text returns one entry per
                // default line.
                script = script + lodrunScriptLines[idx];
            }
            // Keeps the line array in step with the text just built, so getScriptLines and
            // getScript describe the same default source.
            setScriptLines(lodrunScriptLines);
        }
        return script;
    }

    /**
     * Sets the shared text for every instance. If called before the first getScript with non-empty
     * text, the default is never built and scriptLines stays null unless set separately.
     */
    public void setScript(String scr) { 
        script = scr;
    }

    /**
     * Changes only this instance; the static script and target release are unaffected.
     */
    public void setEnabled(boolean b) 
    { 
        enabled = b; 
    }

    public boolean getEnabled() { return enabled; }

    /**
     * Always reports this entry as not uninstallable, whatever the file name or script.
     */
    public boolean isResourceUninstallable() { return false; }

    /**
     * Static getter, so the release can be read without an instance and is the same for all of
     * them.
     */
    public static String getTargetRelease() { return(targetRelease); }

    /**
     * Static setter; the new value applies to every instance, including ones already created.
     */
    public static void setTargetRelease(String s) { targetRelease=s; }

    public String getFileName() { return(fileName); }

    /**
     * Also changes getResourceName and getResourcePath, which return this same field, but not
     * getVisualNameSelf or the registration name.
     */
    public void setFileName(String fn) { fileName = fn; }

    /**
     * Delegates to the inherited getInstallComponent, so the resource belongs to whatever
     * component the action is attached to.
     */
    public InstallComponent getResourceComponent() { return(getInstallComponent()); }

    public String getResourceName() { return(getFileName()); }

    /**
     * Fixed type tag, identical for every instance.
     */
    public String getResourceType() { return("lodrun_entry"); }

    /**
     * Returns the same value as getResourceName, since both read fileName.
     */
    public String getResourcePath() { return(getFileName()); }

    /**
     * Reports no arguments by returning null rather than an empty string.
     */
    public String getResourceArguments() { return(null); }

    /**
     * Static and always false, whatever the instance state.
     */
    public static boolean canBeDisplayed() { return(false); }

    /**
     * Fixed label that does not reflect fileName, the script or the enabled flag.
     */
    public String toString() { return("OS/400 LODRUN Launcher"); }

    public static String [] getSerializableProperties()
    {
        // Builds a new array on each call. Each name pairs with a get/set method pair in this
        // class; the targetRelease pair is static, and script is backed by a static field.
        return(new String [] {"enabled","targetRelease","script"});
    }

    public String getVisualNameSelf()
    {
        // Fixed name matching the registration key in the static initializer and the default
        // fileName; it does not follow setFileName.
        return("LodrunSpecFile");
    }
}
