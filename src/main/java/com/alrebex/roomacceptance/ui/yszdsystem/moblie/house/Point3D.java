/*
 * Mutable holder for three integer coordinates; the constructor and setAll assign all three at
 * once, while the getters and setters read or change one coordinate at a time.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

public class Point3D {
        int x;     int y;        int z;
        public Point3D(int x, int y, int z){	this.x = x;     this.y = y;        this.z = z;	}
        public void setAll(int x, int y, int z){	this.x = x;     this.y = y;        this.z = z;	}
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
