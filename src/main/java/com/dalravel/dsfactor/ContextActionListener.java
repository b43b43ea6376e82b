/*
 * Lets a page fragment ask its host activity to delete an image by path and position.
 */
package com.dalravel.dsfactor;

public interface ContextActionListener {

    void delete(String path, int position);

}
