/*
 * Moves a displayed memory percentage toward a target value and reports each result to
 * MemoryMonitor.
 */
package com.ralrobex.ui.shortcut;

import com.ralrobex.util.MemoryMonitor;

import java.util.Random;

/**
 * 内存级别的变化处理
 */
public class LevelAdjuster {

    public static int adjustLevel(int level, int finalLevel) {
        // At 60 or above, a target that is not lower takes 2 to 5 points off each call, so 70 with
        // target 80 might become 67. Otherwise the level jumps straight to a lower target.
        if (level >= 60) {
            if (finalLevel >= level) {
                level -= randomStep();
            } else {
                level = finalLevel;
            }
        } else {
            if (finalLevel < level) {
                level = finalLevel;
            }
        }

        MemoryMonitor.getInstance().updatePercent(level);

        return level;
    }

    private static int randomStep() {
        return new Random().nextInt(4) + 2;
    }

}
