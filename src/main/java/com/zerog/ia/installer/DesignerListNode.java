/*
 * Declares the two queries a node answers: its display name and visibility.
 */
package com.zerog.ia.installer;

public interface DesignerListNode {

   String getVisualNameSelf();

   boolean isVisible();
}
