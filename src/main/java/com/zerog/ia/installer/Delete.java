/*
 * Deletes a file or folder during installation. The path is, in order of precedence, the
 * destination of a linked file action, a path set directly, or this action's own destination.
 * setTargetAction registers this action as a listener on the linked target, and a change event on
 * the target drops the link. The static helpers first try a plain delete, then empty a folder
 * recursively, and throw IOException when anything remains.
 */
package com.zerog.ia.installer;

import java.io.File;
import java.io.IOException;

import unnamed.ClassInfoRegistry;
import unnamed.ExtendedFile;
import unnamed.Platform;
import unnamed.TargetEvent;
import unnamed.TargetListener;

public class Delete extends FileAction implements TargetListener {

   public String fileToDelete;

   private FileAction targetAction;

   public static int getUninstallSequenceNum() {
      return 2070;
   }

   /**
    * Detaches from the old target before attaching to the new one, so at most one target notifies
    * this action; null only clears the link.
    */
   public void setTargetAction(FileAction targetAction) {
      if (this.targetAction != null) {
         this.targetAction.removeTargetListener(this);
      }
      this.targetAction = targetAction;
      if (this.targetAction != null) {
         this.targetAction.addTargetListener(this);
      }
   }

   public FileAction getTargetAction() {
      return targetAction;
   }

   /**
    * Any change on the target unlinks it, so installSelf falls back to fileToDelete, which may
    * hold a path taken from that target earlier.
    */
   public void targetChanged(TargetEvent targetEvent) {
      InstallPiece source = (InstallPiece)targetEvent.getSource();
      setTargetAction(null);
   }

   /**
    * Unregisters the listener but keeps the reference, so getTargetAction and installSelf still
    * use the target.
    */
   public void detachTarget() {
      if (targetAction != null) {
         targetAction.removeTargetListener(this);
      }
   }

   public void setFileToDelete(String path) {
      fileToDelete = path;
   }

   public String getFileToDelete() {
      return fileToDelete;
   }

   /**
    * The target's path always wins and overwrites fileToDelete. The action's own destination is
    * used only when there is no target and no set path. Path and name are joined by plain
    * concatenation. Returns status 95.
    */
   public IAStatus installSelf() throws IOException {
      if (targetAction != null) {
         fileToDelete = targetAction.getDestinationPath() + targetAction.getDestinationName();
      } else if (fileToDelete == null) {
         fileToDelete = getDestinationPath () + getDestinationName();
      }
      deleteFile(new File(fileToDelete));
      return new IAStatus(this, 95);
   }

   public static void deleteFileAt(String path) throws IOException {
      deleteFile(new ExtendedFile(path));
   }

   /**
    * A file still present after delete throws at once. A folder is emptied recursively and must be
    * gone afterwards, or IOException is thrown.
    */
   public static void deleteFile(File f) throws IOException {
      File toDelete = (f instanceof ExtendedFile) ? f : new ExtendedFile(f);
      toDelete.delete();
      if (toDelete.exists()) {
         if ( !toDelete.isDirectory()) {
            throw new IOException("Couldn't delete " + toDelete.getPath());
         }
         deleteRecursively(toDelete);
         if (toDelete.exists()) {
            throw new IOException("Couldn't delete " + toDelete.getPath());
         }
      }
   }

   /**
    * Depth-first: returns false as soon as a subfolder cannot be removed, leaving the remaining
    * entries. Failed deletes of plain files are not checked, but then the final delete of this
    * folder fails and returns false.
    */
   public static boolean deleteRecursively(File file) {
      String[] files = file.list();
      for (int i = 0; files != null && i < files.length; i++) {
         File f = new File(file.getPath() + Platform.fileSeparator + files[i]);
         if (f.isDirectory()) {
            boolean result = deleteRecursively(f);
            if ( !result) return false;
         }
         f.delete();
      }
      return file.delete();
   }

   static {
      ClassInfoRegistry.register(Delete.class, "Delete File/Folder", null);

   }

}
