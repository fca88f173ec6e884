/*
 * Plain holder for a level's time, two score values and its grid of cells.
 */
package com.bravitra.model;

import com.bravitra.view.Cell;

public class Level {
    public int time;
    public int score1;
    public int score2;

    public Cell[][] cells; // cells for level
}
