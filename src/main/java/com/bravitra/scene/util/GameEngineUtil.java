package com.bravitra.scene.util;

import static com.bravitra.view.Constants.GRID_HEIGHT;
import static com.bravitra.view.Constants.GRID_WIDTH;

import com.bravitra.scene.common.SwapAdviceListener;
import com.bravitra.view.Cell;
import com.bravitra.view.GridObject;

/**
 * Grid scanning helpers; every array is indexed [col][row] and sized GRID_WIDTH by GRID_HEIGHT.
 */
public class GameEngineUtil {
	/**
	 * Marks an empty cell in the type copy, and an absent second cell in advice; it must differ
	 * from every real type.
	 */
	public static final int NULLCELL = -7;
	
	/**
	 * При падении объекты падают с максимальной высоты (высота экрана)
	 * Мы ходим найти позицию объекта
	 * @param col
	 * @return смещение между физическим расположением объекта и его расположение на координатной сетке
	 */
	public int calculateMissingCount(int col, GridObject[][] mGrid) {
		// Counts empty cells from row 0 up to the first occupied one; a fully empty column returns
		// GRID_HEIGHT, 9.
		int missingCount = 0;
		for (int i = 0; i < GRID_HEIGHT; i++)
			if (mGrid[col][i] != null)
				return missingCount;
			else
				missingCount++;

		return missingCount;
	}
	
	/**
	 * Counts equal types from pCol rightward, the start included; empty, in-action, or animated
	 * objects with qtyToRemoveWithMe 0 end the run. Types A A A B from column 2 give 3. The result
	 * is at least 1, even for a null start.
	 */
	public int getMatchCountHorizontal(int pCol, int pRow, GridObject[][] mGrid) {
		int count = 1; // Because this one is matching
		int distance = 1; // Distance to 1st matching grid object
		while ((pCol + distance < GRID_WIDTH) && (mGrid[pCol][pRow] != null && mGrid[pCol + distance][pRow] != null) && !mGrid[pCol][pRow].isInAction && !mGrid[pCol + distance][pRow].isInAction &&
			(mGrid[pCol][pRow].animation == null || mGrid[pCol][pRow].qtyToRemoveWithMe != 0) &&
			(mGrid[pCol + distance][pRow].animation == null || mGrid[pCol + distance][pRow].qtyToRemoveWithMe != 0) &&
			(mGrid[pCol][pRow].type == mGrid[pCol + distance][pRow].type)) {
				count++;
				distance++;
		}
		
		return count;
	}
	
	public int getMatchCountVertical(int pCol, int pRow, GridObject[][] mGrid) {
		int count = 1; // Because this one is matching
		int distance = 1; // Distance to 1st matching grid object
		while ((pRow + distance < GRID_HEIGHT) && (mGrid[pCol][pRow] != null && mGrid[pCol][pRow + distance] != null) && !mGrid[pCol][pRow].isInAction && !mGrid[pCol][pRow + distance].isInAction &&
			(mGrid[pCol][pRow].animation == null || mGrid[pCol][pRow].qtyToRemoveWithMe != 0) &&
			(mGrid[pCol][pRow + distance].animation == null || mGrid[pCol][pRow + distance].qtyToRemoveWithMe != 0) &&
			(mGrid[pCol][pRow].type == mGrid[pCol][pRow + distance].type)) {
			count++;
			distance++;
		}
		// A run of 3 or more is reset to 1 when the cell below has the same type, so only its
		// lowest cell reports it. The cell below is not checked for action or animation.
		if ((count >= 3 && pRow > 0))
			if ((mGrid[pCol][pRow - 1] != null) && (mGrid[pCol][pRow].type == mGrid[pCol][pRow - 1].type)) {
				count = 1;
		}
		
		return count;
	}
	
	/**
	 * Returns true and reports the move if swapping any two adjacent unfrozen, non-empty cells
	 * makes a run of 3. If any object is animating or in action, it reports NULLCELL advice and
	 * returns true without searching.
	 */
	public boolean isPossibleGridMatches(GridObject[][] mGrid, Cell[][] mCells, SwapAdviceListener swapAdviceListener) {
		int[][] typesArray = new int[GRID_WIDTH][GRID_HEIGHT];
		// Init int array of grid object types
		for (int y = 0; y < GRID_HEIGHT; y++) {
			for (int x = 0; x < GRID_WIDTH; x++) {
				if (mGrid[x][y] != null) {
					if (
							(mGrid[x][y].animation != null) ||
							(mGrid[x][y].isInAction)) {
						// Do nothing, cellGrid is updatings or in action
						swapAdviceListener.addMoveMeAdvice(x, y, NULLCELL, NULLCELL);
						return true;
					}
					typesArray[x][y] = mGrid[x][y].type;
				} else
					typesArray[x][y] = NULLCELL;
			}
		}
		// Swap operation for ints
		for (int y = 0; y < GRID_HEIGHT; y++) {
			for (int x = 0; x < GRID_WIDTH; x++) {
				// Only right and upper neighbours are tried, which covers each adjacent pair once.
				if ((typesArray[x][y] != NULLCELL) && !mCells[x][y].isFrozen) {
					// Try to swap right one, if it exists
					if ((x + 1 < GRID_WIDTH) && (x + 1 >= 0) && (typesArray[x + 1][y] != NULLCELL) && !mCells[x + 1][y].isFrozen && (typesArray[x][y] != typesArray[x + 1][y])) {
						int remember = typesArray[x][y];
						typesArray[x][y] = typesArray[x + 1][y];
						typesArray[x + 1][y] = remember;
						if (isNewMatchesFoundColumnSwap(typesArray, x, y)) {
							swapAdviceListener.addMoveMeAdvice(x, y, x + 1, y);
							return true;
						}
						// Swap back
						remember = typesArray[x][y];
						typesArray[x][y] = typesArray[x + 1][y];
						typesArray[x + 1][y] = remember;
					}
					// Try to swap top one, if it exists
					if ((y + 1 < GRID_HEIGHT) && (y + 1 >= 0) && (typesArray[x][y + 1] != NULLCELL) && !mCells[x][y+1].isFrozen && (typesArray[x][y] != typesArray[x][y + 1])) {
						int remember = typesArray[x][y];
						typesArray[x][y] = typesArray[x][y + 1]; 
						typesArray[x][y + 1] = remember;
						if (isNewMatchesFoundRowSwap(typesArray, x, y)) {
							swapAdviceListener.addMoveMeAdvice(x, y, x, y + 1);
							return true;
						}
						// Swap back
						remember = typesArray[x][y]; 
						typesArray[x][y] = typesArray[x][y + 1]; 
						typesArray[x][y + 1] = remember;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Called after (col,row) and (col+1,row) were swapped in typesArray. The row checks look
	 * outward only: two cells left of col, two right of col+1.
	 */
	public boolean isNewMatchesFoundColumnSwap(int[][] typesArray, int col, int row) {
		int count = 1;
		int i = col - 1;
		// Check left side
		while ((i >= 0) && (i > col - 3) && (typesArray[i][row] == typesArray[col][row])) {
			count++;
			i--;
		}
		if (count >= 3)
			return true;
		// Check right side
		count = 1;
		// col+1 holds the other swapped value, so its run begins at col+2.
		i = col + 2; // Right+1 == right swap, everything is about right swapping
		while ((i < GRID_WIDTH) && (i < col + 4) && (typesArray[i][row] == typesArray[col + 1][row])) {
			count++;
			i++;
		}
		if (count >= 3)
			return true;
		// Test vertically for possible match
		count = 1;
		int remember = NULLCELL;
		// The window is row-2 to row+2, clipped to the grid. Any 3-run inside it passes through
		// row.
		int start = (row - 2 > 0 ? row - 2 : 0);
		int end = (row + 2 < GRID_HEIGHT ? row + 2 : GRID_HEIGHT - 1);
		for (i = start; i <= end; i++) {
			// An empty cell is stored in remember but never equals it next time, so empties always
			// break a run.
			if ((remember != NULLCELL) && (remember == typesArray[col][i]))
				count++;
			else {
				count = 1;
				remember = typesArray[col][i];
			}

			if (count >= 3)
				return true;
		}

		count = 1;
		remember = NULLCELL;

		for (i = start; i <= end; i++) {
			if ((remember != NULLCELL) && (remember == typesArray[col + 1][i]))
				count++;
			else {
				count = 1;
				remember = typesArray[col + 1][i];
			}

			if (count >= 3)
				return true;
		}
		return false;
	}
	
	/**
	 * Mirror of the column case for swapping (col,row) with (col,row+1). It checks vertically
	 * outward, then a col-2 to col+2 window on both rows.
	 */
	public boolean isNewMatchesFoundRowSwap(int[][] typesArray, int col, int row) {
		int count = 1;
		int i = row - 1;
		// Check down side
		while ((i >= 0) && (i > row - 3) && typesArray[col][i] == typesArray[col][row]) {
			count++;
			i--;
		}
		if (count >= 3) return true;
		// Check up side
		count = 1;
		i = row + 2; // Up+1 == up swap, everything is about right swapping
		while ((i < GRID_HEIGHT) && (i < row + 4) && (typesArray[col][i] == typesArray[col][row + 1])) {
			count++;
			i++;
		}
		if (count >= 3) return true;
		// Test horizontally for match
		count = 1;
		int remember = NULLCELL;
		int start = (col - 2 > 0 ? col - 2 : 0);
		int end = (col + 2 < GRID_WIDTH ? col + 2 : GRID_WIDTH - 1);
		for (i = start; i <= end; i++) {
			if ((remember != NULLCELL) && (remember == typesArray[i][row]))
				count++;
			else {
				count = 1;
				remember = typesArray[i][row];
			}

			if (count >= 3)
				return true;
		}

		count = 1;
		remember = NULLCELL;

		for (i = start; i <= end; i++) {
			if ((remember != NULLCELL) && (remember == typesArray[i][row + 1]))
				count++;
			else {
				count = 1;
				remember = typesArray[i][row + 1];
			}

			if (count >= 3) return true;
		}
		return false;
	}
}
