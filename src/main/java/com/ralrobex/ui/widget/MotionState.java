/*
 * Holds the drawing state of one moving item: position, size, per-axis speed and alpha, all plain
 * ints with getters and setters. Every field starts at 0 and no setter checks its value, so
 * negative sizes or any alpha pass through unchanged.
 */
package com.ralrobex.ui.widget;

/**
 * 聚运动状态的信息抽象
 *
 * 
 */

public class MotionState {
    /**
     * Fields are independent: setting a speed does not move the position, so advancing positionX
     * by speedX is left to whoever uses this object.
     */
    private int positionX;
    private int positionY;
    private int width;
    private int height;
    private int speedX;
    private int speedY;
    private int alpha;
    
    
    /**
     * 绘制的x坐标
     */
    public void setPositionX(int x) {
        this.positionX = x;
    }
    
    /**
     * 绘制的y坐标
     */
    public void setPositionY(int y) {
        this.positionY = y;
    }
    
    /**
     * 绘制绘制的w
     */
    public void setWidth(int width) {
        this.width = width;
    }
    
    /**
     * 绘制的h
     */
    public void setHeight(int h) {
        this.height = h;
    }
    
    /**
     * x方向上的速度值
     */
    public void setSpeedX(int speedX) {
        this.speedX = speedX;
    }
    
    /**
     * y方向上的速度值
     */
    public void setSpeedY(int speedY) {
        this.speedY = speedY;
    }

    /**
     * 透明度
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
    
    /**
     * 获得绘制的x坐标
     */
    public int getPositionX() {
        return positionX;
    }
    
    /**
     * 获得绘制的y坐标
     */
    public int getPositionY() {
        return positionY;
    }
    
    /**
     * 获得绘制的宽度
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * 获得绘制的高度
     */
    public int getHeight() {
        return height;
    }
    
    /**
     * 获得x坐标轴方向上的速度
     */
    public int getSpeedX() {
        return speedX;
    }
    
    /**
     * 获得y坐标轴方向上的速度
     */
    public int getSpeedY() {
        return speedY;
    }

    /**
     * 透明度
     */
    public int getAlpha() {
        return alpha;
    }
}
