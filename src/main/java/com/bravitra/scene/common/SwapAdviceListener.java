/*
 * Receives one suggested move: swap the object at the first position with the second.
 */
package com.bravitra.scene.common;

public interface SwapAdviceListener {

    void addMoveMeAdvice(int pCol, int pRow, int col2, int row2);
}
