package com.calsatia.breakblock;

/**
 * This class hold the score and level data of a game.
 */
public class GameData {
    public int gameScore;

    public int startLevel;
    public int finishLevel;
    /**
     * Saved as slow for 1, medium for 2, hard otherwise.
     */
    public int levelDifficulty;
}
